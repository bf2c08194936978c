/*
 * Keeps the ids as constants and the token fields as mutable statics, which stay null or 0 until
 * something assigns them.
 */
package com.netease.rz.DK;

/**
 * The ids that the game registers with Yixin and WeChat (placeholders for the game's own), and the
 * token that Yixin's OAuth answer gives.
 */
public final class CCYixinGlobalConstant {

    public static final String GameID = "YOUR_YIXIN_APP_ID";
    public static final String GameSecret = "YOUR_YIXIN_APP_SECRET";
    public static final String WXGameID = "YOUR_WECHAT_APP_ID";

    public static String AccessToken = null;
    public static String RefreshToken = null;
    public static String TokenType = null;
    public static long ExpireIn = 0;
}
