/*
 * Holds SDK constants: the version, which getFullVersion returns as "android_1.0.1"; the text
 * encoding used for encryption and URL encoding; and MessageType, which maps each log kind to a
 * fixed number from 1 to 15, returned by index().
 */
package com.netease.dega.info;

public final class SDKInfo {

    public static final String verNum = "1.0.1";
    public static final String version = "android";

    public static final String ENCODING = "UTF-8";

    public static String getFullVersion() {
        return version + "_" + verNum;
    }

    public enum MessageType {

        DEVICE(1), RESUME(2), PAUSE(3), KILL(4), CUSTOM_EVENT(5), PAY(6), ITEM_BUY(7), YB_USE(8), REAWRD(9), LOGIN_ROLE(
                10), LOGOUT_ROLE(11), UPGRADE(12), MISSION(13), STAGE(14), ITEM_USE(15);

        private final int idx;

        MessageType(int idx) {
            this.idx = idx;
        }

        public int index() {
            return idx;
        }

    }
}
