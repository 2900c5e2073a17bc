package com.calvafen.mobile.consumer.ui.account;

/**
 * One per application (AccountModule provides it as a singleton) for the account screens. The
 * account state itself is held by the application, the SessionManager and the facades, so it
 * keeps none.
 */
public class AccountController {

    public AccountController() {
    }
}
