/*
 * Takes the two ids from the identity task and sends them to the server if at least one is valid.
 * Otherwise, or on any exception, it finishes the updater at once.
 */
package com.solralix.venncy.core;

class IdentityResultListener implements IdentityTaskListener {
    final IdentityUpdater updater;

    IdentityResultListener(IdentityUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onSuccess(String... idStrings) {
        try {
            // Expects at least two strings. With fewer, the array access throws, and the catch
            // below treats that as a failure.
            String adId = idStrings[0], imId = idStrings[1];

            if (StringChecks.isValidString(adId) || StringChecks.isValidString(imId))
                new ApiRequestTask(updater.context, 4, new ApplicationValueSaver(this, adId, imId)).execute(RequestPayloads.buildAdIdUpdate(updater.context, adId, imId));
            else
                updater.finish();
        } catch (Exception ignored){updater.finish();}
    }
}
