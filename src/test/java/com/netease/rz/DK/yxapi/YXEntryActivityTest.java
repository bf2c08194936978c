/*
 * Starts YXEntryActivity under Robolectric with intents shaped the way the Yixin stub decodes
 * them. For each intent it checks the latest toast, the first line logged under the Unity tag
 * (where the UnityPlayer stub writes), and that the activity finishes 500 ms later on the main
 * looper. It also fires the two start broadcasts, reads the app ids that the Yixin and WeChat
 * stubs log, and checks Utility.isDeviceRooted against a PATH scan for su.
 */
package com.netease.rz.DK.yxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.netease.rz.DK.CCYixinGlobalConstant;
import com.netease.rz.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YXEntryActivityTest {

    /**
     * The stub's handleIntent reads resp_type first, and a missing key reads as 0, so a req_type
     * intent falls through to the request switch; "t1" fills the transaction field.
     */
    private static Intent fromYixin(String typeKey, int type) {
        return new Intent(RuntimeEnvironment.getApplication(), YXEntryActivity.class).putExtra(typeKey, type)
                .putExtra("transaction", "t1");
    }

    /** Yixin starts the activity with the intent: it toasts, tells Unity (or not) and finishes after 500 ms. */
    private static void assertHandled(Intent intent, String toast, String toUnity) {
        // Both are cleared for each case; otherwise a case that shows no toast or sends nothing to
        // Unity would read the previous case's toast or Unity line.
        ShadowToast.reset();
        ShadowLog.clear();
        // create() runs the base onCreate, which passes the intent to handleIntent at once, so the
        // toast and the Unity line already exist when the checks run.
        YXEntryActivity activity = Robolectric.buildActivity(YXEntryActivity.class, intent).create().get();

        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        assertEquals(toUnity, unity.isEmpty() ? null : unity.get(0).msg);
        // idleFor advances the main looper's clock and runs whatever falls due, so not finished at
        // 499 ms but finished one millisecond later pins the delay to 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void authResponses() {
        // errCode 0 passes the code extra to OnGetAuthCode; -1, -2 and -4 each get their own toast
        // and pass the number itself to HandleFailedOauthCode.
        assertHandled(fromYixin("resp_type", 2).putExtra("errCode", 0).putExtra("code", "c0de"),
                "授权成功", "PublishChannelHandler.OnGetAuthCode(c0de)");
        assertHandled(fromYixin("resp_type", 2).putExtra("errCode", -1), "失败", "PublishChannelHandler.HandleFailedOauthCode(-1)");
        assertHandled(fromYixin("resp_type", 2).putExtra("errCode", -2), "用户取消", "PublishChannelHandler.HandleFailedOauthCode(-2)");
        assertHandled(fromYixin("resp_type", 2).putExtra("errCode", -4), "用户拒绝", "PublishChannelHandler.HandleFailedOauthCode(-4)");
    }

    @Test
    public void shareResponses() {
        // Only a failed share reaches Unity, carrying its toast text; a success sends nothing,
        // hence null.
        assertHandled(fromYixin("resp_type", 1).putExtra("errCode", 0), "分享成功", null);
        assertHandled(fromYixin("resp_type", 1).putExtra("errCode", -1), "分享失败", "PublishChannelHandler.HandleSendFailedMessageReturn(分享失败)");
        assertHandled(fromYixin("resp_type", 1).putExtra("errCode", -2), "用户取消", "PublishChannelHandler.HandleSendFailedMessageReturn(用户取消)");
        assertHandled(fromYixin("resp_type", 1).putExtra("errCode", -3), "发送失败", "PublishChannelHandler.HandleSendFailedMessageReturn(发送失败)");
    }

    @Test
    public void requests() {
        assertHandled(fromYixin("req_type", 3).putExtra("extInfo", "room=7"), null, "YixinIntergrator.ParseAppExtendInfo(room=7)");
        assertHandled(fromYixin("req_type", 1).putExtra("title", "Hi").putExtra("description", "Come play"),
                "------api:demo回调-SendMessageToYX.Req-----\ntitle=Hi\ndesc=Come play\ntranscion=t1", null);
    }

    @Test
    public void broadcastsRegisterTheAppIds() {
        Application application = RuntimeEnvironment.getApplication();
        application.sendBroadcast(new Intent("im.yixin.sdk.api.ACTION_START"));
        application.sendBroadcast(new Intent("com.tencent.mm.sdk.openapi.ACTION_REFRESH"));
        // The broadcasts are delivered through the main looper, so it is idled before the logs are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("registerApp: " + CCYixinGlobalConstant.GameID, ShadowLog.getLogsForTag("Yixin").get(0).msg);
        assertEquals("registerApp: " + CCYixinGlobalConstant.WXGameID, ShadowLog.getLogsForTag("WeChat").get(0).msg);
    }

    @Test
    public void deviceIsRootedWhenSuRuns() {
        boolean suOnPath = false;
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            // The |= keeps the result true once any PATH entry holds an executable su, using the
            // PATH of the JVM that runs the test.
            suOnPath |= new File(dir, "su").canExecute();
        }
        assertEquals(suOnPath, Utility.isDeviceRooted());
    }
}
