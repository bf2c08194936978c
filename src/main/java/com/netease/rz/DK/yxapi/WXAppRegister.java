/*
 * On any broadcast, it ignores the intent, creates a WeChat API for the given context and
 * registers CCYixinGlobalConstant.WXGameID with it.
 */
package com.netease.rz.DK.yxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.rz.DK.CCYixinGlobalConstant;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(CCYixinGlobalConstant.WXGameID);	
	}

}
