/*
 * Supplies ApiContext objects through AppModule2's static provideApiContext, so it holds no module
 * and no state.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.data.core.ApiContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreFactory implements Factory<ApiContext> {
    /**
     * With no fields to vary, one shared factory serves every create() call.
     */
    private static final CoreFactory INSTANCE = new CoreFactory();

    @Override public ApiContext get() {
        return provide();
    }

    public ApiContext provide() {
        return provideInstance();
    }

    public static ApiContext provideInstance() {
        return provideApiContext();
    }

    public static CoreFactory create() {
        return INSTANCE;
    }

    /**
     * Proxies {@link AppModule2#provideApiContext()}.
     */
    public static ApiContext provideApiContext() {
        // This reaches new ApiContext() in AppModule2, so each get() on this factory returns a
        // fresh object.
        return Preconditions.checkNotNull(AppModule2.provideApiContext(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
