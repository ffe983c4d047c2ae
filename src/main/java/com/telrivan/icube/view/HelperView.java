/*
 * A top-left widget that shows the helper button over a progress bar: a fixed grey square sits
 * behind a yellow or pale pink bar whose height updateHelper sets from the fraction koef. Children
 * are added square, then bar, then button, so each draws over the one before. Clicking the button
 * asks the MainActivity renderer whether the helper is available; if so it plays it and resets the
 * renderer's timer, otherwise it calls helperLocked on the activity. The view takes the button's
 * size.
 */
package com.telrivan.icube.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telrivan.icube.MainActivity;
import com.telrivan.icube.R;
import com.telrivan.icube.SHEngine;

public class HelperView extends RelativeLayout {
	
	ImageButton front;
	ImageButton back;
	
	MyImageButton helperButton;
	
	public Context context;

	public HelperView(Context context) {
		super(context);
		
		this.context = context;
		
		createBack();
		createFront();
		
		createHelperButton();		
		
		// The view takes the button's width and height and anchors to its parent's top-left
		// corner.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.height = helperButton.getLayoutParams().height;
		params.width = helperButton.getLayoutParams().width;
		
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		this.setLayoutParams(params);
	}
	
	/**
	 * Runs the same availability check and action as a real tap.
	 */
	public void clickHelper() {
		helperButton.performClick();
	}
	
	private void createHelperButton() {
		helperButton = new MyImageButton(context, MyImageButton.Type.LeftTop, R.drawable.helper_up);
		
		helperButton.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {				
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					helperButton.setBackgroundResource(R.drawable.helper_down);			
					break;
				case MotionEvent.ACTION_UP:		
					helperButton.setBackgroundResource(R.drawable.helper_up);	
					break;
				}			
				return false;
			}
		});
		
		helperButton.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				if (((MainActivity)context).iCubeView.mRenderer.helperAvailable() == true) {
					SHEngine.PlayHelper();
					((MainActivity)context).iCubeView.mRenderer.resetHelperTimer();
				} else {
					((MainActivity)context).helperLocked();
				}
			}
		});
		addView(helperButton);
	}
	
	private void createBack(){
		
		back = new ImageButton(context);
		back.setBackgroundColor(Color.rgb(117, 111, 95));
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		// All offsets are in units scaled by SCALE times the screen density; with a product of 2
		// the square is 68 pixels wide at (86, 74).
		float density = ButtonsView.SCALE * metrics.density;
		
		params.setMargins((int)(43 * density), (int)(37 * density), 0, 0);
		params.height = (int)(34 * density);
		params.width = (int)(34 * density);				
		
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		back.setLayoutParams(params);
		addView(back);
		
	}
	
	/**
	 * When ready, the bar is full height, 35 units at top 36. Otherwise it is 35·koef units tall
	 * and its top moves down to keep the bottom at 70 units: with a density product of 2 and koef
	 * 0.5, height = 35 and top = 72+68-35 = 105 pixels, so the bottom stays at 140. The width is
	 * left as it was.
	 */
	public void updateHelper(boolean ready, float koef){
		float density2 = getResources().getDisplayMetrics().density;
		
		float density = ButtonsView.SCALE * density2;
		if (ready == true) {
			front.setBackgroundColor(Color.rgb(255, 228, 0));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)front.getLayoutParams();
			params.height = (int)(35 * density);
			params.setMargins((int)(42 * density), (int)(36 * density), 0, 0);
			front.setLayoutParams(params);
			front.requestLayout();
		} else {
			front.setBackgroundColor(Color.rgb(255, 228, 255));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)front.getLayoutParams();
			params.height = (int)(35 * koef * density);
			params.setMargins((int)(42 * density), (int)(36 * density + 34 * density - params.height), 0, 0);
			front.setLayoutParams(params);
			front.requestLayout();
		}
	}
	
	private void createFront(){
		
		front = new ImageButton(context);
		// The colour matches availability when the view is built, but a height of 0 keeps the bar
		// empty until updateHelper runs; the context must be a MainActivity whose iCubeView is
		// already set.
		if (((MainActivity)context).iCubeView.mRenderer.helperAvailable() == true) {
			front.setBackgroundColor(Color.rgb(255, 228, 0));
		} else {
			front.setBackgroundColor(Color.rgb(255, 228, 255));
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = ButtonsView.SCALE * metrics.density;
		
		// The bar starts one unit above and left of the square and is 38 units wide against the
		// square's 34, so it covers the square's edges.
		params.setMargins((int)(42 * density), (int)(36 * density), 0, 0);
		params.height = 0;
		params.width = (int)(38 * density);
		
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		front.setLayoutParams(params);
		addView(front);
	}
}
