/*
 * Notified when an interstitial closes, with the int request code it was shown under.
 */
package com.solralix.venncy;

public interface VenncyInterstitialAdListener {
    void onAdClosed(int requestCode);
}
