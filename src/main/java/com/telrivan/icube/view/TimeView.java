/*
 * Bottom-aligned panel that shows a level number and its stored best time as L<n> mm:ss in yellow
 * text over the time_backing image. The constructor sizes the panel from that drawable times
 * ButtonsView.SCALE and centres it with a left margin that it also keeps as the default. The panel
 * starts GONE, and setTimeText fills the text from MainActivity.progress.
 */
package com.telrivan.icube.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivan.icube.MainActivity;
import com.telrivan.icube.R;

public class TimeView extends RelativeLayout {
	private Context context;
	
	public static int currentCube;
	
	private int leftMarginDef;
	public int getDefaultMarginLeft() 
	{ 
		return leftMarginDef; 
	}
	
	/**
	 * A value of 0 restores the default centring margin; any other value is used as the left
	 * margin in pixels.
	 */
	public void setMargin(int l){
		if(l==0)((RelativeLayout.LayoutParams)getLayoutParams()).leftMargin = leftMarginDef;
		else ((RelativeLayout.LayoutParams)getLayoutParams()).leftMargin = l;
	}
	
	TextView text;
	MyImageButton bground;
	public void setTimeText(int level, int cub){
		currentCube = cub;
		// A stored time of 0 means no record yet and shows --:--. Otherwise d, in seconds, is
		// split into whole minutes and seconds: d 125.7 with cub 2 gives L3 02:05.
		double d = MainActivity.progress.getLevel(level).levels[cub];
		if(d==0)
		{
			text.setText("L"+Integer.toString(cub+1)+" --:--");
		}
		else{
		String minute;
		int min = (int)(d/60);
		if(min>9)minute = Integer.toString(min);
		else{
			if(min>0)minute = "0"+Integer.toString(min);
			else minute = "00";
		}
		
		String second;		
		int sec = (int)(d - min*60);
		if(sec>9)second = Integer.toString(sec);
		else{
			if(sec>0)second = "0"+Integer.toString(sec);
			else second = "00";
		}
		text.setText("L"+Integer.toString(cub+1)+" "+minute+":"+second);
		}	
	}
	
	public TimeView(Context con) {
		super(con);
		context = con;
		
		bground = new MyImageButton(con, MyImageButton.Type.LeftBottom, R.drawable.time_backing);
		addView(bground);
		
		addView(createText());
		setClickable(false);
		text.setClickable(false);
		bground.setClickable(false);
		Resources res = getResources();
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rllp.height = (int)(res.getDrawable(R.drawable.time_backing).getCurrent()
				.getMinimumHeight()*ButtonsView.SCALE);
		rllp.width = (int)(res.getDrawable(R.drawable.time_backing).getMinimumWidth()*ButtonsView.SCALE);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		// Centres the panel horizontally: a screen 1080 wide and a panel 400 wide give a left
		// margin of 340, also kept in leftMarginDef.
		rllp.setMargins((getResources().getDisplayMetrics().widthPixels-rllp.width)/2, 0, 0, 20);
		setGravity(RelativeLayout.CENTER_HORIZONTAL);
		setVisibility(GONE);
		
		setLayoutParams(rllp);
		leftMarginDef = (getResources().getDisplayMetrics().widthPixels-rllp.width)/2;
		setVisibility(GONE);
		
	}

	private TextView createText(){
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/calibrib.ttf");
		text = new TextView(context);
		text.setTextSize(60*ButtonsView.SCALE);
		text.setTypeface(tf);
		text.setTextColor(Color.rgb(255, 228, 0));
		text.setGravity(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The negative top margin raises the text 5 pixels above the top edge of the backing.
		rllp.topMargin = -5;
		rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		text.setLayoutParams(rllp);
		return text;
	}
}
