// Stand-in for the StartApp SDK: an ad with the message of its last error.
package com.startapp.android.publish.adsCommon;

public class Ad {

	protected String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}
