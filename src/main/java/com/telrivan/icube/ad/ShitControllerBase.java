/*
 * Methods AdMobController and MadvertiseController implement: createView with a RelativeLayout,
 * show with a visibility flag, and four lifecycle callbacks.
 */
package com.telrivan.icube.ad;

import android.widget.RelativeLayout;

public interface ShitControllerBase {

	public abstract void createView(RelativeLayout view);
	
	public abstract void onStart();
	
	public abstract void onResume();
	
	public abstract void onStop();
	
	public abstract void onDestroy();
	
	public abstract void show(boolean show);
}
