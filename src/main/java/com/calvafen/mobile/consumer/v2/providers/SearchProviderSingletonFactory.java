/*
 * Supplies a PaymentStatusApi from the no-argument static AppModule2.providePaymentStatusApi and
 * rejects a null result. The class keeps only the eagerly created INSTANCE, which getInstance()
 * returns. No result is kept between calls, so each get() calls the module method again.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.cart.PaymentStatusApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchProviderSingletonFactory implements Factory<PaymentStatusApi> {
  private static final SearchProviderSingletonFactory INSTANCE = new SearchProviderSingletonFactory();

  @Override
  public PaymentStatusApi get() {
    return provide();
  }

  public PaymentStatusApi provide() {
    return provideInstance();
  }

  public static PaymentStatusApi provideInstance() {
    return providePaymentStatusApi();
  }

  public static SearchProviderSingletonFactory getInstance() {
    return INSTANCE;
  }

  public static PaymentStatusApi providePaymentStatusApi() {
    return Preconditions.checkNotNull(AppModule2.providePaymentStatusApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
