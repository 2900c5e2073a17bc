/*
 * Supplies a ThreeDsPoller built by the static AppModule2.provideThreeDsPoller from a
 * PaymentStatusApi and a PaymentStatusClient. Each call resolves the PaymentStatusApi provider
 * first and the PaymentStatusClient provider second, then passes both values to the module.
 * SearchProviderSingletonFactory is a Factory<PaymentStatusApi> that can serve as the first
 * provider. Instances come only from the constructor, since no static create() is declared.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.cart.PaymentStatusApi;
import com.calvafen.mobile.consumer.v2.data.features.paymentstatus.PaymentStatusClient;
import com.calvafen.mobile.consumer.v2.cart.ThreeDsPoller;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchProviderFactory implements Factory<ThreeDsPoller> {
  private Provider<PaymentStatusApi> firstProvider;
  private Provider<PaymentStatusClient> secondProvider;

  public SearchProviderFactory(Provider<PaymentStatusApi> firstProvider, Provider<PaymentStatusClient> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public ThreeDsPoller get() {
    return provide();
  }

  public ThreeDsPoller provide() {
    return provideInstance(firstProvider, secondProvider);
  }

  public static ThreeDsPoller provideInstance(Provider<PaymentStatusApi> provider, Provider<PaymentStatusClient> provider2) {
    return provideNonNull(provider.get(), provider2.get());
  }

  public static ThreeDsPoller provideNonNull(PaymentStatusApi api, PaymentStatusClient client) {
    // A null poller fails here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(AppModule2.provideThreeDsPoller(api, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
