/*
 * Stand-in for the DEGA analytics SDK's DEGAAccount, written for this project: the SDK's facade is
 * served by no registry (its internals are in unnamed/). Only the members the SDK's internals use
 * are here.
 */
package com.netease.dega;

/**
 * The account the analytics events are logged under; one per app.
 */
public final class DEGAAccount {
    /** The account, read through unnamed.RoleInfo.getAccount(). */
    public static final DEGAAccount INSTANCE = new DEGAAccount();

    /** Id of the account, logged as "accountID" by the enter and quit events; "" when unset. */
    public String roleId = "";

    private DEGAAccount() {
    }
}
