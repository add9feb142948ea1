// Stand-in for the Fabric SDK: it takes the Crashlytics kit and reports nothing, as there is no crash server here.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

	public static void with(Context context, Crashlytics kit) {
	}
}
