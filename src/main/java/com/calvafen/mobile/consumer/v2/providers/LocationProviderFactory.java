/*
 * Supplies an AccountManager made by the static AppModule2.provideAccountManager from an
 * AccountStore. The AccountStore provider is resolved on each call and its value passed straight
 * through. LocationProviderSingletonFactory is one Factory<AccountStore> that could fill that
 * provider; the one used is whatever reaches create() or the constructor.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.accounts.AccountManager;
import com.calvafen.mobile.consumer.accounts.AccountStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationProviderFactory implements Factory<AccountManager> {
  private final Provider<AccountStore> dependencyProvider;

  public LocationProviderFactory(Provider<AccountStore> provider) {
    this.dependencyProvider = provider;
  }

  @Override
  public AccountManager get() {
    return provide();
  }

  public AccountManager provide() {
    return provideInstance(dependencyProvider);
  }

  public static AccountManager provideInstance(Provider<AccountStore> provider) {
    return provideNonNull(provider.get());
  }

  public static LocationProviderFactory create(Provider<AccountStore> provider) {
    return new LocationProviderFactory(provider);
  }

  public static AccountManager provideNonNull(AccountStore dependency) {
    // checkNotNull turns a null AccountManager into a NullPointerException.
    return Preconditions.checkNotNull(AppModule2.provideAccountManager(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
