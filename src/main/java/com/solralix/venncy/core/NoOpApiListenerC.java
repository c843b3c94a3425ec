/*
 * Ignores both the reply and any error of an activity-start event.
 */
package com.solralix.venncy.core;

final class NoOpApiListenerC implements APITaskListener {
    NoOpApiListenerC(){}

    @Override
    public void onSuccess(int callTag, String... response) {}

    @Override
    public void onError(int callTag, String errorMessage) {}
}
