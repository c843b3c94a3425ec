// Stand-in for the MobFox interstitial: no ad network, so every load fails and show does nothing.
package com.mobfox.sdk.interstitialads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private InterstitialAdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setListener(InterstitialAdListener l) {
		listener = l;
	}

	public void setInventoryHash(String hash) {
	}

	// Reports a failure on the main thread.
	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) listener.onInterstitialFailed(InterstitialAd.this, new Exception("no fill"));
			}
		});
	}

	public void show() {
	}
}
