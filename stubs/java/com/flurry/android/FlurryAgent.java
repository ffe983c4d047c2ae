package com.flurry.android;

import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK (no registry serves it, and no analytics service is
 * behind it): each event is written to the Android log under the tag "FlurryAgent".
 */
public final class FlurryAgent {

	public static void logEvent(String eventId) {
		Log.i("FlurryAgent", eventId);
	}
}
