/*
 * Runs one SDK session under Robolectric and prints what is left. It calls init on a resumed
 * Activity, logs an event, a charge and a spend, then pauses and resumes. It calls onKill and
 * polls until the upload has emptied the log table. It then hands YXEntryActivity a sign-in
 * answer, sends two broadcasts, lets the main looper deliver them and prints the root check.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.netease.dega.DEGAEvent;
import com.netease.dega.DEGAVirtualCurrency;
import com.netease.dega.DataEaseGA;
import com.netease.dega.data.SqliteWriter;
import com.netease.rz.DK.yxapi.YXEntryActivity;
import com.netease.rz.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start: does the host's part (Android's, Yixin's, WeChat's) for the library and the game's
 * Android glue, under Robolectric, and prints what happens. An example, not a test: it asserts
 * nothing. Run it next to the log collector stand-in as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Android grants the manifest's permissions at install.
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET);
        // setup() takes the activity through create, start and resume, so init is given a live
        // Activity.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();

        // The game's part.
        DataEaseGA.init(game.get(), "demo-app", "demo-channel");
        DEGAEvent.onEvent("stage_clear", "{\"stage\":3}");
        DEGAVirtualCurrency.onCharge("alipay", "CNY", 6, 60, 6, 60, 6);
        DEGAVirtualCurrency.onYuanBaoUse("sword", 10, 0, 50, 6);
        // Given an Activity, init registers lifecycle callbacks, so this pause and resume are
        // recorded without manual calls.
        game.pause().resume();
        DataEaseGA.onKill();
        // Robolectric runs nothing on the SDK's looper until it is idled; idle handles the queued
        // logs and then the kill message, which starts the upload.
        shadowOf(DataEaseGA.handlerThread.getLooper()).idle();
        // Replies arrive asynchronously, so this polls up to 100 times 100 ms, ten seconds, until
        // successful replies have deleted every row.
        for (int i = 0; i < 100 && rowsLeft() > 0; i++) {
            Thread.sleep(100);
        }
        System.out.println("Logs left unsent: " + rowsLeft());

        // Yixin answers a sign-in, then Yixin and WeChat start.
        Intent auth = new Intent(application, YXEntryActivity.class).putExtra("resp_type", 2)
                .putExtra("errCode", 0).putExtra("code", "demo-code");
        Robolectric.buildActivity(YXEntryActivity.class, auth).create();
        application.sendBroadcast(new Intent("im.yixin.sdk.api.ACTION_START"));
        application.sendBroadcast(new Intent("com.tencent.mm.sdk.openapi.ACTION_REFRESH"));
        // Runs main-looper work due within 500 ms of simulated time, so whatever the broadcasts
        // queued runs before the check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        System.out.println("Utility.isDeviceRooted(): " + Utility.isDeviceRooted());
    }

    private static int rowsLeft() {
        try (Cursor rows = SqliteWriter.selectAll()) {
            return rows.getCount();
        }
    }
}
