/*
 * An ImageButton that sizes and places itself for a RelativeLayout parent, with scale, rotation
 * and alpha that work on old and new Android. Each constructor turns off sound effects and builds
 * RelativeLayout.LayoutParams. The size comes either from explicit pixel values or from a
 * drawable's minimum size times ButtonsView.SCALE, and the Type-taking forms pin the button to a
 * parent corner. Above API 10, scale, rotate, setOriginalSize and setA use the view's own
 * properties. At 10 and below they resize the layout params or apply zero-length animations that
 * keep their end state.
 */
package com.telrivan.icube.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class MyImageButton extends ImageButton {

	public int getResID() {
		return resID;
	}
	/**
	 * Parent corner that the Type-taking constructors pin the button to with two ALIGN_PARENT
	 * rules.
	 */
	public enum Type{
		LeftBottom, LeftTop, RightBottom, RightTop
	}
	/**
	 * Extra right margin added by the old-API scale path. It is kept so the next call or
	 * setOriginalSize can take it back out.
	 */
	private int addmargin = 0;
	/**
	 * Scaled drawable size, set only by the two drawable-based constructors. The old-API paths of
	 * scale and setOriginalSize resize from these.
	 */
	int originalWidth, originalHeight;
	private int angle = 0;
	protected int width, height;
	int resID;
	public Type type;
	/**
	 * Colour-filled button of exact pixel size with no alignment rule. The alpha a is applied at
	 * once through setA.
	 */
	public MyImageButton(Context context, int color, int width, int height, float a) {
		super(context);
		this.width = width;
		this.height = height;
		setSoundEffectsEnabled(false);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.setMargins(0, 0, 0, 0);
		rllp.height = height;
		rllp.width = width;
		setBackgroundColor(color);
		setLayoutParams(rllp);
		setA(a);
	}
	
	/**
	 * The size is the drawable's minimum size times ButtonsView.SCALE, truncated to int: 200x120
	 * with a scale of 0.5 gives 100x60.
	 */
	public MyImageButton(Context context, Type t, int resID) {
		super(context);
		this.resID = resID;
		this.type = t;
		setSoundEffectsEnabled(false);
		setBackgroundResource(resID);
		Resources res = getResources();
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.setMargins(0, 0, 0, 0);
		rllp.height = (int)(res.getDrawable(resID).getMinimumHeight()*ButtonsView.SCALE);
		rllp.width = (int)(res.getDrawable(resID).getMinimumWidth()*ButtonsView.SCALE);
		originalWidth = rllp.width;
		originalHeight = rllp.height;
		switch(t){
		case LeftBottom:
			rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case LeftTop:
			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case RightBottom:
			rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case RightTop:
			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		}
		setLayoutParams(rllp);
	}
	
	/**
	 * Same as the drawable constructor above, but with the given pixel margins on each side.
	 */
	public MyImageButton(Context context, Type t, int resID, int left, int top, int right, int bottom) {
		super(context);
		this.resID = resID;
		this.type = t;
		setSoundEffectsEnabled(false);
		setBackgroundResource(resID);
		Resources res = getResources();
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.setMargins(left, top, right, bottom);
		rllp.height = (int)(res.getDrawable(resID).getMinimumHeight()*ButtonsView.SCALE);
		rllp.width = (int)(res.getDrawable(resID).getMinimumWidth()*ButtonsView.SCALE);
		originalWidth = rllp.width;
		originalHeight = rllp.height;
		switch(t){
		case LeftBottom:
			rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case LeftTop:
			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case RightBottom:
			rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case RightTop:
			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		}
		setLayoutParams(rllp);
	}
	
	/**
	 * Size is multiplied by ButtonsView.SCALE and, when d is true, also by display density: 100
	 * with scale 0.5 and density 2 gives 100 pixels. The fields keep the unscaled values.
	 */
	public MyImageButton(Context context, Type t, int color, int width, int height, boolean d) {
		super(context);
		this.width = width;
		this.height = height;
		this.type = t;
		setSoundEffectsEnabled(false);
		setBackgroundColor(color);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.setMargins(0, 0, 0, 0);
		float densitySCALE;
		if(d)densitySCALE = ButtonsView.SCALE*getResources().getDisplayMetrics().density;
		else densitySCALE = ButtonsView.SCALE;
			rllp.height = (int)(height * densitySCALE);
		rllp.width = (int)(width * densitySCALE);
		switch(t){
		case LeftBottom:
			rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case LeftTop:
			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case RightBottom:
			rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case RightTop:
			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		}
		setLayoutParams(rllp);
	}
	
	
	@TargetApi(11)
	private void scaleNew(float a)
	{
		setScaleX(a);
        setScaleY(a);
	}
	
	
	/**
	 * Below API 11 the layout size is set from the original size, and half the height lost is
	 * added to the right margin: 100x100 with a of 0.8 gives 80x80 and 10 more margin. The
	 * previous addmargin is removed first, so repeated calls don't pile up.
	 */
	public void scale(float a)
	{
		if(Build.VERSION.SDK_INT>10)scaleNew(a);
		else 
		{
			clearAnimation();
			((RelativeLayout.LayoutParams)getLayoutParams()).width = (int)(originalWidth*a);
			((RelativeLayout.LayoutParams)getLayoutParams()).height = (int)(originalHeight*a);
			RelativeLayout.LayoutParams rllp = ((RelativeLayout.LayoutParams)getLayoutParams());
			((RelativeLayout.LayoutParams)getLayoutParams()).rightMargin -= addmargin;
			addmargin = (int)((originalHeight-rllp.height)/2.0f);
			rllp.rightMargin += addmargin;
			setLayoutParams(rllp);
			requestLayout();
		}
	}
	
	/**
	 * Below API 11 a zero-length RotateAnimation about the current centre jumps from the stored
	 * angle to a and holds there. The angle is stored as an int, so a call whose truncated value
	 * matches it does nothing.
	 */
	public void rotate(float a)
	{
		if((Build.VERSION.SDK_INT>10))setRotation(a);
		else 
		{
			if(angle!=(int)a)
			{
				RotateAnimation ra = new RotateAnimation(angle, a, getWidth() / 2, getHeight() / 2);
				ra.setDuration(0);	
				ra.setFillAfter(true);
				angle = (int)a;
				clearAnimation();
				setAnimation(ra);
			}
		}
	}	
	
	public void setOriginalSize()
	{
		if(Build.VERSION.SDK_INT>10)
		{
			setScaleX(1.0f);
	        setScaleY(1.0f);
		}
		else 
		{
			((RelativeLayout.LayoutParams)getLayoutParams()).width = originalWidth;
			((RelativeLayout.LayoutParams)getLayoutParams()).height = originalHeight;
			((RelativeLayout.LayoutParams)getLayoutParams()).rightMargin -= addmargin;
			addmargin = 0;
			requestLayout();
		}
	}
	
	/**
	 * Below API 11 alpha comes from a zero-length AlphaAnimation from opaque to a. It replaces any
	 * animation set by rotate, because the view holds a single animation.
	 */
	public void setA(float a)
	{
		if(Build.VERSION.SDK_INT>10)
		{
			setAlpha(a);
		}
		else 
		{
			AlphaAnimation aa = new AlphaAnimation(1f, a);     
			aa.setDuration(0);
			aa.setFillAfter(true);
			clearAnimation();
			setAnimation(aa);
		}
	}
}
