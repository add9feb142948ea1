// Stand-in for the AdMob SDK: nothing to start, as no ad server is contacted.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize(Context context) {
	}
}
