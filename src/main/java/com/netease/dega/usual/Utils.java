/*
 * Holds a check that text is a JSON object.
 */
package com.netease.dega.usual;

import org.json.JSONException;
import org.json.JSONObject;

public final class Utils {

    /**
     * Whether the text is a JSON object, such as {"level":2}.
     */
    public static boolean isJson(String text) {
        try {
            // Only an object passes: "[1]" and "level 2" both throw here and give false.
            new JSONObject(text);
            return true;
        } catch (JSONException ex) {
            return false;
        }
    }
}
