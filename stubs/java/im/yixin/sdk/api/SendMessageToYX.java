/*
 * Stand-in for the Yixin SDK, a sign-in and share service: just what the game's yxapi classes call.
 * Yixin's requests and responses arrive as an intent's extras (see YXAPIFactory).
 */
package im.yixin.sdk.api;

import android.os.Bundle;

public final class SendMessageToYX {

    public static class Message {
        public String title;
        public String description;
    }

    /** Yixin asks the game to send a message. */
    public static class Req extends BaseReq {

        public Message message = new Message();

        public Req(Bundle extras) {
            super(extras);
            message.title = extras.getString("title");
            message.description = extras.getString("description");
        }

        @Override
        public int getType() {
            return 1;
        }
    }

    /** Yixin's answer to a share. */
    public static class Resp extends BaseResp {

        public Resp(Bundle extras) {
            super(extras);
        }

        @Override
        public int getType() {
            return 1;
        }
    }
}
