/*
 * Stand-in for the Yixin SDK, a sign-in and share service: just what the game's yxapi classes call.
 * Yixin's requests and responses arrive as an intent's extras (see YXAPIFactory).
 */
package im.yixin.sdk.api;

import android.os.Bundle;

public final class SendAuthToYX {

    /** Yixin's answer to a sign-in: the authorization code when errCode is 0. */
    public static class Resp extends BaseResp {

        public String code;

        public Resp(Bundle extras) {
            super(extras);
            code = extras.getString("code");
        }

        @Override
        public int getType() {
            return 2;
        }
    }
}
