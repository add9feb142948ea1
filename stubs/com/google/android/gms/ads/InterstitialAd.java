// Stand-in for the AdMob SDK: an interstitial loads when it has an ad unit id, and a shown one is
// closed at once, as a user closing it would. No network traffic.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private static final int ERROR_CODE_NO_FILL = 3;

	private String adUnitId;
	private AdListener listener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls the listener before returning; the AdMob SDK loads asynchronously.
	 */
	public void loadAd(AdRequest request) {
		loaded = adUnitId != null && !adUnitId.isEmpty();
		if (loaded) {
			listener.onAdLoaded();
		} else {
			listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			listener.onAdClosed();
		}
	}
}
