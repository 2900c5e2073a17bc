/*
 * Supplies AccountController objects through Dagger's Factory interface by delegating to one
 * AccountModule. get() calls provide(), which calls the static provideInstance, which calls the
 * static proxy that asks the module for a controller and rejects null. The static methods let a
 * caller get a controller from a module without creating a factory.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.account.AccountController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountControllerFactory
        implements Factory<AccountController> {
    private final AccountModule module;

    public AccountControllerFactory(AccountModule module) {
        this.module = module;
    }

    @Override public AccountController get() {
        return provide();
    }

    public AccountController provide() {
        return provideInstance(module);
    }

    public static AccountController provideInstance(AccountModule module) {
        return provideAccountController(module);
    }

    public static AccountControllerFactory create(AccountModule module) {
        return new AccountControllerFactory(module);
    }

    /**
     * Proxies {@link AccountModule#provideAccountController()}.
     */
    public static AccountController provideAccountController(AccountModule instance) {
        // If the module returns null, checkNotNull throws NullPointerException with this message
        // instead of returning it.
        return Preconditions.checkNotNull(instance.provideAccountController(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
