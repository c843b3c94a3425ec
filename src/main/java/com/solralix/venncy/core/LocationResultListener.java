/*
 * Passes a fresh location result to AdsRequester, which sends the config request with it.
 */
package com.solralix.venncy.core;

import android.content.Context;

import org.json.JSONObject;

final class LocationResultListener implements ListenerLocation {
    final Context context;

    LocationResultListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(JSONObject result) {
        AdsRequester.handleLocationResponse(context, result);
    }
}
