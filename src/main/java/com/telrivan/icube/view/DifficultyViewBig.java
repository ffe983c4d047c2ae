/*
 * Builds a larger difficulty panel near the top of the screen that is visible from the start: a
 * white 316-unit bar with a yellow square over its left end, the backing image above both, and a
 * big yellow size label. resetDifficulty reads DifficultyView's static currentCube, so that value
 * must be set first. The label comes from DifficultyView's getter, and the yellow bar widens to
 * cover one, two or three segments.
 */
package com.telrivan.icube.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivan.icube.R;

public class DifficultyViewBig extends RelativeLayout
{
	
	private Context context;
	MyImageButton bground;
	ImageButton btn1, btn2;
	TextView text;
	
	
	public void resetContext(Context context)
	{
		
		
	}
	
	/**
	 * Must run after btn2 and the label are built, which is why the constructor calls it last.
	 */
	public void resetDifficulty()
	{
		text.setText(DifficultyView.getTextForCubeDifficulty());
		
		
		LayoutParams param = (LayoutParams) btn2.getLayoutParams();
		
		int count = 3;
		// Count matches the squares DifficultyView lights: 1 for levels 0, 1, 4 and 7, 2 for
		// levels 2, 5 and 8, and 3 for levels 3 and 6.
		if(DifficultyView.currentCube == 0 || DifficultyView.currentCube % 3 == 1) count = 1;
		else if(DifficultyView.currentCube % 3 == 2) count = 2;
		float factor = getResources().getDisplayMetrics().density * ButtonsView.SCALE;
		// Each segment is 100 units with 6 between them. Count 3 gives (150 + 6) * 2 = 312 of the
		// white bar's 316, and count 1 gives 100, the starting square.
		param.width = (int)((count * 50 + (count-1)*3)  * 2 *factor);
		
		btn2.setLayoutParams(param);
		
		btn2.requestLayout();
		
	}
	
	
/**
 * Yellow 100-unit square at the white bar's origin; it is added after btn1, so it is drawn over
 * it.
 */
private ImageButton createButtonY()
{
	ImageButton button= new ImageButton(context);

	button.setBackgroundColor(Color.rgb(0xff, 0xe4, 0));
	RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	float factor = getResources().getDisplayMetrics().density * ButtonsView.SCALE;
	param.setMargins((int)(166*factor), (int)(22*factor), 0, 0);
	param.height = (int)(100*factor);
	param.width = (int)(100*factor);
	param.addRule(ALIGN_PARENT_TOP);
	param.addRule(ALIGN_PARENT_LEFT);
	
	
	button.setLayoutParams(param);

	return button;        
}

/**
 * White bar with the same origin and height as the yellow one, 316 units wide to hold three
 * segments.
 */
private ImageButton createButtonW()
{
	ImageButton button= new ImageButton(context);

	button.setBackgroundColor(Color.WHITE);
	RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	float factor = getResources().getDisplayMetrics().density * ButtonsView.SCALE;
param.setMargins((int)(166*factor), (int)(22*factor), 0, 0);
	param.height = (int)(100*factor);
	param.width = (int)(316*factor);
	param.addRule(ALIGN_PARENT_TOP);
	param.addRule(ALIGN_PARENT_LEFT);
	
	
	button.setLayoutParams(param);

	return button;        
}



private TextView createText()
{
	Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/calibrib.ttf");
	
	text = new TextView(context);
	// The size is 120 times SCALE, cut to an int, in scaled pixels; font padding is removed.
	text.setTextSize((int)(120 * ButtonsView.SCALE));
	text.setTypeface(type);
	text.setTextColor(Color.rgb(0xff, 0xe4, 0));
	
	text.setIncludeFontPadding(false);
	text.setPadding(0,0,0,0);
	LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	float factor = getResources().getDisplayMetrics().density * ButtonsView.SCALE;
	
	params.addRule(ALIGN_PARENT_TOP);
	params.setMargins((int)(30*factor), (int)(20*factor), 0, 0);
	text.setLayoutParams(params);
	return text;
}
	
	public DifficultyViewBig(Context context) {
   		super(context);
   		this.context = context;

		setClickable(false);
	        
		bground = new MyImageButton(context, MyImageButton.Type.LeftBottom, R.drawable.difficulty_backing_big);

		btn1 = createButtonW();	        
		btn2 = createButtonY();
	        
       addView(btn1);
       addView(btn2);
       addView(bground);
       addView(createText());
      
       Resources res = getResources();
       LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
       param.height = (int)(res.getDrawable(R.drawable.difficulty_backing_big).getCurrent().getMinimumHeight() * ButtonsView.SCALE);
       param.width = (int)(res.getDrawable(R.drawable.difficulty_backing_big).getMinimumWidth() * ButtonsView.SCALE);
  
       param.addRule(ALIGN_PARENT_TOP);
       param.addRule(ALIGN_PARENT_LEFT);
       // Centres the panel on the screen width; the 50 px top margin is raw pixels, not scaled.
       param.setMargins((getResources().getDisplayMetrics().widthPixels -param.width)/2,50, 0, 0);
       setGravity(CENTER_HORIZONTAL);
       setVisibility(VISIBLE);
       
       setLayoutParams(param);
       
       resetDifficulty();
   		
   	}

}
