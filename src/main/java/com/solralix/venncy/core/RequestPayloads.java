package com.solralix.venncy.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies for ApiRequestTask: one JSON object per request. Fields of every payload:
 *   "type"   int      0 config, 4 id update, 11 pinch, 14 shake, 17 activity stop, 18 activity start,
 *                     19 ad URL event, 20 tracking event
 *   "appId"  string   the application id given to Venncy.config ("" if none)
 *   "debug", "test"   booleans given to Venncy.config
 * Own fields:
 *   type 0            "location": {"lat": double, "lng": double}, or null when unknown
 *   types 17-20       "extra": string (17/18 activity simple name, 19 URL, 20 JSON text)
 *   types 11, 14      "rotation": number; "device": {"androidId": string, "brightness": int,
 *                     "ringerMode": string, "wifi", "gps", "mobileData", "bluetooth", "headset": booleans};
 *                     "location" only when given
 *   type 4            "adId", "imId": strings
 * The server answers 0, 11 and 14 with {"url": string, "navigationType": int}; other answers are ignored.
 */
class RequestPayloads {

    private static JSONObject base(Context context, int type) {
        JSONObject payload = new JSONObject();
        put(payload, "type", type);
        put(payload, "appId", AppPreferences.getApplicationId(context));
        put(payload, "debug", AppPreferences.isDebugMode(context));
        put(payload, "test", AppPreferences.isTestMode(context));
        return payload;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            // null is written as JSON null, because JSONObject.put with null would remove the key.
            json.put(key, value != null ? value : JSONObject.NULL);
        } catch (JSONException ignored) {}
    }

    static String buildRequestWithExtra(Context context, int type, JSONObject location) {
        JSONObject payload = base(context, type);
        // Type 0 always has a "location" key, JSON null when unknown.
        put(payload, "location", location);
        return payload.toString();
    }

    static String buildRequestWithExtra(Context context, int type, JSONObject location, String extra) {
        JSONObject payload = base(context, type);
        // Here "location" is left out entirely when null.
        if (location != null) put(payload, "location", location);
        put(payload, "extra", extra);
        return payload.toString();
    }

    static String buildLocationDeviceStatus(Context context, int gestureCode, JSONObject location, float rotation) {
        JSONObject payload = base(context, gestureCode);
        if (location != null) put(payload, "location", location);
        // NaN and infinity become 0, because JSONObject rejects non-finite numbers.
        put(payload, "rotation", Float.isNaN(rotation) || Float.isInfinite(rotation) ? 0.0 : (double) rotation);

        JSONObject device = new JSONObject();
        // A failing status read skips the remaining fields; the device object keeps what was
        // filled before it.
        try {
            put(device, "androidId", DeviceStatus.getAndroidId(context));
            put(device, "brightness", DeviceStatus.getScreenBrightness(context));
            put(device, "ringerMode", DeviceStatus.getRingerMode(context));
            put(device, "wifi", DeviceStatus.isWifiEnabled(context));
            put(device, "gps", DeviceStatus.isGpsEnabled(context));
            put(device, "mobileData", DeviceStatus.isMobileDataEnabled(context));
            put(device, "bluetooth", DeviceStatus.isBluetoothEnabled(context));
            put(device, "headset", DeviceStatus.isHeadsetPlugged(context));
        } catch (Exception ignored) {}
        put(payload, "device", device);
        return payload.toString();
    }

    /**
     * Type 4 payload, sent when either id has changed.
     */
    static String buildAdIdUpdate(Context context, String adId, String imId) {
        JSONObject payload = base(context, 4);
        put(payload, "adId", adId);
        put(payload, "imId", imId);
        return payload.toString();
    }
}
