/*
 * Stand-in for the WeChat SDK, a sign-in and share service: registering an app only logs its id.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public final class WXAPIFactory {

    /**
     * appId goes unused here, unlike WeChat's factory, which binds the returned API to it.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i("WeChat", "registerApp: " + id);
                return true;
            }
        };
    }
}
