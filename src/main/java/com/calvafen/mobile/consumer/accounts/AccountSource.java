package com.calvafen.mobile.consumer.accounts;

/**
 * The backend side of the account, paired with an AccountStore in the AccountManager. The
 * account data arrives with the login answer, so it keeps no state of its own.
 */
public class AccountSource {

    public AccountSource() {
    }
}
