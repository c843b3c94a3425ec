package com.solralix.venncy.core;

import org.json.JSONObject;

interface ListenerLocation {
    /** The location as {"lat","lng"}, or null when none is known. */
    void onResult(JSONObject result);
}
