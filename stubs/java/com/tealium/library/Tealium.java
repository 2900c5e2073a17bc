/*
 * Stand-in for the Tealium Android library (com.tealium.library). The real library is not served
 * by any package registry this project can use, so this plain replacement lets the app compile
 * and run. Nothing is sent anywhere and tracked views and events are dropped; the only state is
 * the set of named instances created in this process.
 */
package com.tealium.library;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Named tracking instances: created once under a key, then looked up by that key. */
public final class Tealium {
    private static final Map<String, Tealium> INSTANCES = new ConcurrentHashMap<>();

    private Tealium() {
    }

    /** Creates the instance for key, replacing any earlier one under the same key. */
    public static Tealium createInstance(String key, Config config) {
        Tealium instance = new Tealium();
        INSTANCES.put(key, instance);
        return instance;
    }

    /** The instance created under key, or null when none was created. */
    public static Tealium getInstance(String key) {
        return INSTANCES.get(key);
    }

    public void trackView(String viewName, Map<String, ?> data) {
    }

    public void trackEvent(String eventName, Map<String, ?> data) {
    }

    /** Account settings for one instance. */
    public static final class Config {
        private Config() {
        }

        public static Config create(Application application, String account, String profile,
                String environment) {
            return new Config();
        }
    }
}
