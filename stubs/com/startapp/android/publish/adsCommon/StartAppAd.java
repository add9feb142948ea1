// Stand-in for the StartApp SDK: an interstitial loads when the SDK was started with an app id, and a
// shown one is displayed and hidden at once, as a user closing it would. No network traffic.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

	private static final String READY_KEY = "startapp.interstitial.ready";

	private boolean ready;

	public StartAppAd(Context context) {
	}

	public static void disableSplash() {
	}

	public void loadAd(AdEventListener listener) {
		ready = StartAppSDK.appId != null && !StartAppSDK.appId.isEmpty();
		if (ready) {
			listener.onReceiveAd(this);
		} else {
			errorMessage = "No app id";
			listener.onFailedToReceiveAd(this);
		}
	}

	public boolean isReady() {
		return ready;
	}

	public boolean showAd(AdDisplayListener listener) {
		if (!ready) {
			listener.adNotDisplayed(this);
			return false;
		}
		ready = false;
		listener.adDisplayed(this);
		listener.adHidden(this);
		return true;
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(READY_KEY, ready);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		ready = savedInstanceState.getBoolean(READY_KEY, ready);
	}
}
