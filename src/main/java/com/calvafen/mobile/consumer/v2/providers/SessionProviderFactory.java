package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.data.features.order.OrderFacade;
import com.calvafen.mobile.consumer.v2.data.remote.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a new OrderFacade from the ApiClient provider on each get(). Nothing is cached here.
 */
public final class SessionProviderFactory implements Factory<OrderFacade> {
  private final Provider<ApiClient> configProvider;

  public SessionProviderFactory(Provider<ApiClient> provider) {
    this.configProvider = provider;
  }

  @Override
  public OrderFacade get() {
    return provide();
  }

  public OrderFacade provide() {
    return provideInstance(configProvider);
  }

  public static OrderFacade provideInstance(Provider<ApiClient> provider) {
    return provideNonNull(provider.get());
  }

  public static SessionProviderFactory create(Provider<ApiClient> provider) {
    return new SessionProviderFactory(provider);
  }

  public static OrderFacade provideNonNull(ApiClient config) {
    // A null from AppModule2.provideOrderFacade fails at once with NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(AppModule2.provideOrderFacade(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
