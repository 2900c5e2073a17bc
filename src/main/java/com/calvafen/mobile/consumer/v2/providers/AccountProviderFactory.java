/*
 * Supplies a NotifyMeFacade by resolving the NotifyMeRequests provider and passing the result to
 * the static AppModule2.provideNotifyMeFacade. Both get() and provide() reach provideInstance, and
 * the static methods can build the facade without a factory instance.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.domain.facade.notifyme.NotifyMeFacade;
import com.calvafen.mobile.consumer.v2.data.features.notifyme.NotifyMeRequests;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountProviderFactory implements Factory<NotifyMeFacade> {
  private final Provider<NotifyMeRequests> moduleProvider;

  public AccountProviderFactory(Provider<NotifyMeRequests> provider) {
    this.moduleProvider = provider;
  }

  @Override
  public NotifyMeFacade get() {
    return provide();
  }

  public NotifyMeFacade provide() {
    return provideInstance(moduleProvider);
  }

  public static NotifyMeFacade provideInstance(Provider<NotifyMeRequests> provider) {
    return provideNonNull(provider.get());
  }

  public static AccountProviderFactory create(Provider<NotifyMeRequests> provider) {
    return new AccountProviderFactory(provider);
  }

  public static NotifyMeFacade provideNonNull(NotifyMeRequests notifyMeDependency) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // method returns null, so a null facade is never returned from here.
    return Preconditions.checkNotNull(AppModule2.provideNotifyMeFacade(notifyMeDependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
