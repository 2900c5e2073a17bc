/*
 * Sends the app's screen, action, product, cart, checkout and order tracking to an analytics back
 * end chosen once in the constructor from feature flags and remote config, and mirrors screens and
 * events to a TrackerManager dispatcher along with login and install ids. Tracking methods collect
 * values in an Object-keyed map seeded by buildScreenParams with session, device, page and user
 * data. mapScreenParams renames those keys through per-site maps built in the constructor.
 * dispatchEvent then sends the result through the first enabled provider of GA, Adobe, Tealium and
 * Firebase. Cart and order details come from static CartStore and application state, which must be
 * filled before tracking.
 */
package com.calvafen.mobile.consumer.util.analytics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.adobe.mobile.Visitor;
import com.adobe.mobile.Config;
import com.colehaan.android.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.gifting.GiftMessageHelper;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.login.BuildEnvironment;
import com.calvafen.mobile.consumer.login.GeofenceHelper;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.DollarReward;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.GiftCard;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyProfileModel;
import com.calvafen.mobile.consumer.radioplayer.PlayerActivity;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingActivity;
import com.calvafen.mobile.consumer.util.DeviceInfo;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam2;
import com.calvafen.mobile.consumer.util.analytics.event.AttributeKey;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;
import com.calvafen.mobile.consumer.util.analytics.adapter.EventMappings;
import com.calvafen.mobile.consumer.util.analytics.event.ParamKeyMapper;
import com.calvafen.mobile.consumer.util.analytics.event.ScreenParamMapper;
import com.calvafen.mobile.consumer.util.analytics.event.StringParamKeyMapper;
import com.calvafen.mobile.consumer.util.analytics.tracker.TrackerManager;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.json.JSONArray;

/**
 * Implements Tracker2 on top of BaseAnalyticsTracker. The firstEventPending flag read and cleared
 * below is inherited. The first cart add, removal or cart view that sees it set reports an extra
 * open event and clears it, so later calls report only the add, removal or view.
 */
public class AnalyticsTracker extends BaseAnalyticsTracker implements Tracker2 {

    private final Logger logger = new Logger(AnalyticsTracker.class);

    /**
     * Key prefixes and suffix for Adobe context data; cleared when Tealium is enabled.
     */
    public static String eventPrefix = "s.";

    /**
     * Prepended to the raw String keys for products and events, so with the default value they
     * read "&&products" and "&&events". These fields are static, so the Tealium branch of any
     * constructor blanks them for every instance in the process.
     */
    public static String keyPrefix = "&&";

    public static String eventKeySuffix = "e";

    /**
     * Starts true and is cleared only by the Tealium, Adobe and Firebase branches of the
     * constructor.
     */
    private boolean googleAnalyticsEnabled = true;
    /**
     * Set once a provider has been configured in the constructor and never reset here; read
     * through isTrackingStarted.
     */
    private boolean trackingStarted = false;
    /**
     * Provider flags are first read from feature flags and then narrowed by the constructor.
     * dispatchEvent checks them in the order GA, Adobe, Tealium, Firebase, so each event reaches
     * one provider through it. trackActionWithData and sendPurchaseEvent test them independently.
     */
    private boolean adobeEnabled;
    private boolean tealiumEnabled;
    private boolean firebaseEnabled;
    /**
     * Created only by the GA branch of the constructor, and only when a non-empty key is found.
     */
    private Tracker googleTracker;
    /**
     * Obtained only in the Firebase branch of the constructor.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Receives every screen sent by trackActionWithData and every event that passes
     * dispatchEvent's name check, each with login and install ids. It also serves trackScreen and
     * startFraudSession and is handed out by getTracker.
     */
    private final TrackerManager customEventDispatcher = new TrackerManager();

    /**
     * Per-site event names keyed by EventAction. A missing entry makes dispatchEvent drop events
     * that carry no custom name, and makes trackProductEvent drop its event outright.
     */
    private Map<EventAction, String> eventNames;
    /**
     * Per-site output keys for AnalyticsParam entries. Besides renaming, some entries act as
     * switches when present: MK_ANALYTICS_ONLY changes product strings, page names and order
     * formatting, VARIANT_IDS_ONLY changes the product code, and EVENTS_TAG_AMP moves the events
     * value to another key.
     */
    private Map<AnalyticsParam, String> paramKeys;
    /**
     * Per-site output keys for AnalyticsParam2 entries. The map also holds templates such as the
     * product end tags and the recommendation impression and placement key names used for the
     * wishlist.
     */
    private Map<AnalyticsParam2, String> stringParamKeys;
    /**
     * Per-site page labels keyed by screen name. They are used for the add-to-cart location and as
     * the page category value in buildScreenParams.
     */
    private final Map<String, String> pageNames;

    /**
     * Chooses the provider by checking Tealium, then Adobe, then Firebase, then GA, and clears the
     * flags of the providers each branch supersedes. The three key maps are built at the end from
     * the final flags. Both early returns in the Tealium branch skip that step.
     */
    public AnalyticsTracker(final String siteCode) {
        pageNames = ParamKeyMapper.create(siteCode);

        // Stores the custom field name on the application by site-code prefix. Any prefix not
        // listed stores an empty name.
        if (siteCode.startsWith("TORRID") ||
                siteCode.startsWith("BOXLUNCH") ||
                siteCode.startsWith("HOTTOPIC")) {

            CalvaFenApplication.getInstance().customVerticalField = "CustomString6";
        } else if (siteCode.startsWith("CARTERS687781")) {
            CalvaFenApplication.getInstance().customVerticalField = "CustomString2";
        } else {
            CalvaFenApplication.getInstance().customVerticalField = "";
        }

        // These are the raw flag values. The branches below may clear them; the Adobe and Tealium
        // branches leave firebaseEnabled as read.
        adobeEnabled = FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.HAS_ADOBE_ANALYTICS);
        tealiumEnabled = FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.HAS_TEALIUM_ANALYTICS);
        firebaseEnabled = FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.HAS_FIREBASE_ANALYTICS);

        // Tealium takes precedence. It turns off Adobe and GA and blanks the static prefixes, so
        // keys built from keyPrefix become plain "products" and "events".
        if (tealiumEnabled) {
            adobeEnabled = false;
            googleAnalyticsEnabled = false;
            eventPrefix = "";
            keyPrefix = "";
            eventKeySuffix = "";

            // Under the default config there are no Tealium settings to read. The constructor
            // stops here with tealiumEnabled still true and trackingStarted false.
            if (MobileConfigManager.getInstance().isUsingDefaultConfig()) {
                return;
            }

            String tealiumAccount = MobileConfigManager.getInstance().getConfig().getTealiumAccount();
            String tealiumProfile = MobileConfigManager.getInstance().getConfig().getTealiumProfile();
            String tealiumEnvironment = MobileConfigManager.getInstance().getConfig().getTealiumEnvironment();
            // All three settings must be non-null and non-empty. Otherwise Tealium is turned off
            // and the constructor stops; Adobe and GA were already cleared above.
            if (tealiumAccount == null || tealiumAccount.isEmpty() || tealiumProfile == null || tealiumProfile.isEmpty()
                    || tealiumEnvironment == null || tealiumEnvironment.isEmpty()) {
                tealiumEnabled = false;
                return;
            }
            // Registers the instance under the name "1", which is the name every Tealium call in
            // this class looks up.
            com.tealium.library.Tealium.createInstance("1", com.tealium.library.Tealium.Config.create(CalvaFenApplication.getInstance(), tealiumAccount, tealiumProfile,
                    tealiumEnvironment));
            trackingStarted = true;

        } else if (adobeEnabled) {
            // The application context is handed to Adobe before its config stream is replaced.
            Config.setContext(CalvaFenApplication.getInstance().getApplicationContext());

            try {
                // The config asset name is the resource prefix followed by "dev.json" or
                // "prod.json", chosen by the build type.
                String resourcePrefix = CalvaFenApplication.getInstance().getResources().getString(R.string.adobe_prefix);
                InputStream configStream;
                if (BuildEnvironment.isDevBuild()) {
                    configStream = CalvaFenApplication.getInstance().getAssets().open(resourcePrefix + "dev.json");
                } else {
                    configStream = CalvaFenApplication.getInstance().getAssets().open(resourcePrefix + "prod.json");
                }
                Config.overrideConfigStream(configStream);
                trackingStarted = true;
                // This runs while adobeEnabled is still true, which refreshAdobeVisitorId requires
                // before it does anything.
                refreshAdobeVisitorId();
                Config.setDebugLogging(CalvaFenApplication.debugLoggingEnabled);
            } catch (IOException e) {
                adobeEnabled = false;
            }
            googleAnalyticsEnabled = false;
        } else if (firebaseEnabled) {
            // The Firebase branch marks tracking as started before the instance is obtained. GA is
            // cleared so dispatchEvent reaches the Firebase path.
            trackingStarted = true;
            googleAnalyticsEnabled = false;
            firebaseEnabled = true;

            // Obtain the FirebaseAnalytics instance.
            firebaseAnalytics = FirebaseAnalytics.getInstance(CalvaFenApplication.getInstance());
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);


        } else {// GA
            // The GA key comes from app resources under the default config, or from the remote
            // config when it has one. A missing or empty key creates no tracker.
            String googleAnalyticsKey = null;

            if (MobileConfigManager.getInstance().isUsingDefaultConfig()) {
                googleAnalyticsKey = CalvaFenApplication.getInstance().getResources().getString(R.string.apikey_googleanalytics);
            } else {
                Optional<String> apiKey = MobileConfigManager.getInstance().getConfig().getGoogleAnalyticsKey();
                if (apiKey.isPresent()) {
                    googleAnalyticsKey = apiKey.get();
                }
            }

            // Only a non-empty key creates the tracker. Automatic activity tracking and exception
            // reporting are turned off, so screens reach GA only through trackActionWithData.
            if (googleAnalyticsKey != null && !googleAnalyticsKey.isEmpty()) {
                googleAnalyticsEnabled = true;
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(CalvaFenApplication.getInstance());
                googleTracker = analytics.newTracker(googleAnalyticsKey);
                googleTracker.enableAdvertisingIdCollection(true);
                googleTracker.enableAutoActivityTracking(false);
                googleTracker.enableExceptionReporting(false);
                adobeEnabled = false;
                tealiumEnabled = false;
                trackingStarted = true;
                // Sets the currency field on the tracker so that every later hit it sends carries
                // it.
                googleTracker.set("&cu", CalvaFenApplication.getCurrencyCode());
            }
        }

        // Built after the branches so they see the final flags. Tealium and GA select the same
        // mapping mode in the two param maps.
        eventNames = EventMappings.create(siteCode, firebaseEnabled, tealiumEnabled);
        paramKeys = ScreenParamMapper.create(siteCode, adobeEnabled, tealiumEnabled || googleAnalyticsEnabled, firebaseEnabled);
        stringParamKeys = StringParamKeyMapper.create(siteCode, adobeEnabled, (tealiumEnabled || googleAnalyticsEnabled), firebaseEnabled);
    }

    public boolean isTrackingStarted() {
        return trackingStarted;
    }

    /**
     * Seeds a fresh map with screen params and passes it on. trackActionWithData builds the screen
     * params again and merges them into this map before sending.
     */
    @Override
    public void trackAction(final Context context, final String action) {
        // compile the basic params
        Map<Object, Object> params = new HashMap<>();
        Map<Object, Object> userParams = buildScreenParams(action, params);
        trackActionWithData(context, action, userParams);
    }

    /**
     * Track an activity
     */
    @Override
    public void trackScreen(final Context context, final String screenName) {

        // Empty names are dropped. Other names go only to the dispatcher, not to the analytics
        // provider.
        if (TextUtils.isEmpty(screenName)) {
            return;
        }
        customEventDispatcher.getKruxTracker(context, screenName, false);

    }

    /**
     * Starts the Forter fraud session with the given site id
     */
    @Override
    public void startFraudSession(final Context context, final String siteId) {

        // Empty site ids never reach the dispatcher.
        if (TextUtils.isEmpty(siteId)) {
            return;
        }

        customEventDispatcher.getForterTracker(context, siteId, false);
    }

    /**
     * Returns the same dispatcher instance that this class feeds, so callers share its state.
     */
    @Override
    public TrackerManager getTracker() {
        return customEventDispatcher;
    }

    /**
     * Track an action with params
     */
    @Override
    public void trackActionWithData(final Context context, final String action,
                                    final Map<Object, Object> params) {

        // The caller's map is changed in place. Generated screen params overwrite any keys the
        // caller set under the same names, and every provider below reads the merged map.
        Map<Object, Object> allParams = buildScreenParams(action, params);
        params.putAll(allParams);

        // The merge above still happens for an empty action; only the sending is skipped.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // GA gets only a screen view named by the action. None of the params reach it.
        if (googleAnalyticsEnabled) {
            logger.debug("googleAnalytics::screen::" + new HitBuilders.ScreenViewBuilder().build().toString());
            googleTracker.setScreenName(action);
            googleTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        // Firebase needs an Activity to set the current screen, so a null or non-Activity context
        // sends nothing to Firebase here.
        if (firebaseEnabled) {
            if (context != null && context instanceof Activity) {
                firebaseAnalytics.setCurrentScreen((Activity) context, action, null);
            }
        }

        // Mapped with no action, so no event names are merged into the map. Adobe sends this
        // mapping through trackState.
        Map<String, Object> realParams = mapScreenParams(null, params, true);

        if (adobeEnabled) {
            logger.debug("adobe::screen::" + realParams);
            com.adobe.mobile.Analytics.trackState(action, realParams);
        }

        // Tealium first adds the wishlist product lists or the stored order receipt params, then
        // maps again so the additions are included.
        if (tealiumEnabled) {
            if (action.equals("WISHLIST")) {
                addProductLists(params, CalvaFenApplication.getInstance().getWishlist().getProducts());
            }
            if (action.equals("ORDER_RECEIPT")) {
                // The receipt params were stored already mapped, with String keys. mapScreenParams
                // passes String keys through unchanged, so they keep their names.
                params.putAll(CalvaFenApplication.orderReceiptParams);
            }
            realParams = mapScreenParams(null, params, true);
            logger.debug("tealium::screen::" + realParams);
            com.tealium.library.Tealium.getInstance("1").trackView(action, realParams);
        }

        sendEventStub(true, null, action, realParams);
        // The dispatcher receives only the page name and the login ids, not the provider params.
        Map<AttributeKey, String> eventParams = new HashMap<>();
        eventParams.put(AttributeKey.PAGE_NAME, action);
        addLoginParams(eventParams);

        customEventDispatcher.trackScreen(action, eventParams);

    }

    @Override
    public void trackEvent(final AnalyticsEvent event) {
        // GA gets the bare event. Other providers get screen params plus the event id as page
        // name, and for sign-up completion and sign-in the login email as well.
        if (googleAnalyticsEnabled) {
            dispatchEvent(event, null, null, null, null, null);
        } else {
            Map<Object, Object> eventParams = new HashMap<>();
            if (event.getId().isPresent()) {
                eventParams.put(AnalyticsParam.PAGE_NAME, event.getId().get());

            }
            switch (event.getAction()) {
                case SIGN_UP_COMPLETE:
                case SIGN_IN:
                    eventParams.put(AnalyticsParam.EMAILID_USER, LoginHelper.getEmail());
            }
            dispatchWithParams(event, null, eventParams);

        }
    }

    /**
     * Track an action with parameters
     */
    @Override
    public void trackEventWithData(final AnalyticsEvent event, final Map<Object, Object> params) {
        // Unlike trackEvent, the caller's map is written to directly, so it must be mutable. With
        // GA the params are ignored.
        if (googleAnalyticsEnabled) {
            dispatchEvent(event, null, null, null, null, null);
        } else {
            if (event.getId().isPresent()) {
                params.put(AnalyticsParam.PAGE_NAME, event.getId().get());
            }
            dispatchWithParams(event, null, params);
        }

    }

    /**
     * Track a product event
     */
    @Override
    public void trackProductEvent(final AnalyticsEvent event, Map<Object, Object> params,
                                  final Product2 product,
                                  final Product2 relatedProduct) {
        // Nothing is sent without a product, or when the site has no event name for the action,
        // even if the event has a custom name.
        if (product == null || eventNames.get(event.getAction()) == null) {
            return;
        }

        // The GA hit is built for every provider but is sent only when GA is enabled.
        HitBuilders.EventBuilder eventBuilder = buildEventBuilder(event);
        eventBuilder.addProduct(toGaProduct(product));

        // A null map is replaced by screen params for the event id. The event id must then be
        // present, because get() is called on it directly.
        if (params == null) {
            params = buildScreenParams(event.getId().get(), new HashMap<>());
        }

        Map<AttributeKey, String> eventParams = new HashMap<>();

        // Adobe-style events string. It stays empty for wishlist actions and for categories other
        // than PRODUCT.
        String productEvents = "";

        List<Product2> products = new ArrayList<>();

        // Only PRODUCT-category events fill the product fields and the per-action params. Other
        // categories go straight to dispatch.
        if (event.getType() == EventCategory.PRODUCT) {
            products.add(product);
            addProductFields(eventParams, products);

            // The change since the last known quantity; for example, 2 to 5 gives 3. It is used
            // below as the added quantity when a quantity change is reported as an add.
            int quantityDifference = product.getQuantity() - product.getOldQuantity();

            // When MK_ANALYTICS_ONLY is configured, a quantity change is rewritten as ADD_TO_CART
            // on the event object itself, so the caller's event changes too. The product string
            // carries the difference computed above.
            if (paramKeys.containsKey(AnalyticsParam.MK_ANALYTICS_ONLY) &&
                    event.getAction() == EventAction.CART_QUANTITY) {
                event.setAction(EventAction.ADD_TO_CART);
                params.put(AnalyticsParam.PRODUCTS_TAG, new CartTracker().buildProductString(product, quantityDifference,
                        product.getStoreId(), false, null));
            }

            switch (event.getAction()) {
                case ADD_TO_CART:
                    eventBuilder.setProductAction(new ProductAction("add"));
                    // The first add or removal seen while firstEventPending is set also reports
                    // scOpen and clears the flag. trackProducts shares the same flag.
                    if (firstEventPending) {
                        productEvents = "scOpen, scAdd";
                        firstEventPending = false;
                    } else {
                        productEvents = "scAdd";
                    }

                    if (event.getId().isPresent()) {
                        String currentPage = event.getId().get();
                        // The add location is the site's page label for the current screen, with
                        // any casing of "wishlist" turned into "WISHLIST". A screen without a
                        // label puts null under both keys.
                        String actionLocation = pageNames.get(currentPage);
                        if ("wishlist".equalsIgnoreCase(actionLocation)) {
                            actionLocation = "WISHLIST";
                        }
                        params.put(AnalyticsParam2.ADD_TO_CART_LOCATION, actionLocation);
                        params.put(AnalyticsParam2.ADD_TO_CART_TYPE, actionLocation);
                    }

                    params.put(AnalyticsParam2.APP_TYPE_ORDER_CONFIRM, "app:ecommerce");
                    params.put(AnalyticsParam2.PAGENAME_VAR, "Shopping Cart");

                    // The bundle id is added only when it is non-null and non-empty.
                    if (product.getProductBundleId() != null && !product.getProductBundleId().isEmpty()) {
                        params.put(AnalyticsParam2.BUNDLE_ID, product.getProductBundleId());
                    }


                    // The default product string goes under the raw prefixed key only when the
                    // quantity-change path above has not already set PRODUCTS_TAG.
                    if (!params.containsKey(AnalyticsParam.PRODUCTS_TAG)) {
                        params.put(keyPrefix + "products", productsToStringDefault(products));
                    }


                    break;
                case REMOVE_FROM_CART:
                    eventBuilder.setProductAction(new ProductAction("remove"));
                    if (firstEventPending) {
                        productEvents = "scOpen, scRemove";
                        firstEventPending = false;
                        // The music player state is added here only on the first removal. The
                        // dispatch path for providers other than Tealium and Firebase below adds
                        // it for every event anyway.
                        params.put(AnalyticsParam2.MUSIC_PLAYER_STATE, PlayerActivity.getPlayerTag(CalvaFenApplication.getInstance()));
                    } else {
                        productEvents = "scRemove";
                    }
                    // Uses the removal form of the product string, which reports the old quantity
                    // minus the new one.
                    List<Product2> oldproduct = new ArrayList<>();
                    oldproduct.add(product);
                    params.put(AnalyticsParam.PRODUCTS_TAG,
                            productsToString(oldproduct, true));

                    params.put(AnalyticsParam2.PAGENAME_VAR, "Shopping Cart");
                    break;
                case DETAIL:
                    eventBuilder.setProductAction(new ProductAction("detail"));

                    // Detail views always report the product detail page name, whatever page the
                    // event came from.
                    params.put(AnalyticsParam.PAGE_NAME, "PRODUCT_DETAIL");
                    // A related product adds its id as the recommended product.
                    if (relatedProduct != null) {
                        params.put(AnalyticsParam.PRODUCTID_RECOMMENDED,
                                relatedProduct.getProductID());

                    }
                    productEvents = "event3,prodView";
                    break;
                case FIND_IN_STORE:
                    params.put(AnalyticsParam.PAGE_NAME, "PRODUCT_DETAIL");
                    if (relatedProduct != null) {
                        params.put(AnalyticsParam.PRODUCTID_RECOMMENDED,
                                relatedProduct.getProductID());
                    }
                    // Find-in-store sets no GA product action, so the GA hit carries the product
                    // without one.
                    productEvents = "event99";
                    break;
                case ADD_TO_WISHLIST:
                // Both wishlist actions share this body. productEvents stays empty, so no events
                // key is written on the non-Tealium path below.
                case REMOVE_FROM_WISHLIST:
                    params.put(AnalyticsParam.PRODUCTS_TAG, productsToStringDefault(products));
                    break;
                default:
                    // Any other action reports its own event code.
                    productEvents = event.getAction().getEventCode();
                    break;

            }


        }


        // GA receives only the built product hit; the params map is not sent to it.
        if (googleAnalyticsEnabled) {
            dispatchEvent(event, null, eventBuilder.build(), eventParams, null, null);
        } else {
            // The product name is added only when it is non-empty.
            if (product.getName() != null && product.getName().length() > 0) {
                params.put(AnalyticsParam.PRODUCT_NAME_PDP, product.getName());
            }
            // Tealium and Firebase use the site's event name for both the events key and the
            // action name, not productEvents. addSingleProduct replaces the raw products key with
            // per-product fields.
            if (tealiumEnabled || firebaseEnabled) {
                if (event.getId().isPresent()) {
                    params.put(AnalyticsParam.PAGE_CATEGORY, ScreenNames.screenNames.get(event.getId().get()));
                    params.put(AnalyticsParam.PAGE_NAME_TYPE, ScreenNames.screenNames.get(event.getId().get()));
                    params.put(AnalyticsParam.PAGE_NAME, event.getId().get());
                }
                String methodName = eventNames.get(event.getAction());
                params.put(keyPrefix + "events", methodName);
                params.put(AnalyticsParam.ACTIONNAME, methodName);


                addSingleProduct(params, product);

                dispatchEvent(event, params, null, eventParams, null, null);
            } else {
                // Otherwise productEvents, when set, becomes both the events value and the action
                // name.
                if (!productEvents.isEmpty()) {
                    params.put(keyPrefix + "events", productEvents);
                    params.put(AnalyticsParam.ACTIONNAME, productEvents);
                }

                params.put(AnalyticsParam2.MUSIC_PLAYER_STATE, PlayerActivity.getPlayerTag(CalvaFenApplication.getInstance()));
                params.put(AnalyticsParam2.MUSIC_PLAYER_CLIENT_ID, PlayerActivity.getClientId());

                // EVENTS_TAG is removed so that the merge in dispatchEvent starts only from the
                // site's event name for the action.
                if (params.get(AnalyticsParam.EVENTS_TAG) != null) {
                    params.remove(AnalyticsParam.EVENTS_TAG);
                }

                // dispatchWithParams lays these params over fresh screen params for the event id,
                // so the values set here win.
                dispatchWithParams(event, eventParams, params);
            }
        }
    }

    /**
     * Drops the raw products key and puts per-product fields for the one product in its place:
     * lists for Tealium or comma-joined strings for Firebase.
     */
    private void addSingleProduct(Map<Object, Object> params, Product2 product) {
        params.remove(keyPrefix + "products");
        List<Product2> products = new ArrayList<>();
        products.add(product);
        trackProductsWithContext(params, products);

    }

    /**
     * Reports a cart view. The GA value sums unit cart price times quantity, with each unit price
     * cut to a whole number by longValue first, so two items at 19.99 add 38.
     */
    @Override
    public void trackProducts(List<Product2> products) {
        // The event is fixed: id "CART", type NAVIGATION, action VIEW_CART. Its id is present, so
        // the get() calls below are safe.
        AnalyticsEvent event = new AnalyticsEvent("CART", EventCategory.NAVIGATION, EventAction.VIEW_CART, "", 0);
        HitBuilders.EventBuilder builder = buildEventBuilder(event);
        long totalVal = 0;
        for (int i = 0; i < products.size();
             i++) {
            Product2 product = products.get(i);
            builder.addProduct(toGaProduct(product).setQuantity(product.getQuantity()));
            totalVal += product.getCartPriceBigDecimal().longValue() * product.getQuantity();
        }

        // Cart views are checkout step 1 in the GA product action.
        builder.setProductAction(new ProductAction("checkout").setCheckoutStep(1)).setValue(totalVal);

        if (googleAnalyticsEnabled) {
            dispatchEvent(event, null, builder.build(), null, null, null);
            return;
        }

        // Adobe gets the events string under the prefixed events key, the products string, and the
        // cart page labels.
        if (adobeEnabled) {
            String prodEvents = "scView";
            Map<Object, Object> params = new HashMap<>();
            params = buildScreenParams(event.getId().get(), params);
            // The first cart view while firstEventPending is set reports "scOpen,scView" and
            // clears the flag.
            if (firstEventPending) {
                prodEvents = "scOpen,scView";
                firstEventPending = false;
            }
            params.put(AnalyticsParam2.MUSIC_PLAYER_STATE,
                    PlayerActivity.getPlayerTag(CalvaFenApplication.getInstance()));
            params.put(AnalyticsParam2.MUSIC_PLAYER_CLIENT_ID, PlayerActivity.getClientId());
            // The events string itself is also added as a raw key with value 1; for example,
            // "scOpen,scView" maps to 1.
            params.put(prodEvents, 1);

            String productString = productsToStringDefault(products);
            params.put(keyPrefix + "events", prodEvents);
            params.put(keyPrefix + "products", productString);
            params.put(AnalyticsParam.ACTIONNAME, prodEvents);
            params.put(AnalyticsParam.PRODUCTS_TAG, productsToStringDefault(products));
            if (event.getId().isPresent()) {
                params.put(AnalyticsParam.PAGE_NAME, event.getId().get());
            }
            // The props and page values are forced to "Shopping Cart", overriding the defaults
            // from the screen params.
            params.put(AnalyticsParam.CATEGORY_PROP1, "Shopping Cart");
            params.put(AnalyticsParam.CATEGORY_PROP2, "Shopping Cart");
            params.put(AnalyticsParam.CATEGORY_PROP3, "Shopping Cart");
            params.put(AnalyticsParam.PAGE_CATEGORY_VALUE, "Shopping Cart");

            params.put(AnalyticsParam2.PAGENAME_VAR, "Shopping Cart");

            dispatchEvent(event, params, null, null, null, null);
        }

        // Tealium or Firebase get a separate map with "CartView", or "CartOpen,CartView" on the
        // first open. The same name is passed as the Tealium event name. If the Adobe block above
        // already cleared the flag in this call, "CartView" is sent alone.
        if (tealiumEnabled || firebaseEnabled) {
            String methodName = "CartView";

            if (firstEventPending) {
                firstEventPending = false;
                methodName = "CartOpen,CartView";
            }


            Map<Object, Object> tealiumParams = buildScreenParams(event.getId().get(), new HashMap<>());
            tealiumParams.put(AnalyticsParam.EVENTS, methodName);
            if (event.getId().isPresent()) {
                tealiumParams.put(AnalyticsParam.PAGE_NAME, event.getId().get());
            }

            trackProductsWithContext(tealiumParams, products);


            dispatchEvent(event, tealiumParams, null, null, methodName, null);
        }

    }

    /**
     * Reports the start of checkout. androidPay picks the payment mode label and is unboxed, so it
     * must not be null.
     */
    @Override
    public void trackProductsFlagged(List<Product2> products, Boolean androidPay) {
        AnalyticsEvent event = new AnalyticsEvent("CHECKOUT", EventCategory.NAVIGATION, EventAction.PROCEED_TO_CHECKOUT, "", 0);
        if (googleAnalyticsEnabled) {
            HitBuilders.EventBuilder builder = buildEventBuilder(event);
            long totalVal = 0;
            for (int i = 0; i < products.size();
                 i++) {
                Product2 product = products.get(i);
                builder.addProduct(toGaProduct(product).setQuantity(product.getQuantity()));
                totalVal += product.getCartPriceBigDecimal().longValue() * product.getQuantity();
            }

            // Checkout start is step 2 in the GA product action.
            builder.setProductAction(new ProductAction("checkout").setCheckoutStep(2)).setValue(totalVal);

            dispatchEvent(event, null, builder.build(), null, null, null);

        } else {
            String productString = productsToStringDefault(products);
            Map<Object, Object> params = new HashMap<>();
            // An empty PAGENAME_VAR makes buildScreenParams drop that var from both maps, so no
            // page-name var is sent.
            params.put(AnalyticsParam2.PAGENAME_VAR, "");
            // From here params refers to the generated map. The map built above served only as
            // input to buildScreenParams.
            params = buildScreenParams(event.getId().get(), params);
            params.put(AnalyticsParam.PAGE_NAME, "CHECKOUT");
            if (androidPay) {
                params.put(AnalyticsParam2.PAYMENT_MODE, "Android Pay");
            } else {
                params.put(AnalyticsParam2.PAYMENT_MODE, "Card");
            }
            if (tealiumEnabled || firebaseEnabled) {
                params.put(AnalyticsParam2.ORDER_PAYMENT_TYPE, CartStore.paymentType);

                // Firebase uses the site's event name for the events key and Tealium the literal
                // "Checkout". dispatchEvent is given "Checkout" as the Tealium event name either
                // way.
                String methodName = firebaseEnabled ? eventNames.get(event.getAction()) : "Checkout";
                params.put(keyPrefix + "events", methodName);
                trackProductsWithContext(params, products);

                dispatchEvent(event, params, null, null, "Checkout", null);

            } else if (adobeEnabled) {
                // Adobe gets the fixed events "event8,scCheckout". The category props are removed
                // so they are not sent, and "scCheckout" is the Adobe action name.
                params.put(keyPrefix + "events", "event8,scCheckout");
                params.put(keyPrefix + "products", productString);
                params.remove(AnalyticsParam.CATEGORY_PROP1);
                params.remove(AnalyticsParam.CATEGORY_PROP2);
                params.remove(AnalyticsParam.CATEGORY_PROP3);
                params.put(AnalyticsParam2.MUSIC_PLAYER_STATE,
                        PlayerActivity.getPlayerTag(CalvaFenApplication.getInstance()));
                params.put(AnalyticsParam2.MUSIC_PLAYER_CLIENT_ID, PlayerActivity.getClientId());
                dispatchEvent(event, params, null, null, null, "scCheckout");
            }
        }
    }

    /**
     * Reports a placed order. Discount and gift card totals come from CartStore's totals when
     * present, otherwise zero. The attribute map for the dispatcher is built once and is used on
     * both paths.
     */
    @Override
    public void trackOrder(List<Product2> products, String orderId,
                           BigDecimal total, BigDecimal tax, BigDecimal shipping,
                           Boolean androidPay, CustomerAddressModel customerAddress,
                           String shippingMethod
    ) {

        AnalyticsEvent event = new AnalyticsEvent("CHECKOUT", EventCategory.NAVIGATION, EventAction.PLACE_ORDER, "", 0);
        BigDecimal discounts = new BigDecimal(BigInteger.ZERO);
        BigDecimal giftcards = new BigDecimal(BigInteger.ZERO);

        if (CartStore.getCartTotals() != null) {
            discounts = CartStore.getCartTotals().getDiscount();
            giftcards = CartStore.getCartTotals().getGiftCardAppliedTotal();
        }

        // buildOrderParams calls doubleValue on total, so total must not be null.
        Map<AttributeKey, String> orderParams = buildOrderParams(products, total, orderId, discounts);

        if (googleAnalyticsEnabled) {
            HitBuilders.EventBuilder builder = buildEventBuilder(event);
            long totalVal = 0;
            for (int i = 0; i < products.size();
                 i++) {
                Product2 product = products.get(i);
                builder.addProduct(toGaProduct(product).setQuantity(product.getQuantity()));
                // As in trackProducts, each unit price is cut to a whole number before it is
                // multiplied by the quantity.
                totalVal += product.getCartPriceBigDecimal().longValue() * product.getQuantity();
            }

            // This path calls doubleValue on total and shipping, so both must be non-null. Tax is
            // optional.
            ProductAction productAction = new ProductAction("purchase").setCheckoutStep(3)
                    .setTransactionRevenue(total.doubleValue())
                    .setTransactionShipping(shipping.doubleValue())
                    .setTransactionId(orderId);

            if (tax != null) {
                productAction.setTransactionTax(tax.doubleValue());
            }

            builder.setProductAction(productAction).setValue(totalVal);

            dispatchEvent(event, null, builder.build(), orderParams, null, null);

        } else {
            // Providers other than GA go through sendPurchaseEvent, with "purchase" as the event
            // name.
            String methodName = "purchase";
            sendPurchaseEvent(methodName, products, total, tax, shipping, orderId, discounts, giftcards, androidPay, customerAddress, shippingMethod, orderParams);

        }
    }

    /**
     * Builds the order params in two blocks, one for Adobe and one for Tealium or Firebase, and
     * each block ends with its own dispatch. Both blocks write into the same params map, so when
     * both run, the second dispatch also carries what the first one added.
     */
    private void sendPurchaseEvent(String methodName, List<Product2> products,
                                   BigDecimal total, BigDecimal tax, BigDecimal shipping, String orderId,
                                   BigDecimal discounts, BigDecimal giftcards, Boolean androidPay,
                                   CustomerAddressModel customerAddress, String shippingMethod,
                                   Map<AttributeKey, String> orderParams) {
        if (adobeEnabled || tealiumEnabled || firebaseEnabled) {

            String prodEvents = "";
            String tealiumEvents = "purchase";
            Map<Object, Object> adobeParams = new HashMap<>();
            adobeParams.put(AnalyticsParam2.PAGENAME_VAR, "");

            Map<Object, Object> params;

            // With MK_ANALYTICS_ONLY the screen params are built for ORDER_RECEIPT, otherwise for
            // CHECKOUT. The empty PAGENAME_VAR drops that var in both cases.
            if (paramKeys.containsKey(AnalyticsParam.MK_ANALYTICS_ONLY)) {
                params = buildScreenParams("ORDER_RECEIPT", adobeParams);
            } else {
                params = buildScreenParams("CHECKOUT", adobeParams);
            }

            if (adobeEnabled) {

                // Each amount adds a value to prodEvents, joined by "|", and an event code to
                // tealiumEvents. For example, discount -5, no gift cards, shipping 7.50 and tax
                // 0.60 give "event80=5.0|event82=7.50|event83=0.60" and
                // "purchase,event80,event82,event83". Shipping and tax count whenever they are
                // non-null, even at zero.
                if (discounts != null && discounts.doubleValue() != 0) {

                    params.put(AnalyticsParam.DISCOUNT, Math.abs(discounts.doubleValue()));
                    prodEvents = "event80=" + Math.abs(discounts.doubleValue());
                    tealiumEvents += ",event80";

                }

                if (giftcards != null && giftcards.doubleValue() != 0) {
                    params.put(AnalyticsParam.GIFT_CARD_TOTAL, Math.abs(giftcards.doubleValue()));
                    prodEvents += (prodEvents.isEmpty() ? "" : "|") + "event81=" + Math.abs(giftcards.doubleValue());
                    tealiumEvents += ",event81";
                }

                if (shipping != null) {
                    params.put(AnalyticsParam.SHIPPING_TOTAL, shipping);
                    prodEvents += (prodEvents.isEmpty() ? "" : "|") + "event82=" + shipping;
                    tealiumEvents += ",event82";
                }

                if (tax != null) {
                    params.put(AnalyticsParam.TAX_TOTAL, tax);
                    prodEvents += (prodEvents.isEmpty() ? "" : "|") + "event83=" + tax;
                    tealiumEvents += ",event83";
                }

                //coupons used
                if (CartStore.getCoupons().size() > 0) {
                    String coupons = "";
                    for (String coupon : CartStore.getCoupons()) {
                        coupons += coupon + ":";
                    }
                    if (coupons != null && coupons.length() > 0) {
                        coupons = coupons.substring(0, coupons.length() - 1);
                    }
                    params.put(AnalyticsParam.COUPONS, coupons);
                    prodEvents += (prodEvents.isEmpty() ? "" : "|") + "event84=" + coupons;
                    tealiumEvents += ",event84";

                    params.put(AnalyticsParam2.COUPONS, coupons);
                }

                //giftcards used
                if (CartStore.getGiftCards().size() > 0) {
                    String cards = "";
                    for (GiftCard card : CartStore.getGiftCards()) {
                        cards += card.getCardNum() + ":";
                    }
                    if (cards != null && cards.length() > 0) {
                        cards = cards.substring(0, cards.length() - 1);
                    }
                    params.put(AnalyticsParam.GIFTCARDS, cards);
                    prodEvents += (prodEvents.isEmpty() ? "" : "|") + "event85=" + cards + ";";
                    tealiumEvents += ",event85";
                }


                // A gift message adds event86 only to tealiumEvents; it gets no value in
                // prodEvents.
                if (GiftMessageHelper.getGiftMessage() != null && !GiftMessageHelper.getGiftMessage().isEmpty()) {
                    params.put(AnalyticsParam.GIFT_MESSAGE, GiftMessageHelper.getGiftMessage());
                    tealiumEvents += ",event86";
                }


                // The rewards total counts only when it is positive.
                if (CartStore.getRewardsTotal() != null && CartStore.getRewardsTotal().doubleValue() > 0) {
                    params.put(AnalyticsParam.REWARDS_TOTAL, CartStore.getRewardsTotal());
                    prodEvents += (prodEvents.isEmpty() ? "" : "|") + "event87=" + CartStore.getRewardsTotal();
                    tealiumEvents += ",event87";
                }

                // Empty reward ids are skipped. The ":" after each id is kept, so ids R1 and R2
                // give "R1:R2:".
                if (CartStore.getDollarRewards().size() > 0) {
                    String rewards = "";
                    for (DollarReward reward : CartStore.getDollarRewards()) {

                        if (reward.getRewardId().isEmpty()) {
                            continue;
                        }
                        rewards += reward.getRewardId() + ":";
                    }
                    params.put(AnalyticsParam.REWARDS, rewards);
                    prodEvents += (prodEvents.isEmpty() ? "" : "|") + "event88=" + rewards;
                    tealiumEvents += ",event88";
                }

                // The combined events go under the raw events key only when the site maps no
                // EVENTS_TAG key.
                if (paramKeys.get(AnalyticsParam.EVENTS_TAG) == null) {
                    params.put(keyPrefix + "events", tealiumEvents);
                }
                // androidPay is unboxed here, so it must not be null.
                if (androidPay) {
                    params.put(AnalyticsParam2.PAYMENT_MODE, "Android Pay");
                } else {
                    params.put(AnalyticsParam2.PAYMENT_MODE, "Card");
                }

                // The order-level values are appended as one more product entry, after ",;;;;",
                // whose only filled field is the events list built above.
                params.put(keyPrefix + "products", productsToStringDefault(products) + ",;;;;" + prodEvents);
                params.put(AnalyticsParam.ACTION, "purchase");
                params.put(AnalyticsParam.ACTIONNAME, "purchase");

                params.put(AnalyticsParam.PLACE_ORDER, 1);

                if (orderId != null) {
                    params.put(AnalyticsParam2.ORDER_ID_VALUE, orderId);

                    params.put(AnalyticsParam.TRANSACTION_ID, orderId);
                    params.put(AnalyticsParam.PURCHASE_ID, orderId);
                }

                if (orderId != null) {
                    params.put(AnalyticsParam2.ORDER_ID, orderId);
                }

                // The address state and postal code are written under both key families.
                if (customerAddress != null) {
                    params.put(AnalyticsParam2.STATE, customerAddress.getState());
                    params.put(AnalyticsParam2.ZIP_CODE, customerAddress.getPostalCode());
                    params.put(AnalyticsParam.STATE, customerAddress.getState());
                    params.put(AnalyticsParam.ZIP_CODE, customerAddress.getPostalCode());

                }

                if (shippingMethod != null) {
                    params.put(AnalyticsParam2.SHIPPING_OPTION, shippingMethod);
                }
                params.put(AnalyticsParam2.MUSIC_PLAYER_STATE,
                        PlayerActivity.getPlayerTag(CalvaFenApplication.getInstance()));
                params.put(AnalyticsParam2.MUSIC_PLAYER_CLIENT_ID, PlayerActivity.getClientId());
                params.put(AnalyticsParam.RAW_PRODUCT, productsToStringDefault(products) + ",;;;;" + prodEvents);
                params.put(AnalyticsParam.PAGE_NAME, "CHECKOUT");

                // Counters for marked-down lines: the number of units, and the sum of unit cart
                // prices, added once per line whatever its quantity.
                Integer skuDiscountAppliedCount = 0;
                BigDecimal skuDiscountTotal = BigDecimal.ZERO;

                // MK_ANALYTICS_ONLY replaces the product string with a per-line format. Each line
                // has the formatProductString entry, a fixed eVar36, eVar56 chosen by whether a
                // store id is set, and eVar63 chosen by discount, and ends with ",".
                if (paramKeys.containsKey(AnalyticsParam.MK_ANALYTICS_ONLY)) {
                    StringBuilder productString = new StringBuilder();
                    for (Product2 product : products) {
                        productString.append(AnalyticsDispatcher.formatProductString(
                                product.getProductID(),
                                product.getQuantity(),
                                product.getCartPriceBigDecimal().doubleValue() * product.getQuantity()
                        ));
                        productString.append(";;eVar36=app:ecommerce|");
                        if (product.getStoreId() != null) {
                            productString.append("eVar56=pick up in store|");
                        } else {
                            productString.append("eVar56=shipping address|");
                        }

                        if (product.hasDiscount()) {
                            productString.append("eVar63=marked down,");
                            skuDiscountAppliedCount += product.getQuantity();
                            skuDiscountTotal = skuDiscountTotal.add(product.getCartPriceBigDecimal());
                        } else {
                            productString.append("eVar63=full price,");
                        }

                    }

                    // adding event names and values for all items
                    tealiumEvents = "purchase,";
                    productString.append(";;;;");
                    // For example, discount -5, tax 0.6 and one marked-down line at 19.99 with
                    // quantity 2 append
                    // ";;;;event12=5.00|event13=0.60|event60=19.99|event271=19.99|event61=2|". The
                    // two counters are never null, so event60, event271 and event61 are always
                    // written, as 0.00 and 0 when nothing is marked down.
                    if (discounts != null && BigDecimal.ZERO.compareTo(discounts) != 0) {
                        productString.append("event12=").append(formatDecimal(discounts.abs(), 2)).append("|");
                        tealiumEvents += "event12,";
                    }

                    if (tax != null && BigDecimal.ZERO.compareTo(tax) != 0) {
                        productString.append("event13=").append(formatDecimal(tax, 2)).append("|");
                        tealiumEvents += "event13,";
                    }

                    if (skuDiscountTotal != null) {
                        productString.append("event60=").append(formatDecimal(skuDiscountTotal, 2)).append("|");
                        productString.append("event271=").append(formatDecimal(skuDiscountTotal, 2)).append("|");
                        tealiumEvents += "event60,event271,";
                    }

                    if (skuDiscountAppliedCount != null) {
                        productString.append("event61=").append(skuDiscountAppliedCount).append("|");
                        tealiumEvents += "event61";
                    }

                    // If a raw String key with the site's mapped products name exists, such as the
                    // one written earlier under keyPrefix, it is removed so the new string under
                    // PRODUCTS_TAG is the only products value.
                    String productsTag = paramKeys.get(AnalyticsParam.PRODUCTS_TAG);
                    if (productsTag != null && params.containsKey(productsTag)) {
                        params.remove(productsTag);
                    }

                    params.put(AnalyticsParam.EVENTS_TAG, tealiumEvents);
                    String orderProducts = productString.toString();


                    // The string always ends with the event61 part, so it is never empty here; its
                    // trailing "|" is cut.
                    if ("|".equalsIgnoreCase(orderProducts.substring(orderProducts.length() - 1, orderProducts.length()))) {
                        orderProducts = orderProducts.substring(0, orderProducts.length() - 1);
                    }

                    params.put(AnalyticsParam.PRODUCTS_TAG, orderProducts);
                }

                // The Adobe dispatch uses a fresh event carrying only PLACE_ORDER. Its site event
                // name is merged into EVENTS_TAG, and methodName ("purchase") becomes the Adobe
                // action name.
                dispatchEvent(
                        new AnalyticsEvent(null, null, EventAction.PLACE_ORDER, null, 0),
                        params, null, orderParams, null, methodName);
            }

            if (tealiumEnabled || firebaseEnabled) {
                // Clears the receipt params held on the application. They are refilled below, and
                // trackActionWithData reads them for the ORDER_RECEIPT screen under Tealium.
                CalvaFenApplication.orderReceiptParams.clear();

                if (discounts != null) {
                    // The discount and gift card totals are sent as rounded-cent strings.
                    params.put(AnalyticsParam2.ORDER_DISCOUNT, roundToCents(discounts.doubleValue()));
                }

                if (giftcards != null) {
                    params.put(AnalyticsParam2.ORDER_GIFTCARD_APPLIED, roundToCents(giftcards.doubleValue()));
                }

                if (shipping != null) {
                    // Firebase gets shipping, tax and total as raw doubles, which reach its
                    // Bundle. Tealium gets them as rounded-cent strings.
                    params.put(AnalyticsParam2.ORDER_SHIPPING, firebaseEnabled ? shipping.doubleValue() : roundToCents(shipping.doubleValue()));
                }

                if (tax != null) {
                    params.put(AnalyticsParam2.ORDER_TAX, firebaseEnabled ? tax.doubleValue() : roundToCents(tax.doubleValue()));
                }

                // Here coupon codes are joined with "," and keep a trailing comma, e.g. "A,B,".
                // COUPONS overwrites any value the Adobe block set.
                if (CartStore.getCoupons().size() > 0) {
                    String coupons = "";
                    for (String coupon : CartStore.getCoupons()) {
                        coupons += coupon + ",";
                    }
                    params.put(AnalyticsParam2.ORDER_COUPONS, coupons);
                    params.put(AnalyticsParam2.COUPONS, coupons);
                }

                // Gift card numbers overwrite the gift card amount written above whenever any card
                // was used.
                if (CartStore.getGiftCards().size() > 0) {
                    String cards = "";
                    for (GiftCard card : CartStore.getGiftCards()) {
                        cards += card.getCardNum() + ",";
                    }
                    params.put(AnalyticsParam2.ORDER_GIFTCARD_APPLIED, cards);
                }

                if (GiftMessageHelper.getGiftMessage() != null && !GiftMessageHelper.getGiftMessage().isEmpty()) {
                    params.put(AnalyticsParam2.ORDER_GIFTMESSAGE, GiftMessageHelper.getGiftMessage());
                }

                // The reward total is sent whenever it is non-null, zero included.
                if (CartStore.getRewardsTotal() != null) {
                    params.put(AnalyticsParam2.ORDER_REWARD_TOTAL, roundToCents(CartStore.getRewardsTotal().doubleValue()));
                }

                if (CartStore.getDollarRewards() != null && CartStore.getDollarRewards().size() > 0) {
                    String rewards = "";
                    for (DollarReward reward : CartStore.getDollarRewards()) {

                        if (reward.getRewardId().isEmpty()) {
                            continue;
                        }
                        rewards += reward.getRewardId() + ":";
                    }
                    params.put(AnalyticsParam2.ORDER_REWARDS, rewards);
                }

                params.put(AnalyticsParam2.ORDER_PAYMENT_TYPE, CartStore.paymentType);
                params.put(AnalyticsParam2.ORDER_SHIPPING_METHOD, shippingMethod);
                // The shipping destination label comes from CartStore's ship-to-store flag.
                if (CartStore.isShipToStore) {
                    params.put(AnalyticsParam2.ORDER_SHIPPING_DESTINATION, "ShiptoStore");
                } else {
                    params.put(AnalyticsParam2.ORDER_SHIPPING_DESTINATION, "ShiptoHome");
                }
                params.put(AnalyticsParam2.ORDER_CURRENCY, CalvaFenApplication.getCurrencyCode());
                if (orderId != null) {
                    params.put(AnalyticsParam2.ORDER_ID, orderId);
                    params.put(AnalyticsParam2.ORDER_ID_VALUE, orderId);
                }

                // The subtotal is the total less tax and shipping, where given, and is sent only
                // when at least one of them is given; for example, 100 - 8 - 5 gives "87.0".
                if (total != null) {
                    params.put(AnalyticsParam2.ORDER_TOTAL, firebaseEnabled ? total.doubleValue() : roundToCents(total.doubleValue()));
                    double subTotal = total.doubleValue();
                    if (tax != null) {
                        subTotal -= tax.doubleValue();
                    }

                    if (shipping != null) {
                        subTotal -= shipping.doubleValue();
                    }


                    if (shipping != null || tax != null) {
                        params.put(AnalyticsParam2.ORDER_SUBTOTAL, roundToCents(subTotal));
                    }
                }
                // Adds product lists or strings for the active provider, then the customer fields.
                trackProductsWithContext(params, products);
                addCustomerParams(params, customerAddress);

                // The receipt snapshot is mapped with PLACE_ORDER, which also merges the site
                // event name into params' EVENTS_TAG. It is taken before PAGE_NAME and ACTION are
                // set below, so it holds neither.
                CalvaFenApplication.orderReceiptParams.putAll(mapScreenParams(EventAction.PLACE_ORDER, params, false));
                params.put(AnalyticsParam.PAGE_NAME, "CHECKOUT");

                // Firebase uses the site's event name and Tealium uses "purchase"; ACTION carries
                // it.
                String eventName = firebaseEnabled ? eventNames.get(EventAction.PLACE_ORDER) : "purchase";
                params.put(AnalyticsParam.ACTION, eventName);

                // Here methodName is passed as the Tealium event name, whereas the Adobe dispatch
                // above passes it as the Adobe name.
                dispatchEvent(new AnalyticsEvent(null, null, EventAction.PLACE_ORDER, null, 0), params, null, orderParams, methodName, null);
            }
        }
    }

    /**
     * Rounds toward positive infinity, not to nearest: 12.341 gives "12.35" and -3.456 gives
     * "-3.45". Callers here pass absolute discounts, tax and summed prices.
     */
    public static String formatDecimal(BigDecimal bigDecimal, int i) {
        return bigDecimal.setScale(i, RoundingMode.CEILING).toString();
    }

    /**
     * Builds the dispatcher's attribute map for an order: product fields, coupons joined with ","
     * with the trailing comma kept, currency, rounded discount and reward total, order id, payment
     * type and rounded total. Total must not be null.
     */
    private Map<AttributeKey, String> buildOrderParams(List<Product2> products, BigDecimal total, String orderId, BigDecimal discounts) {
        Map<AttributeKey, String> orderParams = new HashMap<>();

        addProductFields(orderParams, products);

        if (CartStore.getCoupons().size() > 0) {
            String coupons = "";
            for (String coupon : CartStore.getCoupons()) {
                coupons += coupon + ",";
            }
            orderParams.put(AttributeKey.ORDER_COUPONS, coupons);
        }

        orderParams.put(AttributeKey.ORDER_CURRENCY, CalvaFenApplication.getCurrencyCode());

        if (discounts != null) {
            orderParams.put(AttributeKey.ORDER_DISCOUNT, roundToCents(discounts.doubleValue()));
        }

        if (orderId != null) {
            orderParams.put(AttributeKey.ORDER_ID, orderId);
        }

        orderParams.put(AttributeKey.ORDER_PAYMENT_TYPE, CartStore.paymentType);

        if (CartStore.getRewardsTotal() != null) {
            orderParams.put(AttributeKey.ORDER_REWARD_TOTAL, roundToCents(CartStore.getRewardsTotal().doubleValue()));
        }

        orderParams.put(AttributeKey.ORDER_TOTAL, roundToCents(total.doubleValue()));
        return orderParams;
    }

    /**
     * Address fields are added only when an address is given, with a null country sent as "".
     * Email and locale are always added, and the session id when one is present. The locale uses a
     * raw String key, so it keeps that name through mapping.
     */
    private void addCustomerParams(Map<Object, Object> params, CustomerAddressModel customerAddress) {
        if (customerAddress != null) {
            params.put(AnalyticsParam2.CUSTOMER_CITY, customerAddress.getCity());
            if (customerAddress.getCountry() != null) {
                params.put(AnalyticsParam2.CUSTOMER_COUNTRY, customerAddress.getCountry());
            } else {
                params.put(AnalyticsParam2.CUSTOMER_COUNTRY, "");
            }
            params.put(AnalyticsParam2.CUSTOMER_POSTAL_CODE, customerAddress.getPostalCode());
            params.put(AnalyticsParam2.CUSTOMER_STATE, customerAddress.getState());
        }
        params.put(AnalyticsParam2.EMAILID_USER, CartStore.customerEmail);
        if (LoginHelper.getOptionalSessionId().isPresent()) {
            params.put(AnalyticsParam2.CUSTOMER_ID, LoginHelper.getOptionalSessionId().get());
        }
        params.put("customer_locale", CalvaFenApplication.getInstance().getLocale());
    }

    /**
     * Unions the comma-separated names already under EVENTS_TAG with eventName, trims each one,
     * and writes them back joined by ",". Duplicates collapse, but the order follows HashSet
     * iteration, not input order: "purchase, event12" plus "purchase" yields purchase and event12
     * in some order. The existing value must be a String. A null or empty eventName leaves the map
     * untouched.
     */
    private Map<Object, Object> mergeEventNames(Map<Object, Object> params, String eventName) {
        if (eventName != null && !eventName.isEmpty()) {
            String currentEventName = "";
            Set<String> eventNameSet = new HashSet<>();


            if (params.get(AnalyticsParam.EVENTS_TAG) != null) {
                String[] originals = ((String) params.get(AnalyticsParam.EVENTS_TAG)).split(",");
                for (String original : originals) {
                    eventNameSet.add(original.trim());
                }
            }

            String[] newNames = eventName.split(",");
            for (String name : newNames) {
                eventNameSet.add(name.trim());
            }

            // Every name is followed by ",", so the check below cuts the final one.
            for (String name : eventNameSet) {
                currentEventName += name + ",";
            }

            if (",".equals(currentEventName.substring(currentEventName.length() - 1, currentEventName.length()))) {
                params.put(AnalyticsParam.EVENTS_TAG, currentEventName.substring(0, currentEventName.length() - 1));
            } else {
                params.put(AnalyticsParam.EVENTS_TAG, currentEventName);
            }
            return params;
        }

        return params;
    }

    /**
     * Maps the parameters recorded during action tracking to the keys
     * configured for the active analytics provider.
     *
     * @param params - the action tracking params
     * @return Map - the params keyed by the configured names
     */
    private Map<String, Object> mapScreenParams(@Nullable final EventAction action, @Nullable final Map<Object, Object> params, boolean showParams) {

        final Map<String, Object> retMap = new HashMap<>();

        if (params != null) {
            // With an action, the site's event name for it is first merged into EVENTS_TAG, which
            // changes the caller's map.
            if (action != null && eventNames.get(action) != null && !eventNames.get(action).isEmpty()) {
                mergeEventNames(params, eventNames.get(action));
            }

            // When products are present and the site maps EVENTS_TAG_AMP, the events value moves
            // from EVENTS_TAG to EVENTS_TAG_AMP before mapping. The literal "&&products" check
            // matches the raw key only while keyPrefix is "&&".
            if ((params.containsKey(AnalyticsParam.PRODUCTS_TAG) || params.containsKey("&&products"))
                    && params.containsKey(AnalyticsParam.EVENTS_TAG) && paramKeys.containsKey(AnalyticsParam.EVENTS_TAG_AMP)) {
                params.put(AnalyticsParam.EVENTS_TAG_AMP, params.get(AnalyticsParam.EVENTS_TAG));
                params.remove(AnalyticsParam.EVENTS_TAG);
            }


            Iterator<Map.Entry<Object, Object>> iter = params.entrySet().iterator();

            // iterate over all of the required user action params
            while (iter.hasNext()) {
                Map.Entry<Object, Object> entry = iter.next();

                // locate the mapped param, if any
                Object paramObject = entry.getKey();

                // Enum keys the site does not map are dropped. String keys pass through under
                // their own name, and keys of any other type are dropped.
                if (paramObject instanceof AnalyticsParam) {
                    String key = paramKeys.get(paramObject);

                    if (key != null) {
                        retMap.put(key, entry.getValue());
                    }
                }

                if (paramObject instanceof AnalyticsParam2) {
                    String key = stringParamKeys.get(paramObject);

                    if (key != null) {
                        retMap.put(key, entry.getValue());
                    }
                }

                if (paramObject instanceof String) {
                    retMap.put((String) paramObject, entry.getValue());
                }
            }
        }

        return retMap;
    }

    /**
     * Send an event to the active analytics provider
     */
    private void dispatchEvent(final AnalyticsEvent action, @Nullable Map<Object, Object> params,
                               @Nullable final Map<String, String> gaParams, @Nullable Map<AttributeKey, String> eventParams, @Nullable String tealiumEventName, @Nullable String adobeEventName) {

        String eventName = null;
        EventAction eventAction = action.getAction();
        // Events are dropped when the site has no name for the action and no custom name is set.
        // In that case the dispatcher is not told either.
        if (eventNames.get(eventAction) == null && TextUtils.isEmpty(action.getCustomName())) {
            return;
        }

        // Mapped with the event's action, so its site event name is merged into EVENTS_TAG.
        Map<String, Object> realParams = mapScreenParams(eventAction, params, false);

        // Only one provider branch runs, in this order. When flags overlap, GA wins, then Adobe,
        // then Tealium, then Firebase.
        if (googleAnalyticsEnabled) {
            eventName = action.getAction().name();
            // GA sends the prebuilt hit when one is given, otherwise a plain event hit. The params
            // map is never sent to GA.
            if (gaParams == null) {
                logger.debug("googleAnalytics::" + buildEventBuilder(action).build().toString());
                googleTracker.send(buildEventBuilder(action).build());
            } else {
                logger.debug("googleAnalytics::" + gaParams.toString());
                googleTracker.send(gaParams);
            }
        } else if (adobeEnabled) {

            // The Adobe name is the explicit adobeEventName when given. Otherwise it is the site's
            // name, and failing that the action's event code when there is no custom name, or the
            // action name when there is one.
            String adobeAction = eventNames.get(eventAction);
            if (adobeAction == null || adobeAction.isEmpty()) {
                if (TextUtils.isEmpty(action.getCustomName())) {
                    adobeAction = eventAction.getEventCode();
                } else {
                    adobeAction = action.getActionName();
                }
            }

            if (adobeEventName != null) {
                logger.debug("adobeAnalytics::" + adobeEventName + "::" + realParams.toString());
                com.adobe.mobile.Analytics.trackAction(adobeEventName, realParams);
                eventName = adobeEventName;
            } else {
                logger.debug("adobeAnalytics::" + adobeAction + "::" + realParams.toString());
                com.adobe.mobile.Analytics.trackAction(adobeAction, realParams);
                eventName = adobeAction;
            }
        } else if (tealiumEnabled) {

            // Tealium uses the explicit name when given, otherwise the event's action name.
            if (tealiumEventName != null) {
                logger.debug("tealium::" + tealiumEventName + "::" + realParams.toString());
                com.tealium.library.Tealium.getInstance("1").trackEvent(tealiumEventName, realParams);
                eventName = tealiumEventName;
            } else {
                logger.debug("tealium::" + action.getActionName() + "::" + realParams.toString());
                com.tealium.library.Tealium.getInstance("1").trackEvent(action.getActionName(), realParams);
                eventName = action.getActionName();
            }
        } else if (firebaseEnabled) {

            // Keys have ":", spaces and "." turned into "_", ">" into "_gt", and "&&" removed, so
            // "&&products" becomes "products" and "a:b c" becomes "a_b_c". Only Double and String
            // values are copied; lists, booleans and other types are left out.
            Bundle firebaseParams = new Bundle();
            if (params != null) {
                for (Map.Entry<String, Object> entry : realParams.entrySet()) {
                    String key = entry.getKey().replace(":", "_")
                            .replace(">", "_gt")
                            .replace(" ", "_")
                            .replace(".", "_")
                            .replace("&&", "");
                    if (entry.getValue() instanceof Double) {
                        firebaseParams.putDouble(key, (Double) entry.getValue());
                    } else if (entry.getValue() instanceof String) {
                        firebaseParams.putString(key, (String) entry.getValue());
                    }
                }
            }
            // The Firebase event name is always the site's name for the action, even when the
            // event passed the check above through its custom name.
            eventName = eventNames.get(eventAction);
            firebaseAnalytics.logEvent(eventName, firebaseParams);
        }

        // eventName stays null when no provider branch ran; the dispatcher still gets the event
        // with the login ids.
        sendEventStub(false, eventName, null, realParams);
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        addLoginParams(eventParams);

        customEventDispatcher.trackEvent(eventName, eventParams);
    }

    @Override
    public void trackProductsWithContext(Map<Object, Object> params, List<Product2> products) {
        // Firebase gets comma-joined strings and Tealium gets lists, with Firebase checked first.
        // With neither, params are left as they are.
        if (firebaseEnabled) {
            addProductStrings(params, products);
        } else if (tealiumEnabled) {
            addProductLists(params, products);
        }
    }

    /**
     * Each list has one entry per product, in product order, except brand and category, which skip
     * products without a value. Prices use Java's double text form, so two items at 19.99 give a
     * final price of "39.98".
     */
    private void addProductLists(Map<Object, Object> params, List<Product2> products) {
        if (products == null || products.size() == 0) {
            return;
        }

        List<String> brandList = Lists.newArrayList();
        List<String> categoryList = Lists.newArrayList();
        List<String> productIdList = Lists.newArrayList();
        List<String> productNameList = Lists.newArrayList();
        List<String> productQuantityList = Lists.newArrayList();
        List<String> productSKUList = Lists.newArrayList();
        List<String> productSizeList = Lists.newArrayList();
        List<String> productColorList = Lists.newArrayList();
        List<String> productOriginalPriceList = Lists.newArrayList();
        List<String> productUnitPriceList = Lists.newArrayList();
        List<String> productFinalPriceList = Lists.newArrayList();

        for (Product2 product : products) {
            // A zero quantity is set to 1 on the product object itself, so the caller's product
            // changes.
            if (product.getQuantity() == 0) {
                product.setQuantity(1);
            }

            // add the brand
            Optional<String> optional = product.getBrand();
            if (optional != null && (optional.isPresent())) {
                String value = optional.get();
                brandList.add(value);

            }
            // The primary category is preferred, and the plain category is used only when there is
            // none.
            optional = product.getPrimaryCategory();
            if (optional != null && (optional.isPresent())) {
                String value = optional.get();
                categoryList.add(value);
            } else {
                optional = product.getCategory();
                if (optional != null && (optional.isPresent())) {
                    String value = optional.get();
                    categoryList.add(value);
                }
            }

            productIdList.add(product.getVariantGroupId());
            productNameList.add(product.getName());
            productQuantityList.add("" + product.getQuantity());
            productSKUList.add(product.getProductID());
            productSizeList.add(product.getSize());
            productColorList.add(product.getColor());
            productOriginalPriceList.add("" + product.getPriceDouble());
            productUnitPriceList.add("" + product.getCartPriceDouble());
            productFinalPriceList.add("" + (product.getCartPriceDouble() * product.getQuantity()));


        }

        params.put(AnalyticsParam2.PRODUCT_BRAND, brandList);
        params.put(AnalyticsParam2.PRODUCT_CATEGORY, categoryList);
        params.put(AnalyticsParam2.PRODUCT_ID, productIdList);
        params.put(AnalyticsParam2.PRODUCT_NAME, productNameList);
        params.put(AnalyticsParam2.PRODUCT_QUANTITY, productQuantityList);
        params.put(AnalyticsParam2.PRODUCT_SKU, productSKUList);
        params.put(AnalyticsParam2.PRODUCT_SIZE, productSizeList);
        params.put(AnalyticsParam2.PRODUCT_COLOR, productColorList);
        params.put(AnalyticsParam2.PRODUCT_ORIGINAL_PRICE, productOriginalPriceList);
        params.put(AnalyticsParam2.PRODUCT_UNIT_PRICE, productUnitPriceList);
        params.put(AnalyticsParam2.PRODUCT_FINAL_PRICE, productFinalPriceList);
        params.put(AnalyticsParam2.ORDER_CURRENCY, CalvaFenApplication.getCurrencyCode());

    }

    /**
     * Carries the same fields as addProductLists, but joined with ",". Each value is appended with
     * a leading comma and the first character is cut at the end; products without a brand or
     * category add nothing to those strings.
     */
    private void addProductStrings(Map<Object, Object> params, List<Product2> products) {
        if (products == null || products.size() == 0) {
            return;
        }
        StringBuilder brandList = new StringBuilder();
        StringBuilder categoryList = new StringBuilder();
        StringBuilder productIdList = new StringBuilder();
        StringBuilder productNameList = new StringBuilder();
        StringBuilder productQuantityList = new StringBuilder();
        StringBuilder productSKUList = new StringBuilder();
        StringBuilder productSizeList = new StringBuilder();
        StringBuilder productColorList = new StringBuilder();
        StringBuilder productOriginalPriceList = new StringBuilder();
        StringBuilder productUnitPriceList = new StringBuilder();
        StringBuilder productFinalPriceList = new StringBuilder();

        Optional<String> optional;

        for (Product2 product : products) {
            if (product.getQuantity() == 0) {
                product.setQuantity(1);
            }

            // add the brand
            optional = product.getBrand();
            if (optional != null && (optional.isPresent())) {
                String value = optional.get();
                brandList.append("," + value);

            }
            optional = product.getPrimaryCategory();
            if (optional != null && (optional.isPresent())) {
                String value = optional.get();
                categoryList.append("," + value);
            } else {
                optional = product.getCategory();
                if (optional != null && (optional.isPresent())) {
                    String value = optional.get();
                    categoryList.append("," + value);
                }
            }

            productIdList.append("," + product.getVariantGroupId());

            productNameList.append("," + product.getName());

            productQuantityList.append("," + product.getQuantity());

            productSKUList.append("," + product.getProductID());

            productSizeList.append("," + product.getSize());

            productColorList.append("," + product.getColor());

            productOriginalPriceList.append("," + product.getPriceDouble());

            productUnitPriceList.append("," + product.getCartPriceDouble());

            productFinalPriceList.append("," + (product.getCartPriceDouble() * product.getQuantity()));


        }

        params.put(AnalyticsParam2.PRODUCT_BRAND, brandList.substring(1));
        params.put(AnalyticsParam2.PRODUCT_CATEGORY, categoryList.substring(1));
        params.put(AnalyticsParam2.PRODUCT_ID, productIdList.substring(1));
        params.put(AnalyticsParam2.PRODUCT_NAME, productNameList.substring(1));
        params.put(AnalyticsParam2.PRODUCT_QUANTITY, productQuantityList.substring(1));
        params.put(AnalyticsParam2.PRODUCT_SKU, productSKUList.substring(1));
        params.put(AnalyticsParam2.PRODUCT_SIZE, productSizeList.substring(1));
        params.put(AnalyticsParam2.PRODUCT_COLOR, productColorList.substring(1));
        params.put(AnalyticsParam2.PRODUCT_ORIGINAL_PRICE, productOriginalPriceList.substring(1));
        params.put(AnalyticsParam2.PRODUCT_UNIT_PRICE, productUnitPriceList.substring(1));
        params.put(AnalyticsParam2.PRODUCT_FINAL_PRICE, productFinalPriceList.substring(1));
        params.put(AnalyticsParam2.ORDER_CURRENCY, CalvaFenApplication.getCurrencyCode());

    }

    /**
     * A null product gives an empty GA product. The id is the variant group id, or the product id
     * when that is null. Category, brand and variant are set only when the product has JSON, and
     * the variant is the product id when the variant group id is non-empty.
     */
    private Product toGaProduct(Product2 product) {

        Product p = new Product();
        if (product == null) {
            return p;
        }

        p.setId(productIdentifier(product));
        p.setName(product.getName());
        p.setPrice(product.getCartPriceBigDecimal().doubleValue());

        if (product.getJson() != null) {
            if (product.getCategory().isPresent()) {
                p.setCategory(product.getCategory().get());
            }

            if (product.getBrand().isPresent()) {
                p.setBrand(product.getBrand().get());
            }

            if (!product.getVariantGroupId().isEmpty()) {
                p.setVariant(product.getProductID());
            }
        }

        return p;
    }

    private String productIdentifier(Product2 product) {
        String identifier = product.getVariantGroupId();
        if (identifier != null) {
            return identifier;
        }

        return product.getProductID();
    }

    /**
     * The GA category is the event type's name and the GA action is the event's action name. Label
     * and value are set only when present.
     */
    private HitBuilders.EventBuilder buildEventBuilder(AnalyticsEvent event) {

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(event.getType().name(), event.getActionName());
        if (event.getLabel().isPresent()) {
            builder.setLabel(event.getLabel().get());
        }

        if (event.getValue().isPresent()) {
            builder.setValue(event.getValue().get());

        }

        return builder;
    }

    /**
     * Screen params for the event id are built first and params are laid over them, so the
     * caller's values win. The event id must be present.
     */
    private void dispatchWithParams(final AnalyticsEvent event, Map<AttributeKey, String> eventParams, final Map<Object, Object> params) {
        Map<Object, Object> subParams = buildScreenParams(event.getId().get(), params);
        if (params != null) {
            subParams.putAll(params);
        }
        dispatchEvent(event, subParams, null, eventParams, null, null);

    }

    private String productsToStringDefault(List<Product2> products) {
        return productsToString(products, false);
    }

    /**
     * Builds one entry per product with formatProductString, each followed by site end tags or
     * ";;" and a ",", then drops the final ",". A null or empty list gives an empty string.
     */
    private String productsToString(List<Product2> products, boolean useOldQuantity) {
        if (products == null || products.isEmpty()) {
            return "";
        }

        String productString = "";

        for (Product2 product : products) {


            // A zero quantity counts as one, except for removals, where zero is the new quantity.
            if (product.getQuantity() == 0 && !useOldQuantity) {
                product.setQuantity(1);
            }
            String productCode = product.getProductID();
            // The product code is the variant group id unless the site maps VARIANT_IDS_ONLY, in
            // which case it stays the product id.
            if (paramKeys.get(AnalyticsParam.VARIANT_IDS_ONLY) == null) {
                productCode = product.getVariantGroupId();
            }

            int quantity = product.getQuantity();
            if (useOldQuantity) {
                // For removals the reported quantity is old minus new. For example, 3 down to 1
                // reports 2, and 3 down to 0 reports 3. The price on the next line is that of the
                // reported quantity.
                quantity = product.getOldQuantity() - product.getQuantity();
            }

            double productPrice = product.getCartPriceBigDecimal().doubleValue() * quantity;

            productString += AnalyticsDispatcher.formatProductString(productCode, quantity, productPrice);

            // End tags come from the site's PRODUCTS_TAG_ENDTAGS template. When it holds the
            // "##ps-ev35" placeholder, that is replaced by the variant group id and the result is
            // appended. Otherwise sites with MK_ANALYTICS_ONLY get ";;".
            String strEndTags = stringParamKeys.get(AnalyticsParam2.PRODUCTS_TAG_ENDTAGS);


            if (strEndTags != null && strEndTags.contains("##ps-ev35")) {
                String variantId = product.getVariantGroupId();
                strEndTags = strEndTags.replace("##ps-ev35", variantId);
                productString += strEndTags;
            } else if (paramKeys.containsKey(AnalyticsParam.MK_ANALYTICS_ONLY)) {
                productString += ";;";
            }
            productString += ",";
        }

        if (productString.endsWith(",")) {
            productString = productString.substring(0, productString.length() - (",".length()));
        }

        return productString;
    }

    /**
     * Fills the dispatcher's attribute map with comma-joined product fields. A missing brand or
     * category still appends a bare ",", so every field has one slot per product and the fields
     * line up: a product with brand X followed by one without gives "X,".
     */
    private void addProductFields(Map<AttributeKey, String> params, List<Product2> products) {


        StringBuilder brandList = new StringBuilder();
        StringBuilder categoryList = new StringBuilder();
        StringBuilder productIdList = new StringBuilder();
        StringBuilder productNameList = new StringBuilder();
        StringBuilder productQuantityList = new StringBuilder();
        StringBuilder productSKUList = new StringBuilder();
        StringBuilder productSizeList = new StringBuilder();
        StringBuilder productColorList = new StringBuilder();

        for (Product2 product : products) {
            if (product.getQuantity() == 0) {
                product.setQuantity(1);
            }

            Optional<String> optional;

            optional = product.getBrand();
            if (optional != null && (optional.isPresent())) {
                String value = optional.get();
                brandList.append("," + value);

            } else {
                brandList.append(",");
            }
            optional = product.getPrimaryCategory();
            if (optional != null && (optional.isPresent())) {
                String value = optional.get();
                categoryList.append("," + value);
            } else {
                optional = product.getCategory();
                if (optional != null && (optional.isPresent())) {
                    String value = optional.get();
                    categoryList.append("," + value);
                } else {
                    categoryList.append(",");
                }
            }

            productIdList.append("," + product.getVariantGroupId());

            productNameList.append("," + product.getName());

            productQuantityList.append("," + product.getQuantity());

            productSKUList.append("," + product.getProductID());

            productSizeList.append("," + product.getSize());

            productColorList.append("," + product.getColor());


        }

        params.put(AttributeKey.PRODUCT_BRAND, brandList.substring(1));
        params.put(AttributeKey.PRODUCT_CATEGORY, categoryList.substring(1));
        params.put(AttributeKey.PRODUCT_COLOR, productColorList.substring(1));
        params.put(AttributeKey.PRODUCT_ID, productIdList.substring(1));
        params.put(AttributeKey.PRODUCT_NAME, productNameList.substring(1));
        params.put(AttributeKey.PRODUCT_SIZE, productSizeList.substring(1));
        params.put(AttributeKey.PRODUCT_SKU, productSKUList.substring(1));
        params.put(AttributeKey.PRODUCT_QUANTITY, productQuantityList.substring(1));
        params.put(AttributeKey.ORDER_CURRENCY, CalvaFenApplication.getCurrencyCode());
    }

    /**
     * LOGIN_ID is the login id when set, otherwise the install id. INSTALL_ID is added whenever
     * the install id is non-null. The caller's map is written to.
     */
    private void addLoginParams(Map<AttributeKey, String> eventParams) {
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }

        String loginId = FeatureFlags.getLoginId();
        String installId = DeviceInfo.getInstallId();

        // does the user has an account?
        if (!TextUtils.isEmpty(loginId)) {
            eventParams.put(AttributeKey.LOGIN_ID, loginId);
        }

        // do we not know who this is?
        if (TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(installId)) {
            eventParams.put(AttributeKey.LOGIN_ID, installId);
        }

        if (installId != null) {
            eventParams.put(AttributeKey.INSTALL_ID, installId);
        }
    }

    /**
     * Rounds to the nearest cent. For example, 12.349 gives 1235 and then "12.35", and -3.456
     * gives -346 and then "-3.46". The result is a String holding a
     * double, so whole amounts print as "5.0".
     */
    private String roundToCents(double value) {
        double valueInCents = Math.round(value * 100);
        return String.valueOf(valueInCents / 100);
    }

    /**
     * Get the visitor id from Adobe, falling back to the stored one.
     */
    public void refreshAdobeVisitorId() {
        // Works only with Adobe on. A non-empty id from Adobe is stored on the application and
        // persisted under "ADOBE_VISITOR_ID". Otherwise the persisted value is loaded back onto
        // the application.
        if (adobeEnabled) {
            String visId = com.adobe.mobile.Analytics.getTrackingIdentifier();
            if (visId != null && !visId.isEmpty()) {
                // we overwrite the stored key each time to keep it up to date
                CalvaFenApplication.getInstance().adobeVisitorId = visId;
                FeatureFlags.putValue("ADOBE_VISITOR_ID", visId);
            } else {
                visId = FeatureFlags.getValue("ADOBE_VISITOR_ID");
                CalvaFenApplication.getInstance().adobeVisitorId = visId;
            }
        }

    }

    /**
     * Collects Adobe lifecycle data for the activity when lifecycle reporting is enabled.
     */
    @Override
    public void trackActivity(final Activity activity) {
        if (adobeEnabled && FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.REPORT_ADOBE_LIFECYCYLE_EVENTS)) {
            Config.collectLifecycleData(activity);
        }
    }

    /**
     * Pauses Adobe lifecycle collection when lifecycle reporting is enabled.
     */
    @Override
    public void flush() {
        if (adobeEnabled && FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.REPORT_ADOBE_LIFECYCYLE_EVENTS)) {
            Config.pauseCollectingLifecycleData();
        }
    }

    /**
     * Pass an intent on to Adobe
     */
    @Override
    public void trackIntent(final Context context, final Intent intent) {
        // Intents are passed on only when Adobe is the active provider; other providers ignore
        // them.
        if (adobeEnabled) {
            com.adobe.mobile.Analytics.processReferrer(context, intent);
        }
    }

    /**
     * build up the initial tracking params to include session stuff
     */
    private Map<Object, Object> buildScreenParams(final String action, final Map<Object, Object> params) {


        // Returns a new map and does not copy params into it. params is read to decide which
        // defaults to skip, and empty CATEGORY_PROP, PAGENAME_VAR and PREV_PAGEVIEW_PROP strings
        // are removed from it. Callers merge the result themselves.
        Map<Object, Object> generatedParams = new HashMap<>();

        // Add the clientId to the event vars
        String clientData = DeviceInfo.getInstallId();
        if (clientData != null) {
            generatedParams.put(AnalyticsParam2.CLIENTID, clientData);
        }

        // The Adobe visitor id and marketing cloud id are added only with Adobe on.
        if (adobeEnabled) {
            generatedParams.put(AnalyticsParam2.ADOBE_VISITOR_ID, CalvaFenApplication.getInstance().adobeVisitorId);
            generatedParams.put(AnalyticsParam2.MKTG_CLOUD_ID, Visitor.getMarketingCloudId());
        }

        // The notification title is added only when the last notification has a non-null message.
        if (CalvaFenApplication.lastNotification != null) {
            String optMsg = CalvaFenApplication.lastNotification.getMessage();
            if (optMsg != null) {
                generatedParams.put(AnalyticsParam2.NOTIFICATION_TITLE, CalvaFenApplication.lastNotification.getTitle());

            }
        }


        // When the app was opened from a link, the full link params JSON and a campaign string go
        // under both key families. The campaign string joins a fixed prefix, the "~campaign" value
        // and the tags JSON with ":"; a missing campaign is empty and missing tags leave an empty
        // tail.
        if (CalvaFenApplication.openedFromBranchLink) {
            generatedParams.put(AnalyticsParam2.EMAIL_ATTRIBUTION_URL, CalvaFenApplication.branchLinkParams.toString());
            generatedParams.put(AnalyticsParam.EMAIL_ATTRIBUTION_URL, CalvaFenApplication.branchLinkParams.toString());

            String campaign = CalvaFenApplication.branchLinkParams.optString("~campaign", "");
            JSONArray tags = CalvaFenApplication.branchLinkParams.optJSONArray("~tags");
            String tagString = "";

            if (tags != null) {
                tagString = tags.toString();
            }

            String branchCampaign = "Branch:Campaign:" + campaign + ":" + tagString;
            generatedParams.put(AnalyticsParam2.EMAIL_ATTRIBUTION_CAMPAIGN, branchCampaign);
            generatedParams.put(AnalyticsParam.EMAIL_ATTRIBUTION_CAMPAIGN, branchCampaign);
        }

        if (action != null) {

            String friendlyName;
            String screenType;
            // A prefixed screen name keeps the part after the prefix as the page name and takes
            // the screen type of the prefix, so "SEARCH:shoes" gives the name "shoes" with the
            // SEARCH type. Names missing from the table keep the name and fall back to the HOME
            // type.
            if (action.startsWith("PRODUCT_DETAIL" + ":")) {
                friendlyName = action.replace("PRODUCT_DETAIL" + ":", "");
                screenType = ScreenNames.screenNames.get("PRODUCT_DETAIL");
            } else if (action.startsWith("WEB" + ":")) {
                friendlyName = action.replace("WEB" + ":", "");
                screenType = ScreenNames.screenNames.get("WEB");
            } else if (action.startsWith("SEARCH" + ":")) {
                friendlyName = action.replace("SEARCH" + ":", "");
                screenType = ScreenNames.screenNames.get("SEARCH");
            } else {
                friendlyName = action;
                screenType = ScreenNames.screenNames.get(action);
                if (screenType == null) {
                    friendlyName = action;
                    screenType = ScreenNames.screenNames.get("HOME");
                }
            }

            // With MK_ANALYTICS_ONLY, the page name becomes the table entry for the full action
            // when one exists.
            if (paramKeys.containsKey(AnalyticsParam.MK_ANALYTICS_ONLY)) {
                if (ScreenNames.screenNames.get(action) != null) {
                    friendlyName = ScreenNames.screenNames.get(action);
                }
            }

            // Caller-supplied markers suppress the defaults: PDP_PAGE_NAME_WITHOUT_PATH for the
            // page name, PDP_PAGE_CATEGORY for the page category, and PAGE_NAME_TYPE for the page
            // type name.
            if (!params.containsKey(AnalyticsParam.PDP_PAGE_NAME_WITHOUT_PATH)) {
                generatedParams.put(AnalyticsParam.PAGE_NAME, friendlyName);
            }
            generatedParams.put(AnalyticsParam.PAGENAME, friendlyName);
            generatedParams.put(AnalyticsParam.PAGE_ID, friendlyName);


            if (!params.containsKey(AnalyticsParam.PDP_PAGE_CATEGORY)) {
                generatedParams.put(AnalyticsParam.PAGE_CATEGORY, screenType);
            }

            if (!params.containsKey(AnalyticsParam.PAGE_NAME_TYPE)) {
                generatedParams.put(AnalyticsParam.PAGE_NAME_TYPE, screenType);

            }
            generatedParams.put(AnalyticsParam.PAGE_TYPE, screenType);
            // Each category prop defaults to the page name when the caller has none. An empty
            // string from the caller is removed instead, so the prop is sent neither from params
            // nor from the defaults.
            if (params.get(AnalyticsParam.CATEGORY_PROP1) == null) {

                generatedParams.put(AnalyticsParam.CATEGORY_PROP1, friendlyName);
            }
            if (params.get(AnalyticsParam.CATEGORY_PROP1) != null && params.get(AnalyticsParam.CATEGORY_PROP1) instanceof String) {
                if (((String) params.get(AnalyticsParam.CATEGORY_PROP1)).isEmpty()) {
                    params.remove(AnalyticsParam.CATEGORY_PROP1);
                }
            }
            if (params.get(AnalyticsParam.CATEGORY_PROP2) == null) {
                generatedParams.put(AnalyticsParam.CATEGORY_PROP2, friendlyName);
            }
            if (params.get(AnalyticsParam.CATEGORY_PROP2) != null && params.get(AnalyticsParam.CATEGORY_PROP2) instanceof String) {
                if (((String) params.get(AnalyticsParam.CATEGORY_PROP2)).isEmpty()) {
                    params.remove(AnalyticsParam.CATEGORY_PROP2);
                }
            }
            if (params.get(AnalyticsParam.CATEGORY_PROP3) == null) {
                generatedParams.put(AnalyticsParam.CATEGORY_PROP3, friendlyName);
            }

            if (params.get(AnalyticsParam.CATEGORY_PROP3) != null && params.get(AnalyticsParam.CATEGORY_PROP3) instanceof String) {
                if (((String) params.get(AnalyticsParam.CATEGORY_PROP3)).isEmpty()) {
                    params.remove(AnalyticsParam.CATEGORY_PROP3);
                }
            }

            // The page category value is the site's page label when one exists, otherwise the page
            // name.
            if (params.get(AnalyticsParam.PAGE_CATEGORY_VALUE) == null) {
                String pageCategory = pageNames.get(action);
                if (pageCategory != null) {
                    generatedParams.put(AnalyticsParam.PAGE_CATEGORY_VALUE, pageCategory);
                } else {
                    generatedParams.put(AnalyticsParam.PAGE_CATEGORY_VALUE, friendlyName);
                }
            }

            if (params.get(AnalyticsParam2.PAGENAME_VAR) == null) {
                generatedParams.put(AnalyticsParam2.PAGENAME_VAR, friendlyName);
            }
        }


        // An empty PAGENAME_VAR from the caller removes it from both maps, as checkout and order
        // tracking rely on. This check runs even when action is null.
        if (params.get(AnalyticsParam2.PAGENAME_VAR) != null && params.get(AnalyticsParam2.PAGENAME_VAR) instanceof String) {
            if (((String) params.get(AnalyticsParam2.PAGENAME_VAR)).isEmpty()) {
                params.remove(AnalyticsParam2.PAGENAME_VAR);
                if (generatedParams.get(AnalyticsParam2.PAGENAME_VAR) != null) {
                    generatedParams.remove(AnalyticsParam2.PAGENAME_VAR);
                }
            }
        }


        // An empty previous-page prop is removed. When none is given, the last screen name is
        // used, with the search root-category prefix stripped from the shared static field itself.
        if (params.get(AnalyticsParam.PREV_PAGEVIEW_PROP) != null && params.get(AnalyticsParam.PREV_PAGEVIEW_PROP) instanceof String) {
            if (((String) params.get(AnalyticsParam.PREV_PAGEVIEW_PROP)).isEmpty()) {
                params.remove(AnalyticsParam.PREV_PAGEVIEW_PROP);
            }
        } else if (params.get(AnalyticsParam.PREV_PAGEVIEW_PROP) == null) {
            if (AbstractLoggingActivity.previousScreenName != null) {

                if (AbstractLoggingActivity.previousScreenName.contains("SEARCH" + ":" + "Root Category > ")) {
                    AbstractLoggingActivity.previousScreenName = AbstractLoggingActivity.previousScreenName.replace("SEARCH" + ":" + "Root Category > ", "");
                }
                generatedParams.put(AnalyticsParam.PREV_PAGEVIEW_PROP, AbstractLoggingActivity.previousScreenName);
                generatedParams.put(AnalyticsParam2.PREV_PAGEVIEW_VAR, AbstractLoggingActivity.previousScreenName);
            }
        }


        generatedParams.put(AnalyticsParam2.APP_TYPE, "app:ecommerce");
        generatedParams.put(AnalyticsParam.APP_NAME, CalvaFenApplication.getInstance().getResources().getString(R.string.app_name));
        generatedParams.put(AnalyticsParam.APP_VERSION, CalvaFenApplication.getInstance().getAppVersion());
        generatedParams.put(AnalyticsParam.APP_OS, "Android");
        generatedParams.put(AnalyticsParam.COUNTRY, CalvaFenApplication.getInstance().getCountry());
        generatedParams.put(AnalyticsParam.LANGUAGE, CalvaFenApplication.getInstance().getLanguage());
        generatedParams.put(AnalyticsParam.CURRENCY, CalvaFenApplication.getCurrencyCode());
        generatedParams.put(AnalyticsParam.IS_MOBILE, "'true'");

        String ipv4Address = ApiClient.getIpAddress();

        generatedParams.put(AnalyticsParam.IPV4_ADDRESS, ipv4Address);

        Context applicationContext = CalvaFenApplication.getInstance().getApplicationContext();
        boolean locationEnabled = false;
        boolean geoFenceEnabled = false;

        // Location is reported as enabled only when fine location is granted, and geofencing is
        // checked only then; otherwise both are false.
        if (ContextCompat.checkSelfPermission(applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationEnabled = true;
            geoFenceEnabled = GeofenceHelper.isGeofencingEnabled();
        }

        generatedParams.put(AnalyticsParam2.LOCATION_ENABLED, locationEnabled);
        generatedParams.put(AnalyticsParam2.GEOFENCE_ENABLED, geoFenceEnabled);
        boolean pushNotificationsEnabled = NotificationManagerCompat.from(applicationContext).areNotificationsEnabled();
        generatedParams.put(AnalyticsParam2.PUSH_NOTIFICATION_ENABLED, pushNotificationsEnabled);

        if (CalvaFenApplication.getInstance().isNewUser()) {
            generatedParams.put(AnalyticsParam2.NEW_REPEAT_USER, "New");
        } else {
            generatedParams.put(AnalyticsParam2.NEW_REPEAT_USER, "Repeat");
        }

        // Logged-in users get authenticated flags, email and the customer id under three keys.
        // Loyalty members also get their tier and a user id.
        if (SessionManager.isLoggedIn()) {
            generatedParams.put(AnalyticsParam2.USER_AUTHENTICATED, "true");
            generatedParams.put(AnalyticsParam2.USER_REGISTERED, "true");
            generatedParams.put(AnalyticsParam2.USER_ANONYMOUS, "false");
            generatedParams.put(AnalyticsParam2.LOGIN_STATE, "Authenticated");
            generatedParams.put(AnalyticsParam.EMAILID_USER, LoginHelper.getEmail());

            if (CalvaFenApplication.getInstance().getCustomerId().isPresent()) {
                generatedParams.put(AnalyticsParam2.CUSTOMERID, CalvaFenApplication.getInstance().getCustomerId().get());
                generatedParams.put(AnalyticsParam.CUSTOMERID, CalvaFenApplication.getInstance().getCustomerId().get());
                generatedParams.put(AnalyticsParam2.CUSTOMERID2, CalvaFenApplication.getInstance().getCustomerId().get());
            }

            generatedParams.put(AnalyticsParam2.LOGGED_STATE_VAR, "Member Logged In");

            Optional<LoyaltyProfileModel> loyaltyProfile = CalvaFenApplication.getInstance().getLoyaltyProfile();

            if (loyaltyProfile != null && (loyaltyProfile.isPresent())) {
                generatedParams.put(AnalyticsParam2.LOYALTY_TIER, loyaltyProfile.get().getCurrentTier().getName());
                if (CalvaFenApplication.getInstance().getCustomerId().isPresent()) {
                    String customerId = CalvaFenApplication.getInstance().getCustomerId().get();
                    // The user id is the customer id passed through KeyboardUtils.hashString, and
                    // is added only when that yields non-empty text.
                    String value = KeyboardUtils.hashString(customerId);
                    if (!TextUtils.isEmpty(value)) {
                        generatedParams.put(AnalyticsParam2.USER_ID, value);
                    }
                }
            }

        } else {
            generatedParams.put(AnalyticsParam2.USER_AUTHENTICATED, "false");
            generatedParams.put(AnalyticsParam2.USER_REGISTERED, "false");
            generatedParams.put(AnalyticsParam2.USER_ANONYMOUS, "true");
            generatedParams.put(AnalyticsParam2.LOGGED_STATE_VAR, "Not Logged In");
            generatedParams.put(AnalyticsParam2.LOGIN_STATE, "Guest");
        }

        // For the wishlist screen, sites that map RR_PRODUCT_IMPRESSIONS get a recommendation
        // string with entries numbered from 1, and other sites get the default product string.
        // Both go under the raw key "wishlist.products".
        if ("WISHLIST".equalsIgnoreCase(action)) {

            if (stringParamKeys.containsKey(AnalyticsParam2.RR_PRODUCT_IMPRESSIONS)) {

                StringBuilder productRecs = new StringBuilder();

                // record each wishlist product
                int numProducts = 1;
                int totalProducts = CalvaFenApplication.getInstance().getWishlist().getProducts().size();

                for (Product2 vs : CalvaFenApplication.getInstance().getWishlist().getProducts()) {

                    // The first product yields
                    // ";;;;event100=0|event101=0;,wishlist;;;;event100|event101=1;" followed by
                    // its impression and placement pairs. Product n replaces the zeros, so the
                    // second gives ";;;;event100|event101=2;". A ",wishlist" separator follows
                    // every product except the last.
                    String productAction = ";;;;event100=0|event101=0;";

                    if (numProducts == 1) {
                        productAction += ",wishlist;;;;" + "event100|event101=1;";
                    } else {
                        productAction = productAction.replace("event100=0|event101=0", "event100|event101=" + numProducts);
                    }

                    productRecs.append(productAction);
                    productRecs.append(stringParamKeys.get(AnalyticsParam2.RR_PRODUCT_IMPRESSIONS));
                    productRecs.append("=");
                    productRecs.append(vs.getProductID());
                    productRecs.append("|");
                    productRecs.append(stringParamKeys.get(AnalyticsParam2.RR_PRODUCT_PLACEMENT));
                    productRecs.append("=");
                    productRecs.append(numProducts);
                    if (numProducts != totalProducts) {
                        productRecs.append(",wishlist");
                    }
                    numProducts++;
                }
                String rrProducts = productRecs.toString();
                if (!rrProducts.isEmpty()) {
                    generatedParams.put("wishlist" + ".products", rrProducts);
                }
            } else {
                generatedParams.put("wishlist" + ".products", productsToStringDefault(CalvaFenApplication.getInstance().getWishlist().getProducts()));
            }
        }
        return generatedParams;
    }

    private void sendEventStub(boolean isScreen, String eventName, String actionName, Map<String, Object> params) {
    }
}
