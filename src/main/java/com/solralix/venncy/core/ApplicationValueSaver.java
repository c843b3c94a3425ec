package com.solralix.venncy.core;

class ApplicationValueSaver implements APITaskListener {
    final IdentityResultListener identityListener;
    final String firstValue;
    final String secondValue;

    ApplicationValueSaver(IdentityResultListener id_result, String firstValue, String secondValue) {
        this.identityListener = id_result;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void onSuccess(int callTag, String... tasksResponse) {
        if (StringChecks.isValidString(firstValue))
            AppPreferences.setAdId(identityListener.listener.context, firstValue);

        if (StringChecks.isValidString(secondValue))
            AppPreferences.setImId(identityListener.listener.context, secondValue);

        identityListener.listener.finish();
    }

    @Override
    public void onError(int callTag, String errorMessage) {
        identityListener.listener.finish();
    }
}
