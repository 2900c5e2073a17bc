/*
 * Supplies SharedPreferences through Dagger's Factory interface by delegating to one
 * ApplicationModule. get() calls provide(), then the static provideInstance, then the static
 * proxy, which asks the module for the preferences and rejects null. create() builds a new factory
 * each time it is called.
 */
package com.calvafen.mobile.consumer.v2.providers;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory
        implements Factory<SharedPreferences> {
    private final ApplicationModule module;

    public SharedPreferencesFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override public SharedPreferences get() {
        return provide();
    }

    public SharedPreferences provide() {
        return provideInstance(module);
    }

    public static SharedPreferences provideInstance(ApplicationModule module) {
        return provideSharedPreferences(module);
    }

    public static SharedPreferencesFactory create(ApplicationModule module) {
        return new SharedPreferencesFactory(module);
    }

    /**
     * Proxies {@link ApplicationModule#provideSharedPreferences()}.
     */
    public static SharedPreferences provideSharedPreferences(ApplicationModule instance) {
        // A null from the module becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideSharedPreferences(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
