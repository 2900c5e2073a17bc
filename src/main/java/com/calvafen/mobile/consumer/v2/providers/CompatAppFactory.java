/*
 * Produces a FingerprintManagerCompat through Dagger's Factory interface from two inputs: an
 * ApplicationModule object and a provider of the bound Application. get() calls provide(), then
 * provideInstance, which fetches the Application, then the proxy, which asks the module's
 * provideCompat and rejects a null result.
 */
package com.calvafen.mobile.consumer.v2.providers;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CompatAppFactory implements Factory<androidx.core.hardware.fingerprint.FingerprintManagerCompat> {
    private final ApplicationModule module;
    /**
     * Held as a provider rather than a value, so the Application is looked up at each get(), not
     * when the factory is created.
     */
    private final Provider<Application> applicationProvider;

    public CompatAppFactory(ApplicationModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override public androidx.core.hardware.fingerprint.FingerprintManagerCompat get() {
        return provide();
    }

    public androidx.core.hardware.fingerprint.FingerprintManagerCompat provide() {
        return provideInstance(module, applicationProvider);
    }

    public static androidx.core.hardware.fingerprint.FingerprintManagerCompat provideInstance(ApplicationModule module,
            Provider<Application> applicationProvider) {
        return provideCompat(module, applicationProvider.get());
    }

    public static CompatAppFactory create(ApplicationModule module,
            Provider<Application> applicationProvider) {
        return new CompatAppFactory(module, applicationProvider);
    }

    /**
     * Proxies {@link ApplicationModule#provideCompat(Application)}.
     */
    public static androidx.core.hardware.fingerprint.FingerprintManagerCompat provideCompat(ApplicationModule instance, Application application) {
        // A null from provideCompat becomes a NullPointerException carrying this message.
        return Preconditions.checkNotNull(instance.provideCompat(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
