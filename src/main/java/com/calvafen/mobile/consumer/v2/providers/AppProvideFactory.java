/*
 * Supplies AdsWrapper to injection code. get() passes through provide and the static helpers down
 * to the held AppModule, and a null result makes checkNotNull throw. Nothing is cached, so each
 * get() yields a new AdsWrapper.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.AdsWrapper;

public final class AppProvideFactory implements dagger.internal.Factory {
    /**
     * Set once in the constructor, and asked again on every call.
     */
    private final AppModule module;

    public AppProvideFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return provide();
    }

    public AdsWrapper provide() {
        return provideInstance(module);
    }

    public static AdsWrapper provideInstance(AppModule module) {
        return checkedProvideInstance(module);
    }

    /**
     * The message passed with the result names the case of provideAdsWrapper returning null.
     */
    public static AdsWrapper checkedProvideInstance(AppModule module) {
        return dagger.internal.Preconditions.checkNotNull(
                module.provideAdsWrapper(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AppProvideFactory create(AppModule module) {
        return new AppProvideFactory(module);
    }
}
