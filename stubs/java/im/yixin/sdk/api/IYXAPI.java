/*
 * Stand-in for the Yixin SDK, a sign-in and share service: just what the game's yxapi classes call.
 * Yixin's requests and responses arrive as an intent's extras (see YXAPIFactory).
 */
package im.yixin.sdk.api;

import android.content.Intent;

public interface IYXAPI {

    boolean registerApp();

    /** Turns the intent into Yixin's request or response and hands it to the activity. */
    boolean handleIntent(Intent intent, BaseYXEntryActivity activity);
}
