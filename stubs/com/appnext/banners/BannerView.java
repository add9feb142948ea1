// Stand-in for the Appnext SDK: a banner is a plain view showing a solid orange band while visible.
package com.appnext.banners;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class BannerView extends View {

	public BannerView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(239, 108, 0));
	}

	public void setPlacementId(String placementId) {
	}

	public void setBannerSize(BannerSize bannerSize) {
	}

	public void loadAd(BannerAdRequest request) {
	}

	public void setBannerListener(BannerListener listener) {
	}
}
