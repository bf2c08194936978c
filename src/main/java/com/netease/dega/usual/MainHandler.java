/*
 * Queues SDK work onto DataEaseGA.handlerThread so that it runs off the caller's thread.
 * handleMessage stores logs, writes resume and pause lines, or starts an upload on kill. Messages
 * run one at a time in the order sent, so logs are stored in call order.
 */
package com.netease.dega.usual;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.dega.DataEaseGA;
import com.netease.dega.data.SqliteWriter;
import com.netease.dega.data.TextLogger;
import com.netease.dega.http.HttpUtils;
import com.netease.dega.info.SDKInfo;
import com.netease.dega.log.BaseLog;
import com.netease.dega.log.DeviceLog;

/**
 * Runs the SDK's messages on DataEaseGA.handlerThread, so callers never wait for storage or
 * upload. The message code is an SDKInfo.MessageType index.
 */
public final class MainHandler extends Handler {

    private static MainHandler handler;

    private MainHandler(Looper looper) {
        super(looper);
    }

    /**
     * Synchronized so that two first callers cannot create two handlers; handlerThread must
     * already be started, since its looper is taken here.
     */
    private static synchronized MainHandler getHandler() {
        if (handler == null) {
            handler = new MainHandler(DataEaseGA.handlerThread.getLooper());
        }
        return handler;
    }

    public static void sendMessage(Object obj, int what) {
        getHandler().obtainMessage(what, obj).sendToTarget();
    }

    public static void sendMessage(int what) {
        sendMessage(null, what);
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes are tested in order; a BaseLog with any other code is stored, and anything else is
        // dropped.
        if (msg.what == SDKInfo.MessageType.DEVICE.index()) {
            store(new DeviceLog());
        } else if (msg.what == SDKInfo.MessageType.RESUME.index()) {
            Logger.d("Resume: ", (String) msg.obj);
        } else if (msg.what == SDKInfo.MessageType.PAUSE.index()) {
            Logger.d("Pause: ", (String) msg.obj);
        } else if (msg.what == SDKInfo.MessageType.KILL.index()) {
            HttpUtils.sendDataToServer();
        } else if (msg.obj instanceof BaseLog) {
            store((BaseLog) msg.obj);
        }
    }

    private static void store(BaseLog log) {
        SqliteWriter.insert(log);
        // In debug mode each stored log is also appended as text, one line per log.
        if (DataEaseGA.isDebugMode()) {
            TextLogger.writeLogToFile(log.toString());
        }
    }
}
