/*
 * Saves the two ids after the server accepts them, then tells the updater to finish.
 */
package com.solralix.venncy.core;

class ApplicationValueSaver implements APITaskListener {
    final IdentityResultListener identityListener;
    final String adId;
    final String imId;

    ApplicationValueSaver(IdentityResultListener identityListener, String adId, String imId) {
        this.identityListener = identityListener;
        this.adId = adId;
        this.imId = imId;
    }

    @Override
    public void onSuccess(int callTag, String... tasksResponse) {
        // Each id is saved only if it is valid, so a blank one leaves any earlier stored value
        // untouched.
        if (StringChecks.isValidString(adId))
            AppPreferences.setAdId(identityListener.updater.context, adId);

        if (StringChecks.isValidString(imId))
            AppPreferences.setImId(identityListener.updater.context, imId);

        identityListener.updater.finish();
    }

    @Override
    public void onError(int callTag, String errorMessage) {
        // On error nothing is stored, but finish still runs, so the updater completes either way.
        identityListener.updater.finish();
    }
}
