/*
 * Records a reward of free currency with the role's fields and the new totals; amounts stay
 * doubles, and JSON writes a whole one such as 10.0 as 10.
 */
package com.netease.dega.log;

import com.netease.dega.DEGARole;

public class RewardLog extends BaseLog {

    private String[] keyIndex = {"accountID", "roleId", "level", "reason", "freeYb", "totalPayYb",
            "totalFreeYb"};

    public RewardLog(DEGARole role, String reason, double freeYb, double totalPayYb,
            double totalFreeYb) {
        super("Reward");
        // Field initializers run after super(), so keyIndex holds its array by this line.
        initKeyIndex(keyIndex);
        set("accountID", role.getAccount().getAccountId());
        set("roleId", role.getRoleId());
        set("level", String.valueOf(role.getLevel()));
        set("reason", reason);
        set("freeYb", freeYb);
        set("totalPayYb", totalPayYb);
        set("totalFreeYb", totalFreeYb);
    }
}
