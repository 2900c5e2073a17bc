/*
 * Supplies ReviewRequests from the no-argument static AppModule2.provideReviewRequests and rejects
 * a null result. The only state is the eagerly built INSTANCE returned by getInstance(), so one
 * object serves every caller, and each get() calls the module method again.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.product.ReviewRequests;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrderProviderSingletonFactory implements Factory<ReviewRequests> {
  private static final OrderProviderSingletonFactory INSTANCE = new OrderProviderSingletonFactory();

  @Override
  public ReviewRequests get() {
    return provide();
  }

  public ReviewRequests provide() {
    return provideInstance();
  }

  public static ReviewRequests provideInstance() {
    return provideReviewRequests();
  }

  public static OrderProviderSingletonFactory getInstance() {
    return INSTANCE;
  }

  public static ReviewRequests provideReviewRequests() {
    return Preconditions.checkNotNull(AppModule2.provideReviewRequests(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
