/*
 * Broadcast receiver that gives the Yixin SDK base receiver the app id from
 * CCYixinGlobalConstant.GameID and does nothing once Yixin has started.
 */
package com.netease.rz.DK.yxapi;

import com.netease.rz.DK.CCYixinGlobalConstant;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

public class AppRegister extends YXAPIBaseBroadcastReceiver {

	@Override
	protected String getAppId() {
		return CCYixinGlobalConstant.GameID;
	}

	@Override
	protected void onAfterYixinStart(YXMessageProtocol yixinProtocol) {
	}

}
