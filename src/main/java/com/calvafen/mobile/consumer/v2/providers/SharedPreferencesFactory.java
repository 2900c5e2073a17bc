package com.calvafen.mobile.consumer.v2.providers;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for SharedPreferences. Each get() goes back to the module, so whether callers share one
 * instance is decided there.
 */
public final class SharedPreferencesFactory
        implements Factory<SharedPreferences> {
    private final AppModule module;

    public SharedPreferencesFactory(AppModule module) {
        this.module = module;
    }

    @Override public SharedPreferences get() {
        return provide();
    }

    public SharedPreferences provide() {
        return provideInstance(module);
    }

    public static SharedPreferences provideInstance(AppModule module) {
        return provideSharedPreferences(module);
    }

    public static SharedPreferencesFactory create(AppModule module) {
        return new SharedPreferencesFactory(module);
    }

    /**
     * Proxies {@link AppModule#provideSharedPreferences()}.
     */
    public static SharedPreferences provideSharedPreferences(AppModule instance) {
        // A null from the module throws NullPointerException here.
        return Preconditions.checkNotNull(instance.provideSharedPreferences(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
