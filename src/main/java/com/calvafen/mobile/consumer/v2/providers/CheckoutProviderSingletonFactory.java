/*
 * Supplies PaypalRequests from the no-argument static AppModule2.providePaypalRequests and keeps
 * no state. getInstance() returns the single INSTANCE made at class load. Nothing is stored
 * between calls, so every get() asks the module again and rejects a null result.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.checkout.paypal.PaypalRequests;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CheckoutProviderSingletonFactory implements Factory<PaypalRequests> {
  private static final CheckoutProviderSingletonFactory INSTANCE = new CheckoutProviderSingletonFactory();

  @Override
  public PaypalRequests get() {
    return provide();
  }

  public PaypalRequests provide() {
    return provideInstance();
  }

  public static PaypalRequests provideInstance() {
    return providePaypalRequests();
  }

  public static CheckoutProviderSingletonFactory getInstance() {
    return INSTANCE;
  }

  public static PaypalRequests providePaypalRequests() {
    return Preconditions.checkNotNull(AppModule2.providePaypalRequests(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
