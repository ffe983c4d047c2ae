package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the old AdMob SDK (no registry serves it, and no ad server is behind it): a plain
 * banner of its size with the word "Ad". Every request is answered at once with onReceiveAd on
 * the UI thread, unless the view has been destroyed by then.
 */
public class AdView extends TextView implements Ad {

	private final AdSize size;
	private AdListener listener;

	/**
	 * The adUnitId is ignored here, unlike the real AdView, which requests ads for that unit.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(0xc8, 0xc8, 0xc8));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** The view is no longer used: answers to requests still pending reach no listener. */
	public void destroy() {
		listener = null;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		super.onMeasure(MeasureSpec.makeMeasureSpec((int) (size.width * density), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) (size.height * density), MeasureSpec.EXACTLY));
	}
}
