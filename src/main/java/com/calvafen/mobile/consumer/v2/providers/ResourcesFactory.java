/*
 * Supplies Resources through Dagger's Factory interface by delegating to one ApplicationModule:
 * get() calls provide(), then the static provideInstance, then the static proxy, which asks the
 * module and rejects null.
 */
package com.calvafen.mobile.consumer.v2.providers;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourcesFactory implements Factory<Resources> {
    private final ApplicationModule module;

    public ResourcesFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override public Resources get() {
        return provide();
    }

    public Resources provide() {
        return provideInstance(module);
    }

    public static Resources provideInstance(ApplicationModule module) {
        return provideResources(module);
    }

    public static ResourcesFactory create(ApplicationModule module) {
        return new ResourcesFactory(module);
    }

    /**
     * Proxies {@link ApplicationModule#provideResources()}.
     */
    public static Resources provideResources(ApplicationModule instance) {
        // NullPointerException with this message replaces a null return from the module.
        return Preconditions.checkNotNull(instance.provideResources(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
