package com.solralix.venncy.core;

class IdentityResultListener implements IdentityTaskListener {
    final IdentityUpdater listener;

    IdentityResultListener(IdentityUpdater listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String... idStrings) {
        try {
            String adId = idStrings[0], imId = idStrings[1];

            if (StringChecks.isValidString(adId) || StringChecks.isValidString(imId))
                new ApiRequestTask(listener.context, 4, new ApplicationValueSaver(this, adId, imId)).execute(RequestPayloads.buildAdIdUpdate(listener.context, adId, imId));
            else
                listener.finish();
        } catch (Exception ignored){listener.finish();}
    }
}
