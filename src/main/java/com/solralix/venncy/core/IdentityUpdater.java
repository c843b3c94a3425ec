/*
 * Reads the Android id and the Instance ID, using "" for either one that is missing, and compares
 * them with the ids stored from the last update. If either differs, both go to
 * IdentityResultListener. Otherwise the updater reports itself finished to the service.
 */
package com.solralix.venncy.core;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

/** One identity job of SVenncy: sends the device ids to the ad server when they changed. */
class IdentityUpdater {
    Context context;
    private final SVenncy service;
    /**
     * Lets finish report to the service only on its first call.
     */
    private boolean finished;

    IdentityUpdater(Context context, SVenncy service) {
        this.context = context;
        this.service = service;
    }

    void start() {
        String adId = DeviceStatus.getAndroidId(context);
        String imId = null;
        try {
            imId = InstanceID.getInstance(context).getId();
        } catch (Exception ignored) {}
        if (adId == null) adId = "";
        if (imId == null) imId = "";

        if (!adId.equals(AppPreferences.getAdId(context)) || !imId.equals(AppPreferences.getImId(context)))
            new IdentityResultListener(this).onSuccess(adId, imId);
        else
            finish();
    }

    void finish() {
        if (finished) return;
        finished = true;
        if (service != null) service.onIdentityFinished(this);
    }
}
