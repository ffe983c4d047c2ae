package com.telrivan.icube.ad;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.telrivan.icube.MainActivity;

public class AdMobController implements ShitControllerBase, AdListener{

	private MainActivity activity;
	private AdView adView;
	private long last;
	public boolean fail = false;

	public AdMobController(MainActivity activity, RelativeLayout layout)
	{
		this.activity = activity;
		createView(layout);
		// Starts the reload timer at creation, so the first show() within 30 s does not request a
		// second ad.
		last = System.currentTimeMillis();
	}

	@Override
	public void createView(RelativeLayout layout) {
		 adView = new AdView(activity, AdSize.BANNER, "YOUR_AD_UNIT_ID"); // Put in your secret key here

        // Initiate a generic request to load it with an ad
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        adView.setAdListener(this);

        layout.addView(adView, adParams);
        // First request is made at creation, before show() is ever called.
        adView.loadAd(new AdRequest());

	}

	@Override
	public void show(boolean visible) {
		adView.setVisibility(visible?View.VISIBLE:View.GONE);
		// Reloads at most once every 30 s (1000*30 ms) while visible; hiding never resets the
		// timer.
		if (visible && System.currentTimeMillis()-last>1000*30){
			last = System.currentTimeMillis();
			adView.loadAd(new AdRequest());
		}
		// The space the banner takes is reserved only while it is shown. After a failure the
		// padding is left alone, so that space is not reserved.
		if (!fail)activity.changePadding(visible);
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
		adView.destroy();
	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		Message msg = new Message();
		msg.what = 0;
		// Message what 0 goes to the buttons view handler, which can be sent from the ad callback
		// thread.
		activity.buttonsView.setPaddingBottom.sendMessage(msg);
		
		// lets the next show() reload the ad at once
		last = System.currentTimeMillis()-1000*30;
		
		// Cleared again only by onReceiveAd; until then show() skips changePadding.
		fail = true;
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		activity.changePadding(true);
		fail = false;
	}
}
