package com.calvafen.mobile.consumer.accounts;

/**
 * The customer's account as the payment screens see it: the account data kept on the device and
 * the source it came from.
 */
public class AccountManager {

    private final AccountStore accountStore;
    private final AccountSource accountSource;

    public AccountManager(AccountStore accountStore, AccountSource accountSource) {
        this.accountStore = accountStore;
        this.accountSource = accountSource;
    }
}
