/*
 * Public setup and consent flow. configure stores the application ID and flags. On first launch,
 * initialize throws ExceptionInInitializerError if no ID is stored, then either opens the
 * permission screen, whose result returns through a local broadcast to PermissionResultReceiver,
 * or enables the SDK directly. When the SDK is enabled, initialize loads the ad config and starts
 * the SVenncy service. updatePermissionStatus turns the enabled flag on or off and tells the
 * service.
 */
package com.solralix.venncy.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import com.solralix.venncy.VenncyCallback;
import com.solralix.venncy.VenncyPermissionSettings;

public class PermissionManager {

    public static void initialize(Context context, VenncyPermissionSettings settings, VenncyCallback callback){
        // A null context is reported to the callback rather than thrown, unlike configure.
        if (context == null) {
            if (callback != null)
                callback.onError("Context must be non-null!");
        } else {
                if (AppPreferences.isFirstLaunch(context)){
                    if (AppPreferences.getApplicationId(context).contentEquals(""))
                        throw new ExceptionInInitializerError("Missing Configuration! <Venncy.config()>");

                    // Returning here skips onSuccess, and this method leaves the first-launch flag
                    // set.
                    if (AppPreferences.needsPermissionRequest(context.getApplicationContext())){
                        openPermissionScreen(context, settings, callback);
                        return;
                    }
                    else {
                        AppPreferences.setEnabled(context, true);
                        sendPermissionServiceStatus(context.getApplicationContext(), true);
                        // The first-launch flag is cleared only on this path, where no permission
                        // request was needed.
                        AppPreferences.setFirstLaunch(context, false);
                    }
                }

                // Runs on every initialize that reaches this point, not just the first, and starts
                // the service with permissionCheck set to false.
                if (AppPreferences.isEnabled(context)){
                    AdsRequester.loadAdsIfNeeded(context);
                    Intent intent = new Intent(context.getApplicationContext(), SVenncy.class);
                    intent.setAction("com.solralix.venncy.action.SERVICE_START");
                    intent.putExtra("permissionCheck", false);
                    context.getApplicationContext().startService(intent);
                }

                // onSuccess fires whether or not the SDK is enabled, except when the permission
                // screen was opened.
                if (callback != null)
                    callback.onSuccess();
            }
    }

    /**
     * Throws IllegalArgumentException for a null context or an invalid ID; the debug and test
     * flags are stored as given.
     */
    public static void configure(Context context, String applicationId, boolean debug, boolean testMode){
        if (context == null)
            throw new IllegalArgumentException("Context must be non-null!");

        if (!StringChecks.isValidString(applicationId))
            throw new IllegalArgumentException("Invalid applicationID!");

        AppPreferences.setApplicationId(context, applicationId);
        AppPreferences.setDebugMode(context, debug);
        AppPreferences.setTestMode(context, testMode);
    }

    private static void sendPermissionServiceStatus(Context context, boolean status) {
        if (context != null){
            Intent i = new Intent(context, SVenncy.class);
            i.setAction("com.solralix.venncy.action.SERVICE_PERMISSION_HANDLER");
            i.putExtra("status", status);
            context.startService(i);
        }
    }

    /**
     * A true status can still open the permission screen if permissions are needed, in which case
     * onPermission is not called here. A false status always disables the SDK and notifies the
     * service.
     */
    public static void updatePermissionStatus(Context context, boolean status, VenncyPermissionSettings settings, VenncyCallback callback) {
        if (status) {
            if (AppPreferences.needsPermissionRequest(context.getApplicationContext()))
                openPermissionScreen(context, settings, callback);
            else {
                AppPreferences.setEnabled(context, true);
                sendPermissionServiceStatus(context.getApplicationContext(), true);

                if (callback != null) callback.onPermission(true);
            }
        } else {
            AppPreferences.setEnabled(context, false);
            sendPermissionServiceStatus(context.getApplicationContext(), false);

            if (callback != null) callback.onPermission(false);
        }
    }

    public static boolean isSdkEnabled(Context context){
        return AppPreferences.isEnabled(context);
    }

    public static void onActivityResumed(Context context){
        if (context != null) AdsRequester.sendActivityStartEvent(context.getApplicationContext(), context.getClass().getSimpleName());
    }

    public static void onActivityPaused(Context context){
        if (context != null) AdsRequester.sendActivityStopEvent(context.getApplicationContext(), context.getClass().getSimpleName());
    }

    /**
     * The full-screen flag is copied from the caller so the permission screen matches it. If the
     * context is not an Activity, the cast throws and the value stays true.
     */
    public static void openPermissionScreen(Context context, VenncyPermissionSettings settings, VenncyCallback callback){
        boolean isFullscreen = true;
        try {
            isFullscreen = (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } catch (Exception ignored){}

        try {
            Intent activityPermission = new Intent(context, ActivityPermission.class);
            activityPermission.putExtra("fullScreen", isFullscreen);
            if (settings != null) activityPermission.putExtra("permissionSettings", settings);
            context.startActivity(activityPermission);

            // A new receiver is registered on each call, after the activity start. If the start
            // throws, no receiver is registered and the error goes to the callback.
            LocalBroadcastManager.getInstance(context).registerReceiver(new PermissionResultReceiver(context, callback), new IntentFilter("com.solralix.venncy.action.PERMISSION"));
        } catch (Exception e){
            if (callback != null) callback.onError(e.toString());
        }
    }
}
