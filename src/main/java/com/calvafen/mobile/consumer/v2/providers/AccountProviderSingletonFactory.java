/*
 * Supplies NotifyMeRequests from the no-argument static AppModule2.provideNotifyMeDependency, and
 * takes no inputs and keeps no state. INSTANCE is created once when the class loads and is
 * returned by getInstance(), which takes the place of a create() method. Each get() still calls
 * the module method again.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.data.features.notifyme.NotifyMeRequests;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountProviderSingletonFactory implements Factory<NotifyMeRequests> {
  private static final AccountProviderSingletonFactory INSTANCE = new AccountProviderSingletonFactory();

  @Override
  public NotifyMeRequests get() {
    return provide();
  }

  public NotifyMeRequests provide() {
    return provideInstance();
  }

  public static NotifyMeRequests provideInstance() {
    return provideNotifyMeDependency();
  }

  public static AccountProviderSingletonFactory getInstance() {
    return INSTANCE;
  }

  public static NotifyMeRequests provideNotifyMeDependency() {
    return Preconditions.checkNotNull(AppModule2.provideNotifyMeDependency(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
