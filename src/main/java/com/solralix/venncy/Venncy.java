/*
 * Entry point of the SDK. config stores the application id and modes through PermissionManager and
 * must come before init, which throws otherwise. isPermissionGranted asks PermissionManager
 * whether the SDK is enabled.
 */
package com.solralix.venncy;

import android.content.Context;

import com.solralix.venncy.core.PermissionManager;

public class Venncy {
    /**
     * Only config sets this, and it lives in memory, so each new process must call config again.
     */
    private static boolean configured;

    public static void config(Context context, String applicationId, boolean debug, boolean testMode) {
        PermissionManager.configure(context, applicationId, debug, testMode);
        configured = true;
    }

    public static void init(Context context, VenncyPermissionSettings settings, VenncyCallback callback) {
        if (!configured)
            throw new ExceptionInInitializerError("Missing Configuration! <Venncy.config()>");
        PermissionManager.initialize(context, settings, callback);
    }

    public static boolean isPermissionGranted(Context context) {
        return PermissionManager.isSdkEnabled(context);
    }
}
