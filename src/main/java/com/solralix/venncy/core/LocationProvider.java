/*
 * Does all its work in the constructor. It picks the newest last known fix among the enabled
 * providers and stores it as {"lat","lng"} in AppPreferences with the current time. It then calls
 * the listener synchronously with that JSON or with null. No fresh location is requested.
 */
package com.solralix.venncy.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;

/** Looks up the last known location at construction and reports it once to the listener. */
class LocationProvider {

    LocationProvider(Context context, ListenerLocation listener) {
        JSONObject json = null;
        Location location = lastKnownLocation(context);
        if (location != null) {
            try {
                json = new JSONObject();
                json.put("lat", location.getLatitude());
                json.put("lng", location.getLongitude());
                AppPreferences.setLocationJson(context, json.toString());
                // The stored time is when the fix was read, not when it was taken.
                AppPreferences.setLocationTimestamp(context, System.currentTimeMillis());
            } catch (Exception e) {
                // A failed put reports null rather than a half-built object.
                json = null;
            }
        }
        if (listener != null) listener.onResult(json);
    }

    private static Location lastKnownLocation(Context context) {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) return null;
            // Only enabled providers are listed. A provider that throws SecurityException is
            // skipped, so with no location permission the result is null.
            for (String provider : manager.getProviders(true)) {
                try {
                    Location l = manager.getLastKnownLocation(provider);
                    // The newer fix by time wins: a fix at t=1000 replaces one at t=900.
                    if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                } catch (SecurityException ignored) {}
            }
        } catch (Exception ignored) {}
        return best;
    }
}
