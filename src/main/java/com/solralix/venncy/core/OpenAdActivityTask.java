/*
 * Runs on the UI thread to open the ad screen with the URL and navigation type taken from a
 * gesture ad reply.
 */
package com.solralix.venncy.core;

import android.content.Intent;

import org.json.JSONObject;

class OpenAdActivityTask implements Runnable {
    final AdRequestListener parent;
    final JSONObject adData;

    OpenAdActivityTask(AdRequestListener parent, JSONObject adData) {
        this.parent = parent;
        this.adData = adData;
    }

    @Override
    public void run() {
        Intent i = new Intent(parent.owner.activity, ActivityAds.class);
        // A missing url becomes "" and a missing navigationType becomes 0.
        i.putExtra("url", adData.optString("url"));
        i.putExtra("navigationType", adData.optInt("navigationType", 0));
        parent.owner.activity.startActivity(i);
    }
}
