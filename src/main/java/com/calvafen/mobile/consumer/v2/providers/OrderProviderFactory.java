/*
 * Supplies a ReviewRepository made by the static AppModule2.provideReviewRepository from
 * ReviewRequests, resolving the ReviewRequests provider on each call.
 * OrderProviderSingletonFactory is a Factory<ReviewRequests> that can serve as that provider.
 * get() and provide() only forward to the static provideInstance, so both paths behave the same.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.product.ReviewRepository;
import com.calvafen.mobile.consumer.v2.product.ReviewRequests;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OrderProviderFactory implements Factory<ReviewRepository> {
  private final Provider<ReviewRequests> dependencyProvider;

  public OrderProviderFactory(Provider<ReviewRequests> provider) {
    this.dependencyProvider = provider;
  }

  @Override
  public ReviewRepository get() {
    return provide();
  }

  public ReviewRepository provide() {
    return provideInstance(dependencyProvider);
  }

  public static ReviewRepository provideInstance(Provider<ReviewRequests> provider) {
    return provideNonNull(provider.get());
  }

  public static OrderProviderFactory create(Provider<ReviewRequests> provider) {
    return new OrderProviderFactory(provider);
  }

  public static ReviewRepository provideNonNull(ReviewRequests dependency) {
    // A null from the module method becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(AppModule2.provideReviewRepository(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
