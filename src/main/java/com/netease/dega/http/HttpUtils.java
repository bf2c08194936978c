package com.netease.dega.http;

import android.database.Cursor;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.dega.DataEaseGA;
import com.netease.dega.data.SqliteWriter;
import com.netease.dega.info.SDKInfo;
import com.netease.dega.usual.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class HttpUtils {

    private static final String URL_PREFIX = "http://applog.example/query?v=["
            + DataEaseGA.getAppId() + "][" + DataEaseGA.getChannelId() + "][" + SDKInfo.getFullVersion()
            + "]";
    private static final int MAX_URL_LENGTH = 2000 - URL_PREFIX.length();

    protected static Thread messageSenderThread = new Thread(new MessageSenderThread());

    public static void createHttpThread() {
        if (!messageSenderThread.isAlive()) {
            messageSenderThread = new Thread(new MessageSenderThread());
            messageSenderThread.start();
        }
    }

    public static void interruptHttpThread() {
        messageSenderThread.interrupt();
    }

    public static synchronized boolean sendDataToServer() {
        Logger.d("Send data to server.");
        boolean result = true;
        try {
            // field separator \u0001, log separator \u0002
            final String ENCODE_FIELD_DELIMITER = URLEncoder.encode(String
                    .valueOf('\u0001'), SDKInfo.ENCODING);
            final String ENCODE_LOG_DELIMITER = URLEncoder.encode(String.valueOf('\u0002'),
                    SDKInfo.ENCODING);
            Cursor cursor = SqliteWriter.select();
            if (readyToSend(cursor.getCount())) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    StringBuilder sbLogs = new StringBuilder();
                    StringBuilder sbIds = new StringBuilder();
                    while (!cursor.isAfterLast()) {
                        if (sbIds.length() > 0) {
                            sbIds.append(",");
                            sbLogs.append(ENCODE_LOG_DELIMITER);
                        }
                        sbIds.append(cursor.getInt(0));
                        sbLogs.append(cursor.getInt(0)).append(ENCODE_FIELD_DELIMITER).append(
                                URLEncoder.encode(cursor.getString(1), SDKInfo.ENCODING));
                        if (sbLogs.length() <= MAX_URL_LENGTH) {
                            cursor.moveToNext();
                        } else {
                            if (sbIds.indexOf(",") < 0) {
                                cursor.moveToNext();
                            } else {
                                sbIds.delete(sbIds.lastIndexOf(","), sbIds.length());
                                sbLogs.delete(sbLogs.lastIndexOf(ENCODE_LOG_DELIMITER), sbLogs.length());
                            }
                            break;
                        }
                    }
                    String url = URL_PREFIX + sbLogs.toString();
                    SqliteWriter.update(sbIds.toString(), 1);
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.get(url, new AsyncHttpResponseHandler(sbIds.toString()) {

                        @Override
                        public void onSuccess(String response) {
                            Logger.d("HttpUtils.sendDataToServer : sendDataToServer succeed.", response);
                            SqliteWriter.delete(getIds());
                        }

                        @Override
                        public void onFailure(Throwable error, String response) {
                            Logger.d("HttpUtils.sendDataToServer : sendDataToServer failed.", response);
                            SqliteWriter.update(getIds(), 0);
                        }
                    });
                }
            }
            cursor.close();
        } catch (UnsupportedEncodingException ex) {
            Logger.e("HttpUtils.sendDataToServer() Exception: ", ex.toString());
            result = false;
        }
        return result;
    }

    private static boolean readyToSend(int size) {
        // 规则：有log就发
        return (size == 0) ? false : true;
    }

}
