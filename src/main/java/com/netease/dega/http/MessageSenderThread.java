package com.netease.dega.http;

import com.netease.dega.usual.Logger;

final class MessageSenderThread implements Runnable {

    public static boolean on = true;

    @Override
    public void run() {
        try {
            // Sends once a minute. An interrupt during sleep ends the loop; createHttpThread
            // starts a new thread.
            while (true) {
                HttpUtils.sendDataToServer();
                Thread.sleep(60 * 1000);
            }
        } catch (Exception ex) {
            Logger.e("MessageSenderThread.run() Exception: ", ex.toString());
        }
    }

}
