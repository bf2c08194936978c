/*
 * Starts the SDK's background sending at init and stops it on kill.
 */
package com.netease.dega.usual;

import com.netease.dega.data.SqliteWriter;
import com.netease.dega.http.HttpUtils;

/**
 * The state that init sets up and onKill releases.
 */
public final class ObjectUtils {

    public static void setUp() {
        // Rows left in sending by an earlier process never got an answer: they are pending again.
        SqliteWriter.reset();
        HttpUtils.createHttpThread();
    }

    public static void cleanUp() {
        // Interrupting ends the sender thread; createHttpThread can later start a new one, since
        // it replaces only a thread that is no longer alive.
        HttpUtils.interruptHttpThread();
    }
}
