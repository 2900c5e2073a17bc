/*
 * Supplies a DeviceRegistrar made by the static AppModule2.provideDeviceRegistrar from an Android
 * Context. provideInstance resolves the Context provider on each call, so the registrar gets
 * whatever Context that provider yields at that moment.
 */
package com.calvafen.mobile.consumer.v2.providers;

import android.content.Context;

import com.calvafen.mobile.consumer.v2.devicereg.DeviceRegistrar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextProviderFactory implements Factory<DeviceRegistrar> {
  private final Provider<Context> contextProvider;

  public ContextProviderFactory(Provider<Context> provider) {
    this.contextProvider = provider;
  }

  @Override
  public DeviceRegistrar get() {
    return provide();
  }

  public DeviceRegistrar provide() {
    return provideInstance(contextProvider);
  }

  public static DeviceRegistrar provideInstance(Provider<Context> provider) {
    return provideNonNull(provider.get());
  }

  public static ContextProviderFactory create(Provider<Context> provider) {
    return new ContextProviderFactory(provider);
  }

  public static DeviceRegistrar provideNonNull(Context context) {
    // A null result from the module method makes checkNotNull throw a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(AppModule2.provideDeviceRegistrar(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
