/*
 * Supplies an AccountStore from the no-argument static AppModule2.provideAccountStore and rejects
 * a null result. Its only field is INSTANCE, made once at class load and returned by
 * getInstance(). Every get() runs the module method again and never reuses an earlier result.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.accounts.AccountStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationProviderSingletonFactory implements Factory<AccountStore> {
  private static final LocationProviderSingletonFactory INSTANCE = new LocationProviderSingletonFactory();

  @Override
  public AccountStore get() {
    return provide();
  }

  public AccountStore provide() {
    return provideInstance();
  }

  public static AccountStore provideInstance() {
    return provideAccountStore();
  }

  public static LocationProviderSingletonFactory getInstance() {
    return INSTANCE;
  }

  public static AccountStore provideAccountStore() {
    return Preconditions.checkNotNull(AppModule2.provideAccountStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
