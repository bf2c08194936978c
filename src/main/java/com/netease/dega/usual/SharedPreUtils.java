/*
 * init must run before any getter or setter, since they all use the preferences it opens.
 */
package com.netease.dega.usual;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values that outlive the process, in one SharedPreferences file.
 */
public final class SharedPreUtils {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("dega", Context.MODE_PRIVATE);
    }

    public static void setDeviceUDID(String udid) {
        // apply makes the value visible to reads at once and writes the file in the background.
        preferences.edit().putString("deviceUDID", udid).apply();
    }

    /**
     * 0 while no init time is stored.
     */
    public static long getSDKInitTime() {
        return preferences.getLong("sdkInitTime", 0);
    }

    public static void setSDKInitTime(long time) {
        preferences.edit().putLong("sdkInitTime", time).apply();
    }

    public static void setDeviceMac(String mac) {
        preferences.edit().putString("deviceMac", mac).apply();
    }
}
