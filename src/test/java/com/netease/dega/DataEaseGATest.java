/*
 * Tests DataEaseGA end to end under Robolectric. Each test resets the SDK's static state and
 * drives init, resume, pause, event and currency calls on a resumed Activity. It then idles the
 * SDK's looper and reads back the decrypted rows, the DEGA log lines or the debug text file. The
 * checks fix the JSON key order, the row order, which calls record a Resume or Pause, and the
 * error each misuse logs.
 */
package com.netease.dega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import applog.LogServer;

import com.netease.dega.data.DataBaseHelper;
import com.netease.dega.data.SqliteWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataEaseGATest {

    /**
     * Set up to resumed before each test, so init sees a running Activity and its callbacks see
     * only later transitions.
     */
    private ActivityController<Activity> game;

    @Before
    public void startBeforeInit() throws Exception {
        // The SDK keeps its state in statics, as in a game's process: each test starts it anew.
        DataEaseGA.bInit.set(false);
        // autoMonitor is private, so it is cleared through reflection.
        Field autoMonitor = DataEaseGA.class.getDeclaredField("autoMonitor");
        autoMonitor.setAccessible(true);
        autoMonitor.setBoolean(null, false);
        Field dbHelper = SqliteWriter.class.getDeclaredField("dbHelper");
        dbHelper.setAccessible(true);
        // Robolectric gives each test a new application and files; a helper built on this one
        // points the writer at this test's empty database.
        dbHelper.set(null, new DataBaseHelper(RuntimeEnvironment.getApplication()));
        game = Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * Without INTERNET, init logs a permission error and the SDK stays uninitialized.
     */
    private static void grantInternet() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /** The stored logs, decrypted, once the SDK's thread has handled its messages. */
    private static List<String> storedLogs() throws Exception {
        // Idling first lets every queued message be handled, so the rows read match all calls made
        // so far.
        shadowOf(DataEaseGA.handlerThread.getLooper()).idle();
        List<String> logs = new ArrayList<String>();
        try (Cursor cursor = SqliteWriter.selectAll()) {
            while (cursor.moveToNext()) {
                // Column 1 is log_data; the stored text is encrypted, so it is decrypted for the
                // checks.
                logs.add(LogServer.decrypt(cursor.getString(1)));
            }
        }
        return logs;
    }

    /**
     * Also idles first, since resume and pause lines are written on the SDK's thread; priority is
     * Log.DEBUG or Log.ERROR.
     */
    private static List<String> logged(int priority) {
        shadowOf(DataEaseGA.handlerThread.getLooper()).idle();
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DEGA")) {
            if (item.type == priority) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    private static File textLog() {
        return new File(Environment.getExternalStorageDirectory(), "_dega_app.log");
    }

    @Test
    public void initStoresTheDeviceLog() throws Exception {
        grantInternet();
        // The operator code is split as the assertion below shows: its first three digits become
        // mcc and the rest mnc.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkOperator("46001");
        DataEaseGA.init(game.get(), "app", "channel");

        assertTrue(DataEaseGA.isSDKInitialized());
        List<String> logs = storedLogs();
        // No call besides init, so the device log is the only row.
        assertEquals(1, logs.size());
        assertTrue(logs.get(0), logs.get(0).startsWith("{\"name\":\"Device\",\"time\":"));
        assertTrue(logs.get(0), logs.get(0).contains("\"deviceOS\":\"Android\""));
        assertTrue(logs.get(0), logs.get(0).contains("\"mnc\":\"01\",\"mcc\":\"460\""));
        // not an emulator: release mode writes no text file
        assertFalse(textLog().exists());
    }

    @Test
    public void eventsChargeAndYuanBaoUseAreStored() throws Exception {
        grantInternet();
        DataEaseGA.init(game.get(), "app", "channel");
        DEGAEvent.onEvent("start");
        DEGAEvent.onEvent("level", "{\"level\":2}");
        // A map is turned into JSON text, as the assertion on row 3 shows.
        DEGAEvent.onEvent("buy", Collections.<String, Object>singletonMap("item", "sword"));
        DEGAVirtualCurrency.onCharge("alipay", "CNY", 6, 60, 6, 66, 6);
        DEGAVirtualCurrency.onYuanBaoUse("sword", 10, 2, 56, 4);

        List<String> logs = storedLogs();
        // Row 0 is init's device log, then one row per call in call order, since a single thread
        // stores them.
        assertEquals(6, logs.size());
        assertTrue(logs.get(1), logs.get(1).contains("\"eventID\":\"start\",\"values\":\"\""));
        // values is kept as a string, so its inner quotes come back escaped.
        assertTrue(logs.get(2), logs.get(2).contains("\"eventID\":\"level\",\"values\":\"{\\\"level\\\":2}\""));
        assertTrue(logs.get(3), logs.get(3).contains("\"eventID\":\"buy\",\"values\":\"{\\\"item\\\":\\\"sword\\\"}\""));
        assertTrue(logs.get(4), logs.get(4).startsWith("{\"name\":\"Pay\""));
        // The seven arguments land as currencyAmount 6, payYb 60, freeYb 6, totalPayYb 66 and
        // totalFreeYb 6; the role id is empty and the level "0".
        assertTrue(logs.get(4), logs.get(4).endsWith("\"roleId\":\"\",\"level\":\"0\",\"payChannel\":\"alipay\",\"currencyType\":\"CNY\","
                + "\"currencyAmount\":6,\"payYb\":60,\"freeYb\":6,\"totalPayYb\":66,\"totalFreeYb\":6}"));
        assertTrue(logs.get(5), logs.get(5).startsWith("{\"name\":\"YuanBaoUse\""));
        assertTrue(logs.get(5), logs.get(5).endsWith("\"reason\":\"sword\",\"costPayYb\":10,\"costFreeYb\":2,\"leftPayYb\":56,\"leftFreeYb\":4}"));
    }

    @Test
    public void manualResumeInitsFromTheManifest() {
        grantInternet();
        // onResume without init initializes from the application's meta-data, the same source
        // whose DEGA_CHANNEL_ID the next test removes.
        DataEaseGA.onResume(game.get());

        assertTrue(DataEaseGA.isSDKInitialized());
        assertEquals("YOUR_DEGA_APP_ID", DataEaseGA.getAppId());
        assertEquals("YOUR_DEGA_CHANNEL_ID", DataEaseGA.getChannelId());
        List<String> logged = logged(Log.DEBUG);
        assertTrue(logged.toString(), logged.contains("Resume: android.app.Activity"));
    }

    @Test
    public void manualResumeWithoutAChannelInTheManifestTakesTheDefault() {
        grantInternet();
        Application application = RuntimeEnvironment.getApplication();
        // Robolectric builds this package info from the manifest; removing the key leaves no
        // channel for onResume to read.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.metaData.remove("DEGA_CHANNEL_ID");
        DataEaseGA.onResume(game.get());

        // With no channel in the meta-data, onResume takes "DataEase".
        assertEquals("DataEase", DataEaseGA.getChannelId());
        // the device log is stored before the test ends
        shadowOf(DataEaseGA.handlerThread.getLooper()).idle();
    }

    @Test
    public void manualSessionAfterInitWithTheApplication() {
        grantInternet();
        DataEaseGA.init(RuntimeEnvironment.getApplication(), "app", "channel");
        DataEaseGA.onResume(game.get(), "app", "channel");
        DataEaseGA.onPause(game.get());
        game.pause();

        List<String> logged = logged(Log.DEBUG);
        assertTrue(logged.toString(), logged.contains("Resume: android.app.Activity"));
        // only the manual pause is recorded: without an Activity, init registers no callbacks
        assertEquals(1, Collections.frequency(logged, "Pause: android.app.Activity"));
    }

    @Test
    public void lifecycleCallbacksRecordResumeAndPauseByThemselves() {
        grantInternet();
        DataEaseGA.init(game.get(), "app", "channel");
        game.pause().resume();
        DataEaseGA.onPause(game.get());

        List<String> logged = logged(Log.DEBUG);
        // Three calls, yet only one Pause and one Resume are counted, so the manual onPause after
        // the callbacks adds no further Pause.
        assertEquals(1, Collections.frequency(logged, "Pause: android.app.Activity"));
        assertEquals(1, Collections.frequency(logged, "Resume: android.app.Activity"));
    }

    @Test
    public void debugModeAlsoWritesTheTextFile() throws Exception {
        // With Build.MODEL set to "sdk" the text file is written, whereas under the default model
        // in initStoresTheDeviceLog it is not.
        ShadowBuild.setModel("sdk");
        grantInternet();
        DataEaseGA.init(game.get(), "app", "channel");
        DEGAEvent.onEvent("start");
        // Called only to idle the SDK's thread, so both logs are stored and written.
        storedLogs();

        String text = new String(Files.readAllBytes(textLog().toPath()), StandardCharsets.UTF_8);
        String[] lines = text.split("\n");
        // One line per stored log in the same order: the device log, then the event.
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].startsWith("{\"name\":\"Device\""));
        assertTrue(lines[1], lines[1].contains("\"eventID\":\"start\""));
    }

    @Test
    public void mistakesLogTheirErrorAndStoreNothing() throws Exception {
        // No INTERNET yet and no init, so each call below fails with its own message and stores
        // nothing.
        DEGAEvent.onEvent("start");
        DEGAVirtualCurrency.onCharge("alipay", "CNY", 6, 60, 6, 66, 6);
        DEGAVirtualCurrency.onYuanBaoUse("sword", 10, 2, 56, 4);
        DataEaseGA.onPause(game.get());
        DataEaseGA.onKill();
        // An empty app id is rejected, so this onResume does not initialize.
        DataEaseGA.onResume(game.get(), "", "channel");
        // Init fails on the missing permission, so the SDK stays uninitialized.
        DataEaseGA.init(game.get(), "app", "channel");
        assertFalse(DataEaseGA.isSDKInitialized());

        grantInternet();
        // Now init succeeds and queues the device log, the one row the last assertion counts.
        DataEaseGA.init(game.get(), "app", "channel");
        DEGAEvent.onEvent("");
        // "level 2" is not a JSON object, so the event is refused.
        DEGAEvent.onEvent("level", "level 2");

        String[] expected = {
            "DEGAEvent.onEvent() Exception: SDK not initialized.",
            "DEGAItem.onPurchase() Exception: SDK not initialized.",
            "DEGAItem.onPurchase() Exception: SDK not initialized.",
            "DataEaseGA.onPause() Exception: SDK not initialized.",
            "DataEaseGA.onKill() Exception: SDK not initialized.",
            "DataEaseGA.onResume() Exception: APP ID not allow empty. Please check it.",
            "stop working...application do not have permission to send data",
            "DEGAEvent.onEvent() Exception: event id is empty.",
            "DEGAEvent.onEvent() Exception: values should be a json string.",
        };
        List<String> errors = logged(Log.ERROR);
        // Messages are compared by prefix, since one may carry more after these words; the size
        // check also proves no other error was logged.
        assertEquals(errors.toString(), expected.length, errors.size());
        for (int i = 0; i < expected.length; i++) {
            assertTrue(errors.get(i), errors.get(i).startsWith(expected[i]));
        }
        // only init's device log is stored
        assertEquals(1, storedLogs().size());
    }
}
