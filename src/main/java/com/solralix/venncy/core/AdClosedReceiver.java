/*
 * Forwards the local "ad closed" broadcast to the manager's listener, passing back the request
 * code saved by the last show call.
 */
package com.solralix.venncy.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdClosedReceiver extends BroadcastReceiver {
    final InterstitialAdManager controller;

    AdClosedReceiver(InterstitialAdManager controller){
        super();
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If no listener has been set, the broadcast is ignored.
        if (context != null && controller.adListener != null){
            controller.adListener.onAdClosed(controller.requestCode);
        }
    }
}
