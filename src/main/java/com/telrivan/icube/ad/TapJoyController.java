/*
 * Holds two static ID strings; requestTapjoyConnect takes an Activity but has an empty body.
 */
package com.telrivan.icube.ad;

import android.app.Activity;

public class TapJoyController {


	 static String tapjoyAppID = "YOUR_TAPJOY_APP_ID";
	 
	 static String tapjoySecretKey = "YOUR_TAPJOY_SECRET_KEY";
	
	public static void requestTapjoyConnect(Activity context)
	{
	}

}
