// Stand-in for the StartApp SDK: a banner is a plain view, built by the layout, showing a solid purple
// band while visible.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class Banner extends View {

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(106, 27, 154));
	}

	public void showBanner() {
		setVisibility(VISIBLE);
	}

	public void hideBanner() {
		setVisibility(GONE);
	}
}
