/*
 * Handles one consent answer. It stores the answer and marks the first launch as over, then passes
 * the status to PermissionManager and the app's callback. On a Yes it also asks AdsRequester to
 * load ads.
 */
package com.solralix.venncy.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.venncy.VenncyCallback;

/** Takes the answer of ActivityPermission; registered once per opened consent screen. */
class PermissionResultReceiver extends BroadcastReceiver {
    final Context context;
    final VenncyCallback callback;

    PermissionResultReceiver(Context context, VenncyCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        // Unregistered first, so each registration handles only one answer.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        // A missing intent or a missing extra counts as No.
        boolean granted = intent != null && intent.getBooleanExtra("status", false);

        AppPreferences.setConsentGranted(context, granted);
        AppPreferences.setFirstLaunch(context, false);
        PermissionManager.updatePermissionStatus(context, granted, null, callback);
        // Ads are requested only after a Yes.
        if (granted) AdsRequester.loadAdsIfNeeded(context);
    }
}
