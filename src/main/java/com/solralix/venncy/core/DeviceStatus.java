/*
 * Static helpers that read device state (Android ID, screen brightness, ringer mode, Wi-Fi, GPS,
 * mobile data, Bluetooth and headset) and return a fallback value instead of throwing. The string
 * methods fall back to "unknow", the boolean methods to false and brightness to -1.
 */
package com.solralix.venncy.core;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;

class DeviceStatus {
    /**
     * If the lookup throws, the placeholder "unknow" is returned; otherwise whatever Settings
     * returns is passed through as is.
     */
    protected static String getAndroidId(Context context) {
        String androidId = "unknow";
        try{androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);} catch (Exception ignored){}
        return androidId;

    }

    protected static int getScreenBrightness(Context context){
        // -1 is returned when the brightness setting cannot be found.
        int brightness = -1;
        try{
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException ignored){}
        return brightness;
    }

    protected static String getRingerMode(Context context){

        if (context != null){
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null){
                // Any ringer mode other than these three falls through to "unknow".
                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT: return "silent";
                    case AudioManager.RINGER_MODE_NORMAL: return "normal";
                    case AudioManager.RINGER_MODE_VIBRATE: return "vibrate";
                }
            }
        }
        return "unknow";
    }

    protected static boolean isWifiEnabled(Context context){
        if (context != null){
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return manager != null && manager.isWifiEnabled();
        }

        return false;
    }

    protected static boolean isGpsEnabled(Context context){
        if (context != null){
            LocationManager lManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lManager != null && lManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        return false;
    }

    /**
     * Reads the mobile-data state by calling getMobileDataEnabled through reflection. If the
     * method is missing, the call fails or cm is null, the exception is swallowed and false is
     * returned.
     */
    protected static boolean isMobileDataEnabled(Context context) {
        boolean mobileDataEnabled = false;
        if (context != null){
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                Class cmClass = Class.forName(cm.getClass().getName());
                Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
                method.setAccessible(true); // Make the method callable
                // get the setting for "mobile data"
                mobileDataEnabled = (Boolean)method.invoke(cm);
            } catch (Exception ignored) {}
        }

        return mobileDataEnabled;
    }

    protected static boolean isBluetoothEnabled(Context context){
        // Without the BLUETOOTH permission, the method returns false without touching the adapter.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED){
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            return adapter != null && adapter.isEnabled();
        }
        return false;
    }


    protected static boolean isHeadsetPlugged(Context context){
        try{
            // Registering a null receiver returns the last sticky headset-plug broadcast, where
            // state 1 means plugged. If no such broadcast exists the result is null, the call
            // throws, and false is returned.
            Intent headsets = context.registerReceiver(null, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            return headsets.getIntExtra("state", 0) == 1;
        } catch (Exception ignored){}

        return false;
    }
}
