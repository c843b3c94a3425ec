/*
 * Stores the ad URL and navigation type from the config reply in AppPreferences, where
 * InterstitialAdManager reads them.
 */
package com.solralix.venncy.core;

import android.content.Context;

import org.json.JSONObject;

final class ConfigApiListener implements APITaskListener {
    final Context context;

    ConfigApiListener(Context context ) {
        this.context = context;
    }

    @Override
    public void onSuccess(int callTag, String... tasksResponse) {
        try {
            JSONObject jsonResponse = new JSONObject(tasksResponse[0]);
            // optString yields "" when "url" is absent, which isReady treats as no ad.
            // navigationType defaults to 0, and a parse failure leaves the stored values
            // unchanged.
            AppPreferences.setAdUrl(context, jsonResponse.optString("url"));
            AppPreferences.setNavigationType(context, jsonResponse.optInt("navigationType", 0));
        } catch (Exception ignored){}
    }

    @Override
    public void onError(int callTag, String errorMessage) {}
}
