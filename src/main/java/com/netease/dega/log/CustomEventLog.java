/*
 * Records a custom event: the role's account, role id and level, the event id and its values.
 */
package com.netease.dega.log;

import com.netease.dega.DEGARole;

public class CustomEventLog extends BaseLog {

    private String[] keyIndex = {"accountID", "roleId", "level", "eventID", "values"};

    /**
     * values is a JSON object's text, or "" for none.
     */
    public CustomEventLog(DEGARole role, String eventID, String values) {
        super("CustomEvent");
        // The subclass field is initialized once super() returns, so keyIndex is set by this call;
        // level goes in as text, such as "0".
        initKeyIndex(keyIndex);
        set("accountID", role.getAccount().getAccountId());
        set("roleId", role.getRoleId());
        set("level", String.valueOf(role.getLevel()));
        set("eventID", eventID);
        set("values", values);
    }
}
