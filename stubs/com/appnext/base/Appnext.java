// Stand-in for the Appnext SDK: nothing to start, as no ad server is contacted.
package com.appnext.base;

import android.content.Context;

public class Appnext {

	public static void init(Context context) {
	}
}
