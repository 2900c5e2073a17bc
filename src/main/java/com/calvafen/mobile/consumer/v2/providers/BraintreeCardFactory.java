/*
 * Produces a BraintreeEncryptionWrapper for a PaymentCardActivity by passing the activity from its
 * provider to a static PaymentModule method. get() calls provide(), then provideInstance, which
 * fetches the activity, then the proxy, which builds the wrapper and rejects null. No module
 * object is held because the PaymentModule method is static.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.account.PaymentCardActivity;
import com.calvafen.mobile.consumer.v2.data.BraintreeEncryptionWrapper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BraintreeCardFactory implements Factory<BraintreeEncryptionWrapper> {
    private final Provider<PaymentCardActivity> activityProvider;

    public BraintreeCardFactory(Provider<PaymentCardActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override public BraintreeEncryptionWrapper get() {
        return provide();
    }

    public BraintreeEncryptionWrapper provide() {
        return provideInstance(activityProvider);
    }

    public static BraintreeEncryptionWrapper provideInstance(
            Provider<PaymentCardActivity> activityProvider) {
        // The activity is fetched on every call, and PaymentModule constructs a new wrapper each
        // time, so repeated get() calls return separate wrappers.
        return provideBraintreeCardClient(activityProvider.get());
    }

    public static BraintreeCardFactory create(
            Provider<PaymentCardActivity> activityProvider) {
        return new BraintreeCardFactory(activityProvider);
    }

    /**
     * Proxies {@link PaymentModule#provideBraintreeCardClient(PaymentCardActivity)}.
     */
    public static BraintreeEncryptionWrapper provideBraintreeCardClient(
            PaymentCardActivity activity) {
        return Preconditions.checkNotNull(PaymentModule.provideBraintreeCardClient(activity),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
