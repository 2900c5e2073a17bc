/*
 * Handles an add-to-cart tap on a product screen by checking the tapped quantity against what the
 * cart already holds, working out which product or variant to add, applying any gift-card price
 * and custom fields, and then sending the item through the cart API and CartStore. The caller
 * learns the result through a Boolean listener: true after an add, and false on the refusal and
 * error paths that report back. onCartResponse merges the server's cart items back into CartStore
 * and records the add for analytics. When the mobile config turns add-to-cart off, the tap opens
 * the product URL in a web view instead. Instances come only from Builder, and onSwatchesLoaded
 * may swap the custom fields before a tap.
 */
package com.calvafen.mobile.consumer.product;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.catalog.variant.ProductFilter;
import com.calvafen.mobile.consumer.auth.RequestCanceller;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingActivity;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.misc.WebViewActivity;
import com.calvafen.mobile.consumer.ui.product.v2.SwatchCallback;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ScrollHelper;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.CartTracker;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsAction;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsVariable;
import com.calvafen.mobile.consumer.views.PdpQuantityView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddToCartListener implements View.OnClickListener, SwatchCallback {

    private static final Logger LOG = new Logger(AddToCartListener.class);

    /**
     * Absent when the builder got no filter; then variant selection is skipped and the base
     * product is added.
     */
    private final Optional<ProductFilter> filter;
    private final AbstractStyledActivity activity;
    private final Product2 product;
    /**
     * Read for the same-quantity check, for the analytics quantity, and for the sent quantity when
     * useQuantityView is true.
     */
    private PdpQuantityView quantityView;
    /**
     * Typed gift-card amount; the gift-card price path runs only when this and giftCardDetails are
     * both non-null.
     */
    private EditText priceInput;
    /**
     * Must be set, since onClick and onCartResponse call it without a null check.
     */
    private Response.Listener<Boolean> callback;
    private boolean fromGiftCard;
    private String source;
    /**
     * Its title and subtitle replace the product ID and variant group ID when a gift-card amount
     * is typed.
     */
    private final ProductData.Attributes giftCardDetails;
    /**
     * Set at build time and replaced by onSwatchesLoaded; applied to the product only on the
     * gift-card path.
     */
    private Product2.CustomField[] customFields;
    private final boolean useQuantityView;
    /**
     * Scrolled to when the user taps without choosing a required option; may be null.
     */
    private final ScrollHelper cartCallback;
    /**
     * Key for the cart lookup and the cart add; analytics are sent only when it is non-null.
     */
    private String referrer;

    private AddToCartListener(ProductFilter filter, AbstractStyledActivity activity, Product2 product,
                             String referrer, boolean fromGiftCard, String productRequestMode,
                             PdpQuantityView quantityView, EditText priceInput,
                             ProductData.Attributes giftCardDetails,
                             Product2.CustomField[] customFields,
                             Response.Listener<Boolean> callback,
                             boolean useQuantityView,
                             ScrollHelper cartCallback) {
        // fromNullable turns a builder with no filter into an absent Optional rather than a null
        // field.
        this.filter = Optional.fromNullable(filter);
        this.activity = activity;
        this.product = product;
        this.quantityView = quantityView;
        this.priceInput = priceInput;
        this.callback = callback;
        this.fromGiftCard = fromGiftCard;
        this.source = productRequestMode;
        this.giftCardDetails = giftCardDetails;
        this.customFields = customFields;
        this.useQuantityView = useQuantityView;
        this.cartCallback = cartCallback;
        this.referrer = referrer;
    }

    /**
     * Reads the current cart entry for this product and referrer, then either refuses, adds the
     * resolved product with a target quantity, or opens the product web page, depending on the
     * checks below.
     */
    @Override
    public void onClick(View view) {
        // check cart
        final Product2 addedItem = CartStore.getCartItem(product.getProductID(), referrer, true);

        // Refuses a re-add that would not change anything: if the cart holds 2 and the visible
        // quantity view also shows 2, the caller gets false and a toast, and no request is sent.
        if (quantityView != null
                && quantityView.getVisibility() == View.VISIBLE
                && addedItem != null
                && quantityView.getQuantity() == addedItem.getQuantity()) {
            // no change, don't add again
            callback.onResponse(false);
            ToastUtils.show(R.string.add_to_cart_same_quantity);
            return;
        }

        // Fetched up front because both the cart API call and the web-link tracking below use it.
        final AnalyticsDispatcher analyticsDispatcher = CalvaFenApplication.getInstance().getAnalytics();

        if (MobileConfigManager.getInstance().getConfig().isAddToCartEnabled()) {
            Product2 productToAdd = null;

            // Variants are resolved only when the feature flag is on and a filter exists;
            // otherwise the base product is added unchanged.
            if (FeatureFlags.isVariantSelectionEnabled() && filter.isPresent()) {
                switch (filter.get().getState()) {
                    case OPTIONS_UNSELECTED:
                        List<String> options = filter.get().getOptionLabels();
                        // A sole "denomination" option with a typed amount counts as chosen, so
                        // the base product goes ahead to the gift-card price step instead of the
                        // missing-option error.
                        if (options.size() == 1 && "denomination".equalsIgnoreCase(filter.get().getFilterKeys().get(0))
                                && (priceInput != null && !priceInput.getText().toString().isEmpty())) {
                            // a gift card with an entered amount instead of a selected denomination
                            productToAdd = product;
                            break;
                        }

                        // Puts the option name in the error text; for example the label "Size: 10"
                        // becomes "Size". Both this and the check above assume at least one option
                        // label.
                        String optionLabel = stripVariantLabel(options.get(0));
                        String localizedText;
                        // Gift cards and regular products get different message strings that take
                        // the same option name.
                        if (giftCardDetails != null) {
                            localizedText = view.getResources().getString(R.string.ui_giftcard_detail_variant_unselected_err, optionLabel);
                            ToastUtils.show(activity.getApplicationContext(), localizedText);
                        } else {
                            localizedText = view.getResources().getString(R.string.ui_product_detail_variant_unselected_err, optionLabel);
                            ToastUtils.show(activity.getApplicationContext(), localizedText);
                        }
                        // Reports false and, when a scroll helper was given, scrolls to it.
                        callback.onResponse(false);
                        if (cartCallback != null) {
                            cartCallback.scrollToTarget();
                        }
                        return;
                    case VARIANTS_NOT_SET:
                        // Returns after the toast without calling the callback.
                        LOG.info("User tried to add item to cart without variants being loaded");
                        ToastUtils.show(R.string.ui_product_detail_data_loading_err);
                        return;
                    case VARIANT_SELECTED:
                        // Takes the first matching product as the one to add.
                        productToAdd = filter.get().getMatchingProducts().get(0);
                        break;
                    case TOO_MANY_MATCHES:
                        // Falls back to the base product when the selection matches more than one
                        // variant.
                        productToAdd = product;
                        break;
                    default:
                        LOG.error("Unknown variant selection state: " + filter.get().getState());
                        callback.onResponse(false);
                        ToastUtils.cancel();
                        return;
                }
            } else {
                productToAdd = product;
            }

            int quantity;

            // Works out the target quantity and seeds productToAdd with what the cart already
            // holds. For a new item the target is 1 and the product quantity is 0; if the cart
            // holds 3, the target is 4 and the product quantity is set to 3. productToAdd may be
            // the base product object itself.
            if (addedItem == null) {
                productToAdd.setQuantity(0); // The quantity will be added to this item
                quantity = 1;
            } else {
                quantity = addedItem.getQuantity() + 1;
                productToAdd.setQuantity(addedItem.getQuantity());
            }

            // The quantity view's value replaces the computed target; with 5 shown, 5 is sent
            // whatever the cart holds.
            if (useQuantityView && quantityView != null) {
                quantity = quantityView.getQuantity();
            }

            // Analytics
            String productCategory = AbstractLoggingActivity.toScreenName(product.getName());
            // Analytics are sent only when a referrer is set. The products string reads
            // quantityView when there is one, and otherwise the target quantity.
            if (referrer != null) {
                // The quantity view is read here whenever it exists, even when useQuantityView is
                // false and the sent quantity was computed.
                String formattedProduct = AnalyticsDispatcher.formatProductString(
                        product.getProductID(),
                        quantityView != null ? quantityView.getQuantity() : quantity,
                        product.getCartPriceDouble());
                final Map<Object, Object> contextData = new HashMap<>();
                String placementValue = referrer;

                // The products entry gets the referrer appended after ";;eVar57=".
                contextData.put(
                        AnalyticsParam.PRODUCTS_TAG,
                        formattedProduct + ";;eVar57=" + placementValue);

                // Page name and the three category props are sent blank; only the page category
                // carries the product-derived screen name.
                contextData.put(AnalyticsVariable.PAGENAME_VAR, "");
                contextData.put(AnalyticsParam.CATEGORY_PROP1, "");
                contextData.put(AnalyticsParam.CATEGORY_PROP2, "");
                contextData.put(AnalyticsParam.CATEGORY_PROP3, "");
                contextData.put(AnalyticsParam.PAGE_CATEGORY_VALUE, productCategory);

                AnalyticsEvent event = new AnalyticsEvent(
                        productCategory,
                        EventCategory.PRODUCT,
                        AnalyticsAction.ADD_TO_BAG_STOREPICKUP,
                        product.getProductID(),
                        0);
                CalvaFenApplication.getInstance().getAnalytics().trackEventWithData(event, contextData);
            }

            // Gift-card path: fields must be filled and a price must be found before the add goes
            // on.
            if (priceInput != null && giftCardDetails != null) {
                // apply the latest custom fields to the product
                if (customFields != null) {
                    // Swatch-loaded fields go onto the base product; they are copied to
                    // productToAdd at the end of this block.
                    product.setCustomFieldsForRequest(customFields);
                }
                // validate gift card data
                if (!product.areCustomFieldsFilled()) {
                    // can't add to cart
                    ToastUtils.show(R.string.gift_card_fields_not_filled);
                    // Returns without calling the callback.
                    return;
                }
                try {
                    String priceText = priceInput.getText().toString();
                    double enteredPrice;
                    // Typed text always wins. Empty text is accepted only when the product has a
                    // preset gift-card price: with "25" typed the price is 25.0 and the ID may be
                    // replaced; with nothing typed and a preset of 50, 50 is used; with nothing
                    // typed and no preset, the not-a-number toast shows.
                    if (!priceText.isEmpty() || product.getGiftCardPrice() == null) {
                        if (priceText.isEmpty()) {
                            ToastUtils.show(R.string.gift_card_not_a_number);
                            return;
                        }
                        // Text that is not a number, such as "abc", throws NumberFormatException
                        // and is handled by the catch below.
                        enteredPrice = Double.valueOf(priceText);
                        // Only when an amount is typed do the detail title and subtitle replace
                        // the ID and variant group ID of the item being added.
                        if (!TextUtils.isEmpty(giftCardDetails.getTitle())) {
                            productToAdd.setProductID(giftCardDetails.getTitle());
                        }
                        if (!TextUtils.isEmpty(giftCardDetails.getSubtitle())) {
                            productToAdd.setVariantGroupID(giftCardDetails.getSubtitle());
                        }
                    } else {
                        enteredPrice = product.getGiftCardPrice();
                    }
                    productToAdd.setGiftCardPrice(enteredPrice);
                    productToAdd.setCustomFieldsForRequest(product.getCustomFieldsForRequest());

                } catch (NumberFormatException e) {
                    ToastUtils.show(R.string.gift_card_not_a_number);
                    return;
                }
            }

            // Checked on every add, so a regular product with unfilled custom fields is also
            // stopped here, again without calling the callback.
            if (!product.areCustomFieldsFilled()) {
                ToastUtils.show(R.string.gift_card_fields_not_filled);
                return;
            }

            // Copies the base product's request fields onto the variant that is actually sent.
            productToAdd.setCustomFieldsForRequest(product.getCustomFieldsForRequest());

            // Final copies so the callbacks below can capture the item and the target quantity.
            final Product2 itemAdded = productToAdd;
            final int actualQuantity = quantity;

            // Its error and failure handlers are empty, so the result the caller sees comes only
            // from the CartStore call below.
            CalvaFenApplication.getInstance().getCartApi().addToCart(productToAdd,
                    analyticsDispatcher,
                    null,
                    new ApiCallback() {
                        @Override
                        public void onError(ApiError error) {
                        }

                        @Override
                        public void onFailure(ApiError error) {
                        }
                    });
            // Success goes to onCartResponse with the captured item and target quantity.
            CartStore.addToCart(productToAdd, quantity, referrer, false,
                    response -> onCartResponse(itemAdded, actualQuantity, response),
                    new ApiCallback() {
                        @Override
                        public void onError(ApiError error) {
                            // A generic error toast and false, with no cart change.
                            callback.onResponse(false);
                            ToastUtils.show(R.string.ui_misc_generic_err);
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            String errorMessage = error.getMessage();
                            // An expired session is passed to the session handler, and the caller
                            // gets false.
                            if (error.getErrorCode() != null
                                    && error.getErrorCode().equals("SESSION_EXPIRED")) {
                                RequestCanceller.handleSessionExpired(activity);
                                callback.onResponse(false);
                            } else if (errorMessage.equals("Method not implemented yet")) {
                                // This server message is treated as success: the application flag
                                // is set, the item's old quantity is set to its current one, and
                                // the item is recorded in CartStore with the target quantity
                                // before the caller gets true.
                                CalvaFenApplication.getInstance().methodNotImplemented = true;
                                showAddedMessage(itemAdded);
                                itemAdded.setOldQuantity(itemAdded.getQuantity());
                                CartStore.recordCartItem(itemAdded, actualQuantity, referrer);
                                callback.onResponse(true);
                            } else {
                                // Any other failure shows the server's own message.
                                ToastUtils.show(error.getMessage());
                                callback.onResponse(false);
                            }
                        }
                    });
        } else {
            // track the link opening in a web view
            Map<Object, Object> contextData = new HashMap<>();
            // With add-to-cart turned off, the tap is tracked as a web-link navigation and the
            // product URL opens in a web view.
            contextData.put(AnalyticsParam.WEB_LINK, product.getProductUrl());
            analyticsDispatcher.trackProductEvent(
                    new AnalyticsEvent(
                            "PRODUCT_DETAIL",
                            EventCategory.NAVIGATION,
                            AnalyticsAction.WEB_LINK,
                            product.getProductUrl(),
                            0),
                    contextData,
                    product, null);
            activity.startActivity(WebViewActivity.createIntent(activity, product.getProductUrl(), false, null, "PRODUCT_WEB_VIEW", false, true));
        }
    }

    /**
     * Runs after a successful CartStore add. It shows the added message, and when the quantity is
     * positive and the response has items, it replaces the stored cart with them. It then gives
     * matching items the product JSON, reports true and records the add with the base product and
     * the target quantity.
     */
    private void onCartResponse(Product2 addedProduct, int quantity, CartResponse cartResponse) {
        // update state
        showAddedMessage(addedProduct);

        if (cartResponse != null) {
            // don't modify cart unless quantity is positive
            if (quantity > 0 &&
                    cartResponse.getCartItemList() != null &&
                    cartResponse.getCartItemList().size() > 0) {
                CartStore.replaceCartItems(cartResponse.getCartItemList());

                // copy the product json onto matching cart items
                for (Product2 item : CartStore.getCartItems()) {
                    // Items match by the base product's ID, and only items without their own
                    // custom attributes get the JSON.
                    if (item.getProductID().equals(product.getProductID())) {
                        if (product.getJson() != null && !item.hasProductCustomAttributes()) {
                            // Changes the base product before its JSON is copied onto the item.
                            product.nullOutSalesPriceIfNecessary();
                            item.setJson(product.getJson());
                        }
                    }
                }

                // Passes the edited list through replaceCartItems again so the stored cart takes
                // in the JSON changes.
                CartStore.replaceCartItems(CartStore.getCartItems());
            }
        }

        callback.onResponse(true);

        // record this add to cart
        final CartTracker cartTracker = new CartTracker();
        cartTracker.trackAddToCart(product, quantity, referrer, fromGiftCard, "PRODUCT_DETAIL", source);
    }

    /**
     * Rebuilds the options menu, then shows a toast when the bag-pointer resource is false. When
     * it is true, a tooltip shows only if the keyboard is open, and otherwise nothing shows.
     */
    private void showAddedMessage(Product2 item) {
        activity.invalidateOptionsMenu();

        // Show the tooltip for devices that point to the bag
        if (!activity.getResources().getBoolean(R.bool.hasAddToBagPointedToCart)) {
            ToastUtils.show(activity.getString(R.string.ui_product_detail_added_to_cart_msg, item.getName()));
        } else if (KeyboardUtils.isKeyboardOpen(activity)) {
            activity.showAddToBagTooltip();
        }
    }

    // Returns the part of the label before the first ':'
    private String stripVariantLabel(String optionLabel) {
        // For "Color : Navy" this returns "Color". A label whose first part is empty, such as
        // ":Navy", and a null or empty label are returned unchanged.
        if (!TextUtils.isEmpty(optionLabel) && optionLabel.contains(":")) {
            String[] parts = optionLabel.split(":");
            if (parts != null && !TextUtils.isEmpty(parts[0])) {
                return parts[0].trim();
            }
        }
        return optionLabel;
    }

    /**
     * Takes effect on the next tap, and only on the gift-card path.
     */
    @Override
    public void onSwatchesLoaded(Product2.CustomField[] fields) {
        this.customFields = fields;
    }

    /**
     * Every setter is optional, but onClick needs the activity, the product and the callback to be
     * set.
     */
    public static class Builder {
        private AbstractStyledActivity activity;
        private ProductFilter filter;
        private Product2 product;
        private PdpQuantityView quantityView;
        private EditText priceInput;
        private Response.Listener<Boolean> callback;
        private boolean fromGiftCard;
        private String source;
        private String referrer;
        private ProductData.Attributes giftCardDetails;
        private Product2.CustomField[] customFields;
        private boolean useQuantityView;
        private ScrollHelper cartCallback;
        /**
         * Read only by the listener that build returns.
         */
        private View.OnClickListener clickListener;

        public Builder setActivity(AbstractStyledActivity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setFilter(ProductFilter filter) {
            this.filter = filter;
            return this;
        }

        public Builder setProduct(Product2 product) {
            this.product = product;
            return this;
        }

        public Builder setQuantityView(PdpQuantityView quantityView) {
            this.quantityView = quantityView;
            return this;
        }

        public Builder setPriceInput(EditText priceInput) {
            this.priceInput = priceInput;
            return this;
        }

        public Builder setCallback(Response.Listener<Boolean> callback) {
            this.callback = callback;
            return this;
        }

        public Builder setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public Builder setFromGiftCard(boolean fromGiftCard) {
            this.fromGiftCard = fromGiftCard;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setGiftCardDetails(ProductData.Attributes giftCardDetails) {
            this.giftCardDetails = giftCardDetails;
            return this;
        }

        public Builder setCustomFields(Product2.CustomField[] customFields) {
            this.customFields = customFields;
            return this;
        }

        public Builder setUseQuantityView(boolean useQuantityView) {
            this.useQuantityView = useQuantityView;
            return this;
        }

        public Builder setCartCallback(ScrollHelper cartCallback) {
            this.cartCallback = cartCallback;
            return this;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Returns a subclass whose onClick runs clickListener first and then the add-to-cart
         * logic. All other values are copied at build time, but clickListener is read from this
         * builder on each click, so a later setClickListener call changes listeners that were
         * already built.
         */
        public AddToCartListener build() {
            return new AddToCartListener(filter, activity, product, referrer, fromGiftCard, source,
                    quantityView, priceInput, giftCardDetails, customFields, callback,
                    useQuantityView, cartCallback) {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    super.onClick(v);
                }
            };
        }
    }
}
