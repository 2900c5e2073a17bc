/*
 * Supplies a PaypalCheckout by resolving the PaypalRequests provider on each get() and handing the
 * result to the static AppModule2.providePaypalCheckout. Calls go from get() to provide() to
 * provideInstance() to provideNonNull(), and only provideNonNull() touches the module.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.checkout.paypal.PaypalCheckout;
import com.calvafen.mobile.consumer.v2.checkout.paypal.PaypalRequests;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CheckoutProviderFactory implements Factory<PaypalCheckout> {
  private final Provider<PaypalRequests> dependencyProvider;

  public CheckoutProviderFactory(Provider<PaypalRequests> provider) {
    this.dependencyProvider = provider;
  }

  @Override
  public PaypalCheckout get() {
    return provide();
  }

  public PaypalCheckout provide() {
    return provideInstance(dependencyProvider);
  }

  public static PaypalCheckout provideInstance(Provider<PaypalRequests> provider) {
    return provideNonNull(provider.get());
  }

  public static CheckoutProviderFactory create(Provider<PaypalRequests> provider) {
    return new CheckoutProviderFactory(provider);
  }

  public static PaypalCheckout provideNonNull(PaypalRequests dependency) {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message instead of returning null to the caller.
    return Preconditions.checkNotNull(AppModule2.providePaypalCheckout(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
