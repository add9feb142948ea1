// Stand-in for the Appnext SDK: an interstitial loads when it has a placement id, and a shown one is
// closed at once, as a user closing it would. No network traffic.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {

	private final String placementId;
	private OnAdClosed onAdClosed;
	private OnAdLoaded onAdLoaded;
	private OnAdError onAdError;
	private boolean loaded;

	public Interstitial(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
		this.onAdClosed = onAdClosed;
	}

	public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
		this.onAdLoaded = onAdLoaded;
	}

	public void setOnAdErrorCallback(OnAdError onAdError) {
		this.onAdError = onAdError;
	}

	public void loadAd() {
		loaded = placementId != null && !placementId.isEmpty();
		if (loaded) {
			onAdLoaded.adLoaded(placementId);
		} else {
			onAdError.adError("No placement id");
		}
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void showAd() {
		if (loaded) {
			loaded = false;
			onAdClosed.onAdClosed();
		}
	}
}
