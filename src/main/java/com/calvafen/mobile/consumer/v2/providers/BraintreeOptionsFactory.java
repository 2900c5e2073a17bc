/*
 * Produces a BraintreeEncryptionWrapper for a PaymentOptionsDialogFragment, the same wrapper type
 * BraintreeCardFactory builds from an activity. get() calls provide(), then provideInstance, which
 * fetches the fragment, then the proxy, which calls the static PaymentModule method and rejects a
 * null result.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.checkout.dialogs.PaymentOptionsDialogFragment;
import com.calvafen.mobile.consumer.v2.data.BraintreeEncryptionWrapper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BraintreeOptionsFactory
        implements Factory<BraintreeEncryptionWrapper> {
    private final Provider<PaymentOptionsDialogFragment> fragmentProvider;

    public BraintreeOptionsFactory(Provider<PaymentOptionsDialogFragment> fragmentProvider) {
        this.fragmentProvider = fragmentProvider;
    }

    @Override public BraintreeEncryptionWrapper get() {
        return provide();
    }

    public BraintreeEncryptionWrapper provide() {
        return provideInstance(fragmentProvider);
    }

    public static BraintreeEncryptionWrapper provideInstance(
            Provider<PaymentOptionsDialogFragment> fragmentProvider) {
        // The fragment is fetched on each call; PaymentModule reads its host through
        // getActivity(), which is null while the fragment is not attached, and the null check
        // below covers only the returned wrapper.
        return provideBraintreeOptionsClient(fragmentProvider.get());
    }

    public static BraintreeOptionsFactory create(
            Provider<PaymentOptionsDialogFragment> fragmentProvider) {
        return new BraintreeOptionsFactory(fragmentProvider);
    }

    /**
     * Proxies {@link PaymentModule#provideBraintreeOptionsClient(PaymentOptionsDialogFragment)}.
     */
    public static BraintreeEncryptionWrapper provideBraintreeOptionsClient(
            PaymentOptionsDialogFragment fragment) {
        return Preconditions.checkNotNull(PaymentModule.provideBraintreeOptionsClient(fragment),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
