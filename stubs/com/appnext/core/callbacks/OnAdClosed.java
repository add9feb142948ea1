// Stand-in for the Appnext SDK: called when a shown interstitial is closed.
package com.appnext.core.callbacks;

public interface OnAdClosed {
	void onAdClosed();
}
