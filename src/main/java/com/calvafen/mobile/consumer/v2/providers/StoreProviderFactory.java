/*
 * Supplies a StoreSearchService made by the static AppModule2.provideStoreSearchService from a
 * SearchApi resolved on each call. StoreProviderSingletonFactory is a Factory<SearchApi> that can
 * serve as that provider. All the work happens in the static methods; the instance holds only the
 * provider given to the constructor or create().
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.storesearch.SearchApi;
import com.calvafen.mobile.consumer.v2.storesearch.StoreSearchService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StoreProviderFactory implements Factory<StoreSearchService> {
  private final Provider<SearchApi> dependencyProvider;

  public StoreProviderFactory(Provider<SearchApi> provider) {
    this.dependencyProvider = provider;
  }

  @Override
  public StoreSearchService get() {
    return provide();
  }

  public StoreSearchService provide() {
    return provideInstance(dependencyProvider);
  }

  public static StoreSearchService provideInstance(Provider<SearchApi> provider) {
    return provideNonNull(provider.get());
  }

  public static StoreProviderFactory create(Provider<SearchApi> provider) {
    return new StoreProviderFactory(provider);
  }

  public static StoreSearchService provideNonNull(SearchApi dependency) {
    // A null from the module method triggers a NullPointerException with this message.
    return Preconditions.checkNotNull(AppModule2.provideStoreSearchService(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
