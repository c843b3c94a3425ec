/*
 * Ignores both the reply and any error of a fire-and-forget ad URL event.
 */
package com.solralix.venncy.core;

final class NoOpApiListenerB implements APITaskListener {
    NoOpApiListenerB(){}

    @Override
    public void onSuccess(int callTag, String... response) {}

    @Override
    public void onError(int callTag, String errorMessage) {}
}
