/*
 * Answers permission checks for the app's own process.
 */
package com.netease.dega.usual;

import android.content.Context;
import android.content.pm.PackageManager;

public final class Permission {

    /**
     * Whether the app holds the permission, e.g. "android.permission.INTERNET".
     */
    public static boolean check(Context context, String permission) {
        // With no IPC in progress, checkCallingOrSelfPermission checks the app's own grants.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
