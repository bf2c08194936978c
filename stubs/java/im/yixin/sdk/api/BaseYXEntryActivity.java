/*
 * Stand-in for the Yixin SDK, a sign-in and share service: just what the game's yxapi classes call.
 * Yixin's requests and responses arrive as an intent's extras (see YXAPIFactory).
 */
package im.yixin.sdk.api;

import android.app.Activity;
import android.os.Bundle;

/** The activity that Yixin starts with its requests and responses. */
public abstract class BaseYXEntryActivity extends Activity {

    protected abstract IYXAPI getIYXAPI();

    public abstract void onReq(BaseReq req);

    public abstract void onResp(BaseResp resp);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIYXAPI().handleIntent(getIntent(), this);
    }
}
