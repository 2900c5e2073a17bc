/*
 * Supplies the NotificationManager through Dagger's Factory interface by delegating to one
 * ApplicationModule. get() calls provide(), then the static provideInstance, then the static
 * proxy, which asks the module for the manager and rejects null. create() returns a new factory
 * bound to the given module.
 */
package com.calvafen.mobile.consumer.v2.providers;

import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationManagerFactory
        implements Factory<NotificationManager> {
    private final ApplicationModule module;

    public NotificationManagerFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override public NotificationManager get() {
        return provide();
    }

    public NotificationManager provide() {
        return provideInstance(module);
    }

    public static NotificationManager provideInstance(ApplicationModule module) {
        return provideNotificationManager(module);
    }

    public static NotificationManagerFactory create(ApplicationModule module) {
        return new NotificationManagerFactory(module);
    }

    /**
     * Proxies {@link ApplicationModule#provideNotificationManager()}.
     */
    public static NotificationManager provideNotificationManager(ApplicationModule instance) {
        // A null manager from the module becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideNotificationManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
