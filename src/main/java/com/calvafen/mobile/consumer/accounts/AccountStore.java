package com.calvafen.mobile.consumer.accounts;

/**
 * Where the signed-in account lives. It keeps no state of its own (the session and the profile
 * are held by the application and the SessionManager), so one instance can be shared.
 */
public class AccountStore {

    public AccountStore() {
    }
}
