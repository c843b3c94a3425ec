/*
 * Ignores both the reply and any error of a fire-and-forget tracking request.
 */
package com.solralix.venncy.core;

final class NoOpApiListenerA implements APITaskListener {
    NoOpApiListenerA(){}

    @Override
    public void onSuccess(int callTag, String... response) {}

    @Override
    public void onError(int callTag, String errorMessage) {}
}
