/*
 * Stand-in for Unity, the engine that hosts the game: what the game's Android code sends to a
 * Unity object goes to the log.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
