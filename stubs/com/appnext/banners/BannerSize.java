// Stand-in for the Appnext SDK: the banner size.
package com.appnext.banners;

public enum BannerSize {
	BANNER
}
