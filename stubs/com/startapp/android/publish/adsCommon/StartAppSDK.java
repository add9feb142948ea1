// Stand-in for the StartApp SDK: it keeps the app id that its interstitials load with. No network traffic.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

	static String appId;

	public static void init(Context context, String appId, boolean returnAds) {
		StartAppSDK.appId = appId;
	}
}
