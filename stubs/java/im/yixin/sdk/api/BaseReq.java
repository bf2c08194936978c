/*
 * Stand-in for the Yixin SDK, a sign-in and share service: just what the game's yxapi classes call.
 * Yixin's requests and responses arrive as an intent's extras (see YXAPIFactory).
 */
package im.yixin.sdk.api;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    protected BaseReq(Bundle extras) {
        transaction = extras.getString("transaction");
    }

    public abstract int getType();
}
