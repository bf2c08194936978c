/*
 * Entry activity that the Yixin SDK calls back with responses and requests. Login and share
 * results go to the Unity object "PublishChannelHandler" as messages, and the user sees a toast.
 * Requests to show app content forward extInfo to "YixinIntergrator". Each handled callback ends
 * in StartFinishingMe, which closes the activity shortly afterwards. A separate helper trades an
 * auth code for tokens and stores them in the static fields of CCYixinGlobalConstant.
 */
package com.netease.rz.DK.yxapi;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.netease.rz.DK.CCYixinGlobalConstant;
import com.unity3d.player.UnityPlayer;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendAuthToYX;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.ShowYXMessageFromYX;
import im.yixin.sdk.api.YXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;
import org.json.JSONTokener;

public class YXEntryActivity extends BaseYXEntryActivity {

	/** 由于易信不同版本的相关api核心协议略有区别。朋友圈共享api所需的协议版本用此常量标注 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * The base activity asks for the API here, so every callback is bound to
	 * CCYixinGlobalConstant.GameID.
	 */
	@Override
	protected IYXAPI getIYXAPI() {
		return YXAPIFactory.createYXAPI(this, CCYixinGlobalConstant.GameID);
	}

	/**
	 * Branches first on the response type and then on errCode, since the cast and the Unity
	 * message depend on both.
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.i("Yixin.SDK.YXEntryActivity", "onResp called: errCode=" + resp.errCode +",errStr="+resp.errStr+  ",transaction=" +resp.transaction);
		switch (resp.getType()) {
		// Type 2 is handled as SendAuthToYX.Resp, so the cast below relies on that pairing.
		case 2: {
			final SendAuthToYX.Resp resp1 = (SendAuthToYX.Resp) resp;
			Log.i("Yixin.SDK.YXEntryActivity", "onResp called: resp1.errCode=" + resp1.errCode);
			// Only errCode 0, -1, -2 and -4 are handled; any other value gives no toast and no
			// Unity message, and StartFinishingMe is never called, so the activity stays open.
			switch (resp1.errCode) {
				case 0: {
					Log.i("Yixin.SDK.YXEntryActivity", "onResp called: ok resp2.errCode=" + resp1.errCode);
					Toast.makeText(YXEntryActivity.this, "授权成功", Toast.LENGTH_LONG).show();
					// On success Unity gets the raw auth code in resp1.code, not a token.
					UnityPlayer.UnitySendMessage("PublishChannelHandler", "OnGetAuthCode", resp1.code);
					StartFinishingMe();
				}
					break;

				case -1: {
					Toast.makeText(YXEntryActivity.this, "失败", Toast.LENGTH_LONG).show();
					// Every failure reaches Unity through the same "HandleFailedOauthCode" method,
					// and the errCode is passed as text (for example "-2") so the Unity side can
					// tell the cases apart.
					UnityPlayer.UnitySendMessage("PublishChannelHandler", "HandleFailedOauthCode", String.valueOf(resp1.errCode));
					StartFinishingMe();
				}
					break;

				case -2: {
					Toast.makeText(YXEntryActivity.this, "用户取消", Toast.LENGTH_LONG).show();
					UnityPlayer.UnitySendMessage("PublishChannelHandler", "HandleFailedOauthCode", String.valueOf(resp1.errCode));
					StartFinishingMe();
				}
					break;
				case -4:
				{
					Toast.makeText(YXEntryActivity.this, "用户拒绝", Toast.LENGTH_LONG).show();
					Log.e("Yixin.SDK.YXEntryActivity", "UnitySendMessage succ");
					UnityPlayer.UnitySendMessage("PublishChannelHandler", "HandleFailedOauthCode", String.valueOf(resp1.errCode));
					StartFinishingMe();
				}
				break;
				
			}
		}
			break;
		// Type 1 is handled as SendMessageToYX.Resp; resp1 here shadows nothing, because the type
		// 2 variable is scoped to its own braces.
		case 1:
			final SendMessageToYX.Resp resp1 = (SendMessageToYX.Resp) resp;
			switch (resp1.errCode) {

				// A successful share only shows a toast; Unity is told only of failures, through
				// "HandleSendFailedMessageReturn" with a reason string.
				case 0: {
					Log.i("Yixin.SDK.YXEntryActivity", "onResp called: resp1.errCode=" + resp1.errCode);
					Toast.makeText(YXEntryActivity.this, "分享成功", Toast.LENGTH_LONG).show();
					StartFinishingMe();
				}
					break;

				case -1: {
					UnityPlayer.UnitySendMessage("PublishChannelHandler", "HandleSendFailedMessageReturn","分享失败");
					Toast.makeText(YXEntryActivity.this, "分享失败", Toast.LENGTH_LONG).show();
					StartFinishingMe();
				}
					break;

				case -2: {
					UnityPlayer.UnitySendMessage("PublishChannelHandler", "HandleSendFailedMessageReturn","用户取消");
					Toast.makeText(YXEntryActivity.this, "用户取消", Toast.LENGTH_LONG).show();
					StartFinishingMe();
				}
					break;
				case -3:
				{
					UnityPlayer.UnitySendMessage("PublishChannelHandler", "HandleSendFailedMessageReturn","发送失败");
					Toast.makeText(YXEntryActivity.this, "发送失败", Toast.LENGTH_LONG).show();
					StartFinishingMe();
				}
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Schedules finish() 500 ms later on a new Handler rather than finishing at once; each call
	 * posts its own runnable.
	 */
	public void StartFinishingMe()
	{
		Log.i("Yixin.SDK.YXEntryActivity","StartFinishingMe");
		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one, such as the callback thread used here.
		Handler handler = new Handler();   
		handler.postDelayed(new Runnable() { 
		    @Override  
		    public void run() {   
		    	finish();
		    } 

		}, 500); 
	}

	/**
	 * Only request types 3 and 1 are acted on; other types are logged above and then ignored
	 * without finishing.
	 */
	@Override
	public void onReq(BaseReq req) {
	    Log.i("YX-SDK-Client", "onReq called: transaction=" + req.transaction);
		switch (req.getType())
		{
		case 3:
		{
			final ShowYXMessageFromYX.Req req1 = (ShowYXMessageFromYX.Req)req;
			String appExtendInfo = req1.extInfo;
			// extInfo is passed on as-is, so a null value reaches Unity unchanged.
			UnityPlayer.UnitySendMessage("YixinIntergrator", "ParseAppExtendInfo", appExtendInfo);
			StartFinishingMe();
		}
		break;
		// Shows the incoming message's title, description and transaction in a debug toast;
		// req1.message must be non-null or this throws.
		case 1:
		{
		    final SendMessageToYX.Req req1 = (SendMessageToYX.Req) req;
		    showMsg("demo回调-SendMessageToYX.Req", "title=" + req1.message.title, "desc=" + req1.message.description, "transcion=" + req1.transaction);
		    StartFinishingMe();
		}
		break;
		default:
		{
			
		}
		break;
		}
	}
	
	/**
	 * Joins the values under a header, one per line; for example showMsg("x", "a", "b") gives
	 * "------api:x-----\na\nb". It logs this at error level and shows it as a short toast.
	 */
	public void showMsg(String apiName, String... values) {
		StringBuffer sb = new StringBuffer("------api:" + apiName + "-----");
		for(String v : values) {
			sb.append("\n");
			sb.append(v);
		}
		Log.e("Game.SDK.API", sb.toString());

		// Uses the application context, so the toast does not depend on this activity still being
		// alive.
		Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Swaps an auth code for tokens with one HTTP request to the Yixin token endpoint; all
	 * parameters travel in the URL query.
	 */
	private void getTokenByHttpPost(String code) {  
        try{  
            URL url=new URL("https://game.yixin.im/oauth/token?client_id="+CCYixinGlobalConstant.GameID+"&client_secret="+CCYixinGlobalConstant.GameSecret+"&grant_type=authorization_code&code=" + code);  
            URLConnection conn = url.openConnection();  
  
            // For an HttpURLConnection, enabling output makes the request a POST, even though the
            // body written below is empty.
            conn.setDoOutput(true);  
            // Connect timeout is 50000 ms (50 s); no read timeout is set, so a stalled response
            // can block the calling thread.
            conn.setConnectTimeout(50000);                   
            OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());  
            out.write(""); // post的关键,实际并没有参数    
            out.flush();  
  
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));  
            String line;  
            StringBuilder data = new StringBuilder();  
            // Every line is kept with a trailing newline, so the body is rebuilt in full before
            // parsing.
            while ((line = in.readLine()) != null) {  
                data.append(line + "\n");  
            }  
              
            out.close();  
            in.close();    
            
            // The body is parsed only if it looks like a JSON object; any other body, such as an
            // HTML error page, is shown as a failure toast.
            if(data.toString().length() > 0 && data.toString().startsWith("{"))
            {
            	//get access_token
                JSONTokener jsonParser = new JSONTokener(data.toString());
                JSONObject object = (JSONObject)jsonParser.nextValue();
            	// The four fields are read in order, and getString/getLong throw if a key is
            	// missing, so an incomplete response can leave some statics updated and others
            	// stale.
            	CCYixinGlobalConstant.AccessToken = object.getString("access_token");
            	CCYixinGlobalConstant.ExpireIn = object.getLong("expires_in");
            	CCYixinGlobalConstant.RefreshToken = object.getString("refresh_token");
            	CCYixinGlobalConstant.TokenType = object.getString("token_type");
            	Toast.makeText(this, "获取token成功：code=" +code + ", token=" + CCYixinGlobalConstant.AccessToken   , Toast.LENGTH_LONG).show(); 
            }
            else
            {
                Toast.makeText(this, "获取token失败：" + data.toString()   , Toast.LENGTH_LONG).show(); 
            }
            // tokens are not written to the log, only whether they are present
            Log.i("YX-SDK-Client", "access_token=" + (CCYixinGlobalConstant.AccessToken == null ? "null" : "<redacted>") +",token_type="+CCYixinGlobalConstant.TokenType  +",refresh_token="+(CCYixinGlobalConstant.RefreshToken == null ? "null" : "<redacted>")  +",expires_in="+CCYixinGlobalConstant.ExpireIn ); 
        }catch(Exception e){  
    	   // All failures, whether network, I/O or JSON, end here, and the caller is not told.
    	   e.printStackTrace();
           Log.i("YX-SDK-Client","Exception=" + e.getMessage());  
        }           
    } 
}
