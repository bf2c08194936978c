/*
 * Stand-in for the Yixin SDK, a sign-in and share service: just what the game's yxapi classes call.
 * Yixin's requests and responses arrive as an intent's extras (see YXAPIFactory).
 */
package im.yixin.sdk.api;

import android.os.Bundle;

public final class ShowYXMessageFromYX {

    /** Yixin asks the game to show a message; extInfo is what the game put in it. */
    public static class Req extends BaseReq {

        public String extInfo;

        public Req(Bundle extras) {
            super(extras);
            extInfo = extras.getString("extInfo");
        }

        @Override
        public int getType() {
            return 3;
        }
    }
}
