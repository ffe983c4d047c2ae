/*
 * Implements the ad controller interface with no visible effect: the constructor keeps the
 * activity and calls createView, and createView, show and all four lifecycle methods have empty
 * bodies.
 */
package com.telrivan.icube.ad;

import android.widget.RelativeLayout;

import com.telrivan.icube.MainActivity;

public class MadvertiseController implements ShitControllerBase{

	MainActivity activity;

	public MadvertiseController(MainActivity activity, RelativeLayout l)
	{
		this.activity = activity;
		createView(l);
	}

	@Override
	public void createView(RelativeLayout l) {
	}

	@Override
	public void show(boolean show) {
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onDestroy() {
	}
}
