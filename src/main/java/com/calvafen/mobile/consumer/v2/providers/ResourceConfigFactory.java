/*
 * Produces a LoyaltyViewFactory through Dagger's Factory interface from an ApplicationModule
 * object plus providers of Context and Resources. get() calls provide(), then provideInstance,
 * which fetches the Context and then the Resources, then the proxy, which passes both to the
 * module's provideLoyaltyViewFactory and rejects a null result. The providers are kept unresolved,
 * so both values are looked up at each get() rather than when the factory is created.
 */
package com.calvafen.mobile.consumer.v2.providers;

import android.content.Context;
import android.content.res.Resources;

import com.calvafen.mobile.consumer.ui.helpers.LoyaltyViewFactory;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourceConfigFactory implements Factory<LoyaltyViewFactory> {
    private final ApplicationModule module;
    private final Provider<Context> contextProvider;
    private final Provider<Resources> resourcesProvider;

    public ResourceConfigFactory(ApplicationModule module, Provider<Context> contextProvider,
            Provider<Resources> resourcesProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.resourcesProvider = resourcesProvider;
    }

    @Override public LoyaltyViewFactory get() {
        return provide();
    }

    public LoyaltyViewFactory provide() {
        return provideInstance(module, contextProvider, resourcesProvider);
    }

    public static LoyaltyViewFactory provideInstance(ApplicationModule module,
            Provider<Context> contextProvider,
            Provider<Resources> resourcesProvider) {
        return provideLoyaltyViewFactory(module, contextProvider.get(), resourcesProvider.get());
    }

    public static ResourceConfigFactory create(ApplicationModule module,
            Provider<Context> contextProvider,
            Provider<Resources> resourcesProvider) {
        return new ResourceConfigFactory(module, contextProvider, resourcesProvider);
    }

    /**
     * Proxies {@link ApplicationModule#provideLoyaltyViewFactory(Context, Resources)}.
     */
    public static LoyaltyViewFactory provideLoyaltyViewFactory(ApplicationModule instance,
            Context context, Resources resources) {
        // A null from the module becomes a NullPointerException carrying this message, so a caller
        // of get() receives either a value or an exception.
        return Preconditions.checkNotNull(instance.provideLoyaltyViewFactory(context, resources),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
