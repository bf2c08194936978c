/*
 * Records a spend of paid and free currency and what is left of each; onYuanBaoUse("sword", 10, 2,
 * 56, 4) is expected to give costPayYb 10, costFreeYb 2, leftPayYb 56 and leftFreeYb 4.
 */
package com.netease.dega.log;

import com.netease.dega.DEGARole;

public class YuanBaoUseLog extends BaseLog {

    private String[] keyIndex = {"accountID", "roleId", "level", "reason", "costPayYb", "costFreeYb",
            "leftPayYb", "leftFreeYb"};

    public YuanBaoUseLog(DEGARole role, String reason, double costPayYb, double costFreeYb,
            double leftPayYb, double leftFreeYb) {
        super("YuanBaoUse");
        // keyIndex is initialized once super() returns, in time for this call.
        initKeyIndex(keyIndex);
        set("accountID", role.getAccount().getAccountId());
        set("roleId", role.getRoleId());
        set("level", String.valueOf(role.getLevel()));
        set("reason", reason);
        set("costPayYb", costPayYb);
        set("costFreeYb", costFreeYb);
        set("leftPayYb", leftPayYb);
        set("leftFreeYb", leftFreeYb);
    }
}
