/*
 * Binds AccountController; each call to its one provider method constructs a new controller with
 * no arguments.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.account.AccountController;

import javax.inject.Singleton;

public class AccountModule {

    @Singleton
    public AccountController provideAccountController() {
        return new AccountController();
    }
}
