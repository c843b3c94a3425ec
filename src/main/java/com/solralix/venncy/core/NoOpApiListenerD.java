/*
 * Ignores both the reply and any error of an activity-stop event.
 */
package com.solralix.venncy.core;

final class NoOpApiListenerD implements APITaskListener {
    NoOpApiListenerD(){}

    @Override
    public void onSuccess(int callTag, String... response) {}

    @Override
    public void onError(int callTag, String errorMessage) {}
}
