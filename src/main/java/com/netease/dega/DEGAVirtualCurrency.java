/*
 * Reports virtual-currency activity: charges, spending of paid and free yuanbao, and rewards. Each
 * method returns with only an error log if DataEaseGA is not initialized. Otherwise it builds a
 * log object tagged with the current DEGARole.role and posts it to MainHandler under the matching
 * message type, leaving further handling to MainHandler.
 */
package com.netease.dega;

import com.netease.dega.info.SDKInfo;
import com.netease.dega.log.PayLog;
import com.netease.dega.log.RewardLog;
import com.netease.dega.log.YuanBaoUseLog;
import com.netease.dega.usual.Logger;
import com.netease.dega.usual.MainHandler;

/**
 * 虚拟货币
 */
public final class DEGAVirtualCurrency {

	/**
	 * 玩家充值时记录日志
	 * 
	 * @param payChannel   支付渠道
	 * @param currencyType 货币类型
	 * @param currencyAmount 充值虚拟货币的真实货币量
	 * @param payYb 充值获得的付费元宝数
	 * @param freeYb	充值获得的免费元宝数
	 * @param totalPayYb	账号当前付费元宝数
	 * @param totalFreeYb	账号当前免费元宝数
	 */
	public static void onCharge(final String payChannel,
		final String currencyType, final double currencyAmount,
		final double payYb, final double freeYb,
		final double totalPayYb, final double totalFreeYb) {
		if (!DataEaseGA.isSDKInitialized()) {
			Logger.e("DEGAItem.onPurchase() Exception: SDK not initialized.");
			return;
		}

		// Amounts pass through unchanged; both the amounts gained by this charge and the account's
		// resulting totals are recorded.
		final PayLog payLog = new PayLog(DEGARole.role, payChannel, currencyType, currencyAmount,
			payYb, freeYb, totalPayYb, totalFreeYb);
		
		MainHandler.sendMessage(payLog, SDKInfo.MessageType.PAY.index());
	}
	
	public static void onYuanBaoUse(final String reason,
			final double costPayYb, final double costFreeYb,
			final double leftPayYb, final double leftFreeYb) {
		if (!DataEaseGA.isSDKInitialized()) {
			Logger.e("DEGAItem.onPurchase() Exception: SDK not initialized.");
			return;
		}

		// Costs and remaining balances are kept separately for paid and free yuanbao.
		final YuanBaoUseLog log = new YuanBaoUseLog(DEGARole.role, reason, costPayYb, costFreeYb, leftPayYb, leftFreeYb);
		
		MainHandler.sendMessage(log, SDKInfo.MessageType.YB_USE.index());
	}
	
	private static void onReward(final String reason, final double freeYb,
			final double totalPayYb, final double totalFreeYb) {
		if (!DataEaseGA.isSDKInitialized()) {
			Logger.e("DEGAItem.onPurchase() Exception: SDK not initialized.");
			return;
		}

		// A reward records only the free yuanbao gained, alongside both current totals.
		final RewardLog log = new RewardLog(DEGARole.role, reason, freeYb, totalPayYb, totalFreeYb);
		
		MainHandler.sendMessage(log, SDKInfo.MessageType.REAWRD.index());
	}
}
