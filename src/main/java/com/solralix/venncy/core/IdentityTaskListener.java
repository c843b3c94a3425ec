package com.solralix.venncy.core;

interface IdentityTaskListener {
    /** ids[0] ad id, ids[1] instance id. */
    void onSuccess(String... ids);
}
