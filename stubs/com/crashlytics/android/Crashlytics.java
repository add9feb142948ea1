// Stand-in for the Crashlytics SDK: the crash-reporting kit; there is no crash server here.
package com.crashlytics.android;

public class Crashlytics {
}
