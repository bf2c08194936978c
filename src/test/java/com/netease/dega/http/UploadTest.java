/*
 * Tests the upload path against a local collector that is reached through the JVM proxy
 * properties. A send while the collector is down must leave every log pending. onKill must then
 * deliver all eight logs and empty the table. The sender thread must stop on kill and start again
 * on demand. Each received line is checked for app, channel, version, row id and log name.
 */
package com.netease.dega.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;

import applog.LogServer;

import com.netease.dega.DEGAEvent;
import com.netease.dega.DEGAVirtualCurrency;
import com.netease.dega.DataEaseGA;
import com.netease.dega.data.SqliteWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @After
    public void clearProxy() {
        // System properties are JVM-wide, so the proxy setting is cleared to keep it from reaching
        // later tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static int count(Cursor cursor) {
        // try-with-resources closes each cursor once it has been counted.
        try (Cursor rows = cursor) {
            return rows.getCount();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times 50 ms, twenty seconds, then asserts, so a timeout fails the test.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aFailedSendKeepsTheLogsAndTheCollectorGetsThemOnKill() throws Exception {
        // The collector is reached through the JVM's proxy setting; first it is down.
        ServerSocket collector = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        int downPort;
        // A port bound and then released has no listener, so requests through it are refused.
        try (ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            downPort = closed.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(downPort));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        DataEaseGA.init(Robolectric.buildActivity(Activity.class).setup().get(), "app", "channel");
        assertTrue(HttpUtils.messageSenderThread.isAlive());
        for (int i = 0; i < 4; i++) {
            DEGAEvent.onEvent("stage" + i);
        }
        DEGAVirtualCurrency.onCharge("alipay", "CNY", 6, 60, 6, 66, 6);
        DEGAVirtualCurrency.onYuanBaoUse("sword", 10, 2, 56, 4);
        // a log longer than one URL holds goes alone
        DEGAEvent.onEvent("story", Collections.<String, Object>singletonMap("text", "a".repeat(1500)));
        // Idling stores all eight logs before the send reads them.
        shadowOf(DataEaseGA.handlerThread.getLooper()).idle();

        HttpUtils.sendDataToServer();
        // sendDataToServer tags each batch 1 before its request, and onFailure tags it 0 again;
        // the wait is for select to count all eight once every refused request is handled.
        waitFor(() -> count(SqliteWriter.select()) == 8);

        // Synchronized, since the collector thread adds lines while the test reads the size.
        List<String> received = Collections.synchronizedList(new ArrayList<String>());
        new Thread(() -> LogServer.serve(collector, received::add)).start();
        System.setProperty("http.proxyPort", String.valueOf(collector.getLocalPort()));
        DataEaseGA.onKill();
        // Success deletes a batch's rows, so eight lines received and an empty table mean each log
        // arrived and was removed.
        waitFor(() -> received.size() == 8 && count(SqliteWriter.selectAll()) == 0);
        collector.close();
        // onKill also stops the sender thread
        HttpUtils.messageSenderThread.join(5000);
        assertFalse(HttpUtils.messageSenderThread.isAlive());
        // and a later start runs a new one
        HttpUtils.createHttpThread();
        assertTrue(HttpUtils.messageSenderThread.isAlive());
        HttpUtils.interruptHttpThread();

        // more logs than one URL holds go in further requests
        int requests = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DEGA")) {
            requests += item.msg.startsWith("HttpUtils.sendDataToServer : sendDataToServer succeed.") ? 1 : 0;
        }
        // A batch closes when its encoded text passes MAX_URL_LENGTH, moving the last log to the
        // next batch unless it stands alone; only successful replies log "succeed", so the refused
        // sends are not counted.
        assertEquals(3, requests);
        String[] names = {"Device", "CustomEvent", "CustomEvent", "CustomEvent", "CustomEvent", "Pay", "YuanBaoUse", "CustomEvent"};
        // the requests may be answered in either order
        Set<String> ids = new HashSet<String>();
        for (String line : received) {
            // The fourth space-separated field is the row id; ids start at 1 in insert order in
            // the new database, so names[id - 1] is the log stored under it.
            String id = line.split(" ")[3];
            ids.add(id);
            assertTrue(line, line.matches("app channel android_1\\.0\\.1 " + id + " \\{\"name\":\""
                    + names[Integer.parseInt(id) - 1] + "\".*"));
        }
        // Eight distinct ids over eight lines means each row arrived exactly once.
        assertEquals(names.length, ids.size());
    }
}
