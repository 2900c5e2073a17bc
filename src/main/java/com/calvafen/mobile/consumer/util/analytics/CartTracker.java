/*
 * Sends the add-to-cart analytics event through the application's analytics dispatcher. The
 * product id is the label and the value is 0. Only when the merchant id feature flag starts with
 * "ACME" does the data map carry a product string, blank page and category entries, and an
 * app-type entry; otherwise the map is empty.
 */
package com.calvafen.mobile.consumer.util.analytics;

import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsAction;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam2;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class CartTracker  {

    public void trackAddToCart(Product2 product, int quantity, String storeName, boolean isOutfit, String eventId, String contextProductName) {
        Map<Object, Object> params = new HashMap<>();
        String merchantId = FeatureFlags.getString(FeatureFlags.FeatureFlag.MERCHANT_ID);
        if (merchantId.startsWith("ACME")) {
            params.put(AnalyticsParam.PRODUCTS_TAG, buildProductString(product, quantity, storeName, isOutfit, contextProductName));
            // These keys are sent with empty strings, so they are present but blank.
            params.put(AnalyticsParam2.PAGENAME_VAR, "");
            params.put(AnalyticsParam.CATEGORY_PROP1, "");
            params.put(AnalyticsParam.CATEGORY_PROP2, "");
            params.put(AnalyticsParam.CATEGORY_PROP3, "");
            params.put(AnalyticsParam2.APP_TYPE_ORDER_CONFIRM, "app:ecommerce");
        }
        // trackProductEvent is one of the dispatcher calls that is dropped, not queued, when no
        // delegate exists.
        CalvaFenApplication.getInstance().getAnalytics().trackProductEvent(new AnalyticsEvent(eventId, EventCategory.PRODUCT, AnalyticsAction.ADD_TO_CART, product.getProductID(), 0),
                params, product, null);
    }

    /**
     * Builds the id, quantity and price fields in the same leading form as
     * AnalyticsDispatcher.formatProductString, then adds an empty field and pipe-separated eVar
     * entries. For example, product P1, quantity 2, no store, no discount, not an outfit and a
     * context name of Blazer give ";P1;2;<price>;;eVar56=ship to address|eVar63=full
     * price|eVar66=Blazer|eVar220=ACME Look".
     */
    public String buildProductString(Product2 product, int quantity, String storeName, boolean isOutfit, String contextProductName) {
        StringBuilder productString = new StringBuilder();
        productString.append(";");
        productString.append(product.getProductID());
        productString.append(";");
        productString.append(quantity);
        productString.append(";");
        productString.append(AnalyticsTracker.formatDecimal(BigDecimal.valueOf(product.getCartPriceDouble()), 2));
        productString.append(";;");
        // A null or empty store name counts as shipping to an address; otherwise the store name
        // follows eVar57.
        if (storeName != null && !storeName.isEmpty()) {
            productString.append("eVar56=pick up in store|eVar57=");
            productString.append(storeName);
        } else {
            productString.append("eVar56=ship to address");
        }
        if (product.hasDiscount()) {
            productString.append("|eVar63=marked down");
        } else {
            productString.append("|eVar63=full price");
        }
        //outfit
        if (isOutfit) {
            productString.append("|eVar66=chat_outfit");
            productString.append("|eVar220=Stylist Look");
        } else {
            // The context product name is used only when the item is not an outfit. An outfit
            // always gets the fixed stylist values, and a missing context name adds nothing.
            if (contextProductName != null && !contextProductName.isEmpty()) {
                productString.append("|eVar66=");
                productString.append(contextProductName);
                productString.append("|eVar220=ACME Look");
            }
        }

        return productString.toString();
    }
}
