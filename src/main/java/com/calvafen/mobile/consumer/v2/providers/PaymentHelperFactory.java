/*
 * Produces a PaymentHelper for a PaymentCardActivity, combining it with the AccountManager. get()
 * calls provide(), then provideInstance, which fetches both objects from their providers, then the
 * proxy, which calls the static PaymentModule.providePaymentHelper and rejects a null result. The
 * module method is static, so the factory holds only the two providers.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.accounts.AccountManager;
import com.calvafen.mobile.consumer.ui.account.PaymentCardActivity;
import com.calvafen.mobile.consumer.util.PaymentHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PaymentHelperFactory
        implements Factory<PaymentHelper> {
    private final Provider<PaymentCardActivity> activityProvider;
    private final Provider<AccountManager> accountManagerProvider;

    public PaymentHelperFactory(Provider<PaymentCardActivity> activityProvider,
            Provider<AccountManager> accountManagerProvider) {
        this.activityProvider = activityProvider;
        this.accountManagerProvider = accountManagerProvider;
    }

    @Override public PaymentHelper get() {
        return provide();
    }

    public PaymentHelper provide() {
        return provideInstance(activityProvider, accountManagerProvider);
    }

    public static PaymentHelper provideInstance(
            Provider<PaymentCardActivity> activityProvider,
            Provider<AccountManager> accountManagerProvider) {
        // Both providers are queried on each call, activity first; PaymentModule then reads the
        // payment and store settings from the activity's app data, so each helper carries the
        // settings present when it was built.
        return providePaymentHelper(activityProvider.get(), accountManagerProvider.get());
    }

    public static PaymentHelperFactory create(
            Provider<PaymentCardActivity> activityProvider,
            Provider<AccountManager> accountManagerProvider) {
        return new PaymentHelperFactory(activityProvider, accountManagerProvider);
    }

    /**
     * Proxies {@link PaymentModule#providePaymentHelper(PaymentCardActivity, AccountManager)}.
     */
    public static PaymentHelper providePaymentHelper(PaymentCardActivity activity,
            AccountManager accountManager) {
        return Preconditions.checkNotNull(PaymentModule.providePaymentHelper(activity, accountManager),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
