/*
 * Handles the reply to a gesture-triggered ad request by parsing its JSON body and posting a task
 * that opens the ad screen on the UI thread.
 */
package com.solralix.venncy.core;

import org.json.JSONObject;

class AdRequestListener implements APITaskListener {
    final GestureSensorController owner;

    AdRequestListener(GestureSensorController owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int callTag, String... tasksResponse) {
        try {
            JSONObject jsonResponse = new JSONObject(tasksResponse[0]);
            if (owner.activity != null)
                owner.activity.runOnUiThread(new OpenAdActivityTask(this, jsonResponse));
        } catch (Exception ignored){}

        // The flag is cleared on success, on a parse failure and on error alike, so the controller
        // can send its next request.
        owner.isRequesting = false;
    }

    @Override
    public void onError(int callTag, String errorMessage) {
        owner.isRequesting = false;
    }
}
