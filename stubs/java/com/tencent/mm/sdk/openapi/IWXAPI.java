/*
 * Stand-in for the WeChat SDK, a sign-in and share service: just what WXAppRegister calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);
}
