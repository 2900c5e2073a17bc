/*
 * Stand-in for Google Analytics' hit builders (see GoogleAnalytics in this folder): each builds
 * the hit's parameter map.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    /**
     * Unlike the library's EventBuilder, this one has no setters for custom dimensions, metrics,
     * impressions or promotions.
     */
    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();
        private int products;

        public EventBuilder(String category, String action) {
            hit.put("&t", "event");
            hit.put("&ec", category);
            hit.put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            hit.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("&ev", Long.toString(value));
            return this;
        }

        public EventBuilder addProduct(Product product) {
            products++;
            hit.putAll(product.toHit("&pr" + products));
            return this;
        }

        public EventBuilder setProductAction(ProductAction action) {
            hit.putAll(action.toHit());
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
