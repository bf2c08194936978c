/*
 * Makes the account that logs carry; its id is whatever DataEaseGA.getDeviceUDID returns for the
 * context, and each getAccount call builds a new instance.
 */
package com.netease.dega;

import android.content.Context;

/**
 * The player's account. No login call exists, so the account is the device's.
 */
public final class DEGAAccount {

    static DEGAAccount account = null;

    private final String accountId;

    private DEGAAccount(String accountId) {
        this.accountId = accountId;
    }

    static DEGAAccount getAccount(Context context) {
        return new DEGAAccount(DataEaseGA.getDeviceUDID(context));
    }

    public String getAccountId() {
        return accountId;
    }
}
