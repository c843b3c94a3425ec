/*
 * Shows an interstitial ad whose URL and navigation type were stored earlier by the config
 * request. The constructor registers a local broadcast receiver so AdClosedReceiver can report a
 * close to the listener with the request code from the last show. onDestroy unregisters that
 * receiver.
 */
package com.solralix.venncy.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.venncy.VenncyInterstitialAdListener;

public class InterstitialAdManager {
    private Context context;
    int requestCode;
    VenncyInterstitialAdListener adListener;
    private AdClosedReceiver closeReceiver;

    public InterstitialAdManager(Context context) {
        this.context = context;
        this.closeReceiver = new AdClosedReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(closeReceiver,new IntentFilter("com.solralix.venncy.action.LOCAL_B"));
    }

    /**
     * True only once a non-blank URL other than "null" has been stored.
     */
    public boolean isReady() {
        return StringChecks.isValidString(AppPreferences.getAdUrl(context));
    }

    public void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(closeReceiver);
    }

    public void setAdListener(VenncyInterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void show(int requestCode){
        if (context != null && StringChecks.isValidString(AppPreferences.getAdUrl(context))) {
            // Saved before the activity starts so the close broadcast reports this code. A second
            // show overwrites it.
            this.requestCode = requestCode;
            Intent i = new Intent(context, ActivityAds.class);
            i.putExtra("url", AppPreferences.getAdUrl(context));
            i.putExtra("navigationType", AppPreferences.getNavigationType(context));
            context.startActivity(i);
            // The ad is marked as shown right after the activity start is requested.
            AppPreferences.markAdShown(context);
        }
    }
}
