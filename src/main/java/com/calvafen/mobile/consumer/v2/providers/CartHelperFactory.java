/*
 * Produces a CartHelper for a CartActivity through Dagger's Factory interface. get() calls
 * provide(), then provideInstance, which takes the current activity from its provider, then the
 * proxy, which calls the static PaymentModule.provideCartHelper and rejects null.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.checkout.CartActivity;
import com.calvafen.mobile.consumer.util.CartHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CartHelperFactory implements Factory<CartHelper> {
    private final Provider<CartActivity> activityProvider;

    public CartHelperFactory(Provider<CartActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override public CartHelper get() {
        return provide();
    }

    public CartHelper provide() {
        return provideInstance(activityProvider);
    }

    public static CartHelper provideInstance(Provider<CartActivity> activityProvider) {
        // The activity is fetched on each call and PaymentModule builds a new CartHelper around
        // it, so every get() yields a distinct helper.
        return provideCartHelper(activityProvider.get());
    }

    public static CartHelperFactory create(Provider<CartActivity> activityProvider) {
        return new CartHelperFactory(activityProvider);
    }

    /**
     * Proxies {@link PaymentModule#provideCartHelper(CartActivity)}.
     */
    public static CartHelper provideCartHelper(CartActivity activity) {
        return Preconditions.checkNotNull(PaymentModule.provideCartHelper(activity),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
