// Stand-in for the Appnext SDK: called when an interstitial fails to load.
package com.appnext.core.callbacks;

public interface OnAdError {
	void adError(String error);
}
