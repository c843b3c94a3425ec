// Stand-in for Crashlytics: keys and exceptions are dropped, nothing is reported.
package com.crashlytics.android;

public class Crashlytics {
	public static void setInt(String key, int value) {
	}

	public static void setString(String key, String value) {
	}

	public static void logException(Throwable t) {
	}
}
