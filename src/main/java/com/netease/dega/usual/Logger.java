/*
 * Writes debug and error messages under the tag DEGA, which the tests read back.
 */
package com.netease.dega.usual;

import android.util.Log;

/**
 * The SDK's log: the parts of a message are joined and written under one tag.
 */
public final class Logger {

    private static final String TAG = "DEGA";

    public static void d(String... parts) {
        Log.d(TAG, join(parts));
    }

    public static void e(String... parts) {
        Log.e(TAG, join(parts));
    }

    /**
     * Parts are joined with no separator, so callers supply their own, as in "Resume: " followed
     * by a name; a null part becomes "null".
     */
    private static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
