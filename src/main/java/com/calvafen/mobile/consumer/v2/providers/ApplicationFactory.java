/*
 * Supplies the Application through Dagger's Factory interface by delegating to one
 * ApplicationModule: get() calls provide(), then the static provideInstance, then the static proxy
 * that asks the module and rejects null.
 */
package com.calvafen.mobile.consumer.v2.providers;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
    private final ApplicationModule module;

    public ApplicationFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override public Application get() {
        return provide();
    }

    public Application provide() {
        return provideInstance(module);
    }

    public static Application provideInstance(ApplicationModule module) {
        return provideApplication(module);
    }

    public static ApplicationFactory create(ApplicationModule module) {
        return new ApplicationFactory(module);
    }

    /**
     * Proxies {@link ApplicationModule#provideApplication()}.
     */
    public static Application provideApplication(ApplicationModule instance) {
        // A null Application from the module triggers NullPointerException with this message
        // rather than being returned.
        return Preconditions.checkNotNull(instance.provideApplication(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
