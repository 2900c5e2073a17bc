/*
 * Supplies a Context through Dagger's Factory interface by delegating to one ApplicationModule:
 * get() calls provide(), then the static provideInstance, then the static proxy that asks the
 * module for the Context and rejects null.
 */
package com.calvafen.mobile.consumer.v2.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
    private final ApplicationModule module;

    public ContextFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override public Context get() {
        return provide();
    }

    public Context provide() {
        return provideInstance(module);
    }

    public static Context provideInstance(ApplicationModule module) {
        return provideContext(module);
    }

    public static ContextFactory create(ApplicationModule module) {
        return new ContextFactory(module);
    }

    /**
     * Proxies {@link ApplicationModule#provideContext()}.
     */
    public static Context provideContext(ApplicationModule instance) {
        // NullPointerException with this message is thrown if the module returns null.
        return Preconditions.checkNotNull(instance.provideContext(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
