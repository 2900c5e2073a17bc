/*
 * Supplies a SearchApi from the no-argument static AppModule2.provideSearchApi and throws a
 * NullPointerException if that returns null. The class holds only the eagerly created INSTANCE,
 * which getInstance() returns, and each get() calls the module method again.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.storesearch.SearchApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StoreProviderSingletonFactory implements Factory<SearchApi> {
  private static final StoreProviderSingletonFactory INSTANCE = new StoreProviderSingletonFactory();

  @Override
  public SearchApi get() {
    return provide();
  }

  public SearchApi provide() {
    return provideInstance();
  }

  public static SearchApi provideInstance() {
    return provideSearchApi();
  }

  public static StoreProviderSingletonFactory getInstance() {
    return INSTANCE;
  }

  public static SearchApi provideSearchApi() {
    return Preconditions.checkNotNull(AppModule2.provideSearchApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
