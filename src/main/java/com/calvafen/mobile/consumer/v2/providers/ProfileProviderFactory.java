/*
 * Turns an ApiContext into a WishlistService through the static AppModule2.provideWishlistService.
 * The static provideInstance and provideNonNull can be used without building the factory. The
 * factory's only state is the provider given to the constructor or create(), which must not be
 * null, since provideInstance calls get() on it without a check.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.product.WishlistService;
import com.calvafen.mobile.consumer.v2.data.core.ApiContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces a WishlistService from the ApiContext provider. The provider is resolved, and a new
 * service built, on every get().
 */
public final class ProfileProviderFactory implements Factory<WishlistService> {
  private final Provider<ApiContext> dependencyProvider;

  public ProfileProviderFactory(Provider<ApiContext> provider) {
    this.dependencyProvider = provider;
  }

  @Override
  public WishlistService get() {
    return provide();
  }

  public WishlistService provide() {
    return provideInstance(dependencyProvider);
  }

  public static WishlistService provideInstance(Provider<ApiContext> provider) {
    return provideNonNull(provider.get());
  }

  public static ProfileProviderFactory create(Provider<ApiContext> provider) {
    return new ProfileProviderFactory(provider);
  }

  public static WishlistService provideNonNull(ApiContext dependency) {
    // checkNotNull throws a NullPointerException with this message if the module method returns
    // null.
    return Preconditions.checkNotNull(AppModule2.provideWishlistService(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
