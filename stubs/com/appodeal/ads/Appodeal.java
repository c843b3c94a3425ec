// Stand-in for Appodeal: no ad network, so nothing is ever loaded or shown.
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
	public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
	}

	public static boolean isLoaded(int adTypes) {
		return false;
	}

	public static boolean show(Activity activity, int adTypes) {
		return false;
	}
}
