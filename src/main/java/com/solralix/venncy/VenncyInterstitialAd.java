package com.solralix.venncy;

import android.content.Context;

import com.solralix.venncy.core.InterstitialAdManager;

/** Public name of the interstitial; setAdListener, isReady, show and onDestroy come from InterstitialAdManager. */
public class VenncyInterstitialAd extends InterstitialAdManager {
    /**
     * The context goes straight to InterstitialAdManager.
     */
    public VenncyInterstitialAd(Context context) {
        super(context);
    }
}
