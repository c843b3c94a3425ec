/*
 * Keeps the SDK's state in one private preferences file, read afresh on each call. It holds the
 * config values, the consent and first-launch flags, the last location and its time, the current
 * ad URL and navigation type, and the device ids last sent. Writes use apply, so they return
 * before reaching disk, but a read in the same process already sees the new value.
 */
package com.solralix.venncy.core;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own settings, in a private SharedPreferences file. Strings are never null. */
class AppPreferences {
    private static final String FILE = "com.solralix.venncy.preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        String value = prefs(context).getString(key, "");
        return value != null ? value : "";
    }

    private static void putString(Context context, String key, String value) {
        // Null is stored as "", which keeps the string getters from returning null.
        prefs(context).edit().putString(key, value != null ? value : "").apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Defaults to false, so the SDK counts as disabled until something sets it.
     */
    static boolean isEnabled(Context context) { return prefs(context).getBoolean("enabled", false); }
    static void setEnabled(Context context, boolean enabled) { putBoolean(context, "enabled", enabled); }

    /**
     * Stays true until PermissionResultReceiver records an answer, Yes or No.
     */
    static boolean isFirstLaunch(Context context) { return prefs(context).getBoolean("firstLaunch", true); }
    static void setFirstLaunch(Context context, boolean firstLaunch) { putBoolean(context, "firstLaunch", firstLaunch); }

    static String getApplicationId(Context context) { return getString(context, "applicationId"); }
    static void setApplicationId(Context context, String id) { putString(context, "applicationId", id); }

    static boolean isDebugMode(Context context) { return prefs(context).getBoolean("debug", false); }
    static void setDebugMode(Context context, boolean debug) { putBoolean(context, "debug", debug); }

    static boolean isTestMode(Context context) { return prefs(context).getBoolean("test", false); }
    static void setTestMode(Context context, boolean test) { putBoolean(context, "test", test); }

    /** True until the user has granted consent on ActivityPermission. */
    static boolean needsPermissionRequest(Context context) { return !prefs(context).getBoolean("consentGranted", false); }
    /**
     * False is stored as well as true, so after a No needsPermissionRequest stays true.
     */
    static void setConsentGranted(Context context, boolean granted) { putBoolean(context, "consentGranted", granted); }

    static String getLocationJson(Context context) { return getString(context, "locationJson"); }
    static void setLocationJson(Context context, String json) { putString(context, "locationJson", json); }

    /**
     * 0 means no location has been stored. LocationProvider writes it in milliseconds since the
     * epoch together with the JSON.
     */
    static long getLocationTimestamp(Context context) { return prefs(context).getLong("locationTimestamp", 0L); }
    static void setLocationTimestamp(Context context, long time) { prefs(context).edit().putLong("locationTimestamp", time).apply(); }

    static String getAdUrl(Context context) { return getString(context, "adUrl"); }
    static void setAdUrl(Context context, String url) { putString(context, "adUrl", url); }

    /**
     * ActivityAds opens links externally only for 1. 0 or any other value keeps them inside the ad
     * page.
     */
    static int getNavigationType(Context context) { return prefs(context).getInt("navigationType", 0); }
    static void setNavigationType(Context context, int type) { prefs(context).edit().putInt("navigationType", type).apply(); }

    /** An ad URL is shown once: clearing it makes isReady() false until the next config answer. */
    static void markAdShown(Context context) { putString(context, "adUrl", ""); }

    /**
     * These are the ids last sent. IdentityUpdater compares fresh ids against them to decide
     * whether to send an update.
     */
    static String getAdId(Context context) { return getString(context, "adId"); }
    static void setAdId(Context context, String adId) { putString(context, "adId", adId); }

    static String getImId(Context context) { return getString(context, "imId"); }
    static void setImId(Context context, String imId) { putString(context, "imId", imId); }
}
