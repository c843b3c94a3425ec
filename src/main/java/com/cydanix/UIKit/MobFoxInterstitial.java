/*
 * Adapts a MobFox interstitial to MoPub's custom event interface. loadInterstitial creates the ad,
 * attaches a listener that forwards each MobFox callback to MoPub's listener, and starts the load;
 * showInterstitial displays the ad later. The interstitial field is set only by loadInterstitial,
 * so showInterstitial depends on an earlier load call.
 */
package com.cydanix.UIKit;

import android.content.Context;
import android.util.Log;

import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class MobFoxInterstitial extends CustomEventInterstitial{
	String TAG="MobFoxInterstitial";
	InterstitialAd interstitial;
	InterstitialAdListener listener;
	
	@Override
	protected void loadInterstitial(Context context, final CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras,
			Map<String, String> serverExtras) {
		// Each load replaces the previous ad object, so show acts on the most recent load.
		this.interstitial = new InterstitialAd(context);
		InterstitialAdListener listener = new InterstitialAdListener() {

			@Override
			public void onInterstitialLoaded(InterstitialAd interstitial) {
				Log.e(TAG, "Interstitial loaded.");
				customEventInterstitialListener.onInterstitialLoaded();
			}

			@Override
			public void onInterstitialFailed(InterstitialAd interstitial, Exception e) {
				Log.e(TAG, "Interstitial failed: " + e.getMessage());
				// Every MobFox failure, whatever the exception, reaches MoPub as NETWORK_NO_FILL;
				// the exception message goes only to the log.
				customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
			}

			@Override
			public void onInterstitialClosed(InterstitialAd interstitial) {
				Log.e(TAG, "Interstitial closed.");
				customEventInterstitialListener.onInterstitialDismissed();
			}

			@Override
			public void onInterstitialFinished() {
				Log.e(TAG, "Interstitial finished.");
				// dismissal is reported from onInterstitialClosed
			}

			@Override
			public void onInterstitialClicked(InterstitialAd interstitial) {
				Log.e(TAG, "Interstitial clicked.");
				customEventInterstitialListener.onInterstitialClicked();
			}

			@Override
			public void onInterstitialShown(InterstitialAd interstitial) {
				Log.e(TAG, "Interstitial shown.");
				customEventInterstitialListener.onInterstitialShown();
			}
		};
		
		// The listener is attached before load() starts, so it is in place when load callbacks
		// arrive.
		interstitial.setListener(listener);
		interstitial.setInventoryHash("YOUR_MOBFOX_INVENTORY_HASH");
		interstitial.load();
	}

	@Override
	protected void showInterstitial() {
		Log.e(TAG, "Showing interstitial.");
		// If loadInterstitial has not run, interstitial is still null and this throws
		// NullPointerException.
		interstitial.show();
	}

	@Override
	protected void onInvalidate() {
		Log.e(TAG, "Invalidate.");
	}
}
