package com.solralix.venncy.core;

/** Result of an ApiRequestTask; responses[0] is the response body. */
interface APITaskListener {
    void onSuccess(int callTag, String... responses);

    /**
     * message is "HTTP " plus the status code, or the exception text.
     */
    void onError(int callTag, String message);
}
