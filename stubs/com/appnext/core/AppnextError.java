// Stand-in for the Appnext SDK: an ad error with its message.
package com.appnext.core;

public class AppnextError {

	private final String errorMessage;

	public AppnextError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
