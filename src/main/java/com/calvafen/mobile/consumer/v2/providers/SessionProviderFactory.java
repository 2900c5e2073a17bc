/*
 * Passes an ApiContext to the static AppModule2.provideOrderFacade and returns the result after a
 * null check. Calls run from get() to provide() to provideInstance(), which resolves the stored
 * provider, and then to provideNonNull(), the only method that calls the module. Callers that
 * already hold an ApiContext can call provideNonNull directly.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.domain.facade.order.OrderFacade;
import com.calvafen.mobile.consumer.v2.data.core.ApiContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a new OrderFacade from the ApiContext provider on each get(). Nothing is cached here.
 */
public final class SessionProviderFactory implements Factory<OrderFacade> {
  private final Provider<ApiContext> apiContextProvider;

  public SessionProviderFactory(Provider<ApiContext> provider) {
    this.apiContextProvider = provider;
  }

  @Override
  public OrderFacade get() {
    return provide();
  }

  public OrderFacade provide() {
    return provideInstance(apiContextProvider);
  }

  public static OrderFacade provideInstance(Provider<ApiContext> provider) {
    return provideNonNull(provider.get());
  }

  public static SessionProviderFactory create(Provider<ApiContext> provider) {
    return new SessionProviderFactory(provider);
  }

  public static OrderFacade provideNonNull(ApiContext apiContext) {
    // A null facade from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(AppModule2.provideOrderFacade(apiContext), "Cannot return null from a non-@Nullable @Provides method");
  }
}
