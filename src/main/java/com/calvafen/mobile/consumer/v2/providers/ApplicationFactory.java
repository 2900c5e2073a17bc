package com.calvafen.mobile.consumer.v2.providers;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the Application binding. It caches nothing, so every get() asks the module
 * again.
 */
public final class ApplicationFactory implements Factory<Application> {
    private final AppModule module;

    public ApplicationFactory(AppModule module) {
        this.module = module;
    }

    @Override public Application get() {
        return provide();
    }

    public Application provide() {
        return provideInstance(module);
    }

    public static Application provideInstance(AppModule module) {
        return provideApplication(module);
    }

    public static ApplicationFactory create(AppModule module) {
        return new ApplicationFactory(module);
    }

    /**
     * Proxies {@link AppModule#provideApplication()}.
     */
    public static Application provideApplication(AppModule instance) {
        // A null from the module throws NullPointerException here instead of being injected.
        return Preconditions.checkNotNull(instance.provideApplication(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
