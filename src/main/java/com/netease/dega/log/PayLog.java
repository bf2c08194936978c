/*
 * Builds the "Pay" log for one payment from the paying role, the channel, the currency and amount,
 * the payYb and freeYb values and their totals. The role and its account must be non-null, because
 * both are dereferenced directly.
 */
package com.netease.dega.log;

import com.netease.dega.DEGARole;

public class PayLog extends BaseLog {

    private String[] keyIndex = {"accountID", "roleId", "level", "payChannel", "currencyType",
            "currencyAmount", "payYb", "freeYb", "totalPayYb", "totalFreeYb"};

    /**
     * The level is converted to a string before set, while the five amounts are passed as doubles.
     */
    public PayLog(DEGARole role, String payChannel, String currencyType, double currencyAmount,
            double payYb, double freeYb, double totalPayYb, double totalFreeYb) {
        super("Pay");
        initKeyIndex(keyIndex);
        set("accountID", role.getAccount().getAccountId());
        set("roleId", role.getRoleId());
        set("level", String.valueOf(role.getLevel()));
        set("payChannel", payChannel);
        set("currencyType", currencyType);
        set("currencyAmount", currencyAmount);
        set("payYb", payYb);
        set("freeYb", freeYb);
        set("totalPayYb", totalPayYb);
        set("totalFreeYb", totalFreeYb);
    }
}
