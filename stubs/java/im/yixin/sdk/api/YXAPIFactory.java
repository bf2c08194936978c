/*
 * Stand-in for the Yixin SDK, a sign-in and share service: just what the game's yxapi classes call.
 * Yixin's requests and responses arrive as an intent's extras (see YXAPIFactory).
 */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public final class YXAPIFactory {

    public static IYXAPI createYXAPI(Context context, final String appId) {
        return new IYXAPI() {
            @Override
            public boolean registerApp() {
                Log.i("Yixin", "registerApp: " + appId);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, BaseYXEntryActivity activity) {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    return false;
                }
                // extras "resp_type" (2 auth, 1 share) or "req_type" (3 show message, 1 send message)
                switch (extras.getInt("resp_type")) {
                case 2:
                    activity.onResp(new SendAuthToYX.Resp(extras));
                    return true;
                case 1:
                    activity.onResp(new SendMessageToYX.Resp(extras));
                    return true;
                }
                switch (extras.getInt("req_type")) {
                case 3:
                    activity.onReq(new ShowYXMessageFromYX.Req(extras));
                    return true;
                case 1:
                    activity.onReq(new SendMessageToYX.Req(extras));
                    return true;
                }
                return false;
            }
        };
    }
}
