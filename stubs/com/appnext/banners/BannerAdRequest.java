// Stand-in for the Appnext SDK: a banner request carries nothing here.
package com.appnext.banners;

public class BannerAdRequest {
}
