/*
 * Holds the role that logs report, tied to DEGAAccount.account, and sums its time online over
 * pairs of resume and pause calls.
 */
package com.netease.dega;

import android.content.Context;
import android.os.SystemClock;

/**
 * The role played on DEGAAccount.account, and its time online. No login call exists, so the role
 * id is empty and the level 0.
 */
public final class DEGARole {

    public static DEGARole role = null;

    private final DEGAAccount account;
    private final String roleId = "";
    private final int level = 0;
    private long elapsedRealtime = 0;
    private long onlineTime = 0;

    private DEGARole(DEGAAccount account) {
        this.account = account;
    }

    static DEGARole getRole(Context context) {
        return new DEGARole(DEGAAccount.account);
    }

    public DEGAAccount getAccount() {
        return account;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Notes when play resumed.
     */
    public void setElapsedRealtime() {
        elapsedRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * Adds the time since the last resume to the time online.
     */
    public void updateOnlineTime() {
        // Elapsed realtime ignores wall-clock changes; a resume at 1000 ms and a pause at 4000 ms
        // add 3000, and each later pair adds its own span.
        onlineTime += SystemClock.elapsedRealtime() - elapsedRealtime;
    }
}
