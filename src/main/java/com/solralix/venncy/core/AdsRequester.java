/*
 * Static entry points that send requests through ApiRequestTask. Config loading reuses a stored
 * location if it is under ten minutes old, and otherwise asks LocationProvider for a new one.
 * Either path ends in handleLocationResponse, whose listener stores the returned ad URL and
 * navigation type. The event senders differ only in the number passed to RequestPayloads, and they
 * discard the reply through no-op listeners.
 */
package com.solralix.venncy.core;

import android.content.Context;

import org.json.JSONObject;

public class AdsRequester {
    /** Check if an ad request call is needed, check if location data is expired.
     *  <p/>
     *  If not, it fetch previous one and use it, if it is expired it calls for new one.
     *  */
    protected static void loadAdsIfNeeded(Context context){
        if (context != null && AppPreferences.isEnabled(context)){
            // The age is in milliseconds. For example, a location saved 700,000 ms ago exceeds
            // 600,000 and is fetched again.
            long locationAge = System.currentTimeMillis() - AppPreferences.getLocationTimestamp(context);
            if (locationAge > 600000L) // 10 minutes
                new LocationProvider(context, new LocationResultListener(context));
            else {
                JSONObject location = null;
                // If the stored JSON cannot be parsed, location stays null and the config request
                // goes out without it.
                try {
                    location = new JSONObject(AppPreferences.getLocationJson(context));
                } catch (Exception ignored){}
                handleLocationResponse(context, location);
            }
        }
    }

    /** Method that sends Tracking request calls */
    protected static void sendTrackingEvent(Context context ,String jsonEvent){
        // StringChecks rejects blank strings and the literal "null", so such events are never
        // sent.
        if (context != null && AppPreferences.isEnabled(context) && StringChecks.isValidString(jsonEvent))
            new ApiRequestTask(context, 6, new NoOpApiListenerA()).execute(RequestPayloads.buildRequestWithExtra(context, 20, null, jsonEvent));
    }

    protected static void sendAdUrlEvent(Context context ,String url){
        if (context != null && AppPreferences.isEnabled(context) && StringChecks.isValidString(url))
            new ApiRequestTask(context, 6, new NoOpApiListenerB()).execute(RequestPayloads.buildRequestWithExtra(context, 19, null, url));
    }

    /**
     * Unlike the other senders, this method checks neither a null context nor the enabled flag;
     * loadAdsIfNeeded checks both before it reaches this point.
     */
    static void handleLocationResponse(Context context, JSONObject locationData){
        new ApiRequestTask(context, 6, new ConfigApiListener(context)).execute(RequestPayloads.buildRequestWithExtra(context, 0, locationData));
    }

    /**
     * Unlike the URL and JSON senders, the activity name is not validated before sending.
     */
    protected static void sendActivityStartEvent(Context context , String activityName){
        if (context != null && AppPreferences.isEnabled(context))
            new ApiRequestTask(context, 6, new NoOpApiListenerC()).execute(RequestPayloads.buildRequestWithExtra(context, 18, null, activityName));
    }

    protected static void sendActivityStopEvent(Context context ,String activityName){
        if (context != null && AppPreferences.isEnabled(context))
            new ApiRequestTask(context, 6, new NoOpApiListenerD()).execute(RequestPayloads.buildRequestWithExtra(context, 17, null, activityName));
    }
}
