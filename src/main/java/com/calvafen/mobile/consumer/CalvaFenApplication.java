package com.calvafen.mobile.consumer;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.GooglePayment;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.colehaan.android.R;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.model.search.SearchRefinements;
import com.calvafen.mobile.consumer.models.PushNotification;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CategoryModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CookieModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerProfileModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyProfileModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyRewardsModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.loyalty.LoyaltyCashRewards;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.util.EncryptionKeyHolder;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.api.loyalty.LoyaltyFacade;
import com.calvafen.mobile.consumer.v2.cart.CartApiClient;
import com.calvafen.mobile.consumer.v2.collection.CollectionManager;
import com.calvafen.mobile.consumer.v2.domain.facade.account.AccountFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.payment.PaymentFacade;
import com.calvafen.mobile.consumer.v2.product.WishlistService;
import com.calvafen.mobile.consumer.v2.providers.AppComponent;
import com.calvafen.mobile.consumer.v2.providers.ApplicationModule;
import com.calvafen.mobile.consumer.v2.providers.AppModule2;
import com.calvafen.mobile.consumer.v2.quizresponse.QuizResponseSubmission;
import com.calvafen.mobile.consumer.v2.startup.AppStartupHelper;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application object: starts image loading, background work, the dependency-injection
 * component and analytics, and holds the state the screens share while the process lives (the
 * signed-in customer, loyalty profile, search and checkout hand-overs, deep-link origin). Screens
 * are injected through androidInjector(), which dispatches on the screen's class.
 */
public class CalvaFenApplication extends Application implements HasAndroidInjector, Configuration.Provider {

    private static final String KEY_FIRST_LAUNCH_DONE = "app_first_launch_done";
    private static final String API_DATE_FORMAT = "yyyy-MM-dd";
    private static final String MARKET_CURRENCY = "currencyCode";
    private static final String MARKET_LOCALE = "locale";

    private static CalvaFenApplication instance;

    // region shared static state

    /**
     * Barcode formats by their names, as the backend names them (e.g. "CODE_128", "QR_CODE").
     */
    public static final Map<String, BarcodeFormat> barcodeFormats = new HashMap<>();

    static {
        for (BarcodeFormat format : BarcodeFormat.values()) {
            barcodeFormats.put(format.name(), format);
        }
    }

    /**
     * Screen parameters of the last placed order, added to the receipt screen's tracking.
     */
    public static final Map<String, Object> orderReceiptParams = new HashMap<>();

    /**
     * The data of the last Branch link the app was opened with.
     */
    public static JSONObject deepLinkParams = new JSONObject();
    public static JSONObject branchLinkParams = new JSONObject();
    public static boolean openedFromBranchLink = false;

    public static PushNotification lastNotification;

    public static boolean debugLoggingEnabled = false;
    public static boolean loginConfigReceived = false;
    public static boolean reloadConfigOnSignOut = false;

    // endregion

    // region shared instance state

    public String merchantId;
    public String merchantCode;
    public String retailerId;

    public final List<String> pendingActions = new ArrayList<>();
    public final List<AnalyticsEvent> pendingEvents = new ArrayList<>();
    public String adobeVisitorId;
    public String customVerticalField = "";
    /**
     * The visitor id handed to the deep-link handler.
     */
    public String appConfig;

    public boolean openedFromView = false;
    public boolean loginPending = false;
    public boolean loginPrompted = false;
    public boolean loginDataLoaded = false;
    public boolean signedIn = false;
    public boolean userDataInvalidated = false;
    public boolean returnToMainOnBack = false;
    public boolean storeLocatorDisabled = false;
    public String customerId = "";

    public boolean cartChanged = false;
    public boolean cardsChanged = false;
    public boolean wishlistUpdated = false;
    public boolean cartSyncedOnLogin = false;
    public boolean localCartFallback = false;
    public boolean methodNotImplemented = false;
    public boolean addToCartPending = false;
    public boolean orderConfirmed = false;

    public SearchRefinements searchRefinements;
    public SearchRefinements pendingRefinements;

    public String lastLatLong = "";
    public String lastLatLng = "";
    public String lastGeofenceLocation = "";
    public String placesLocationBias = "";
    public String registeredFencesLog = "";

    public BraintreeFragment braintreeFragment;
    public PaymentMethodNonce paymentMethodNonce;

    // endregion

    private AppComponent component;
    private AnalyticsDispatcher analytics;
    private AppStartupHelper startupHelper;

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private int startedActivities = 0;
    private boolean newUser;

    private Optional<CustomerProfileModel> customerProfile = Optional.absent();
    private Optional<LoyaltyProfileModel> loyaltyProfile = Optional.absent();
    private final List<LoyaltyRewardsModel> loyaltyRewards = new ArrayList<>();
    private List<String> customerGroups = new ArrayList<>();
    private List<CookieModel> cookies = new ArrayList<>();
    private final Map<String, Object> userCache = new HashMap<>();
    private final Map<String, String> sessionData = new HashMap<>();
    private boolean incompleteProfile;
    private boolean shouldUpdateLoyalty;
    private boolean loginComplete;
    private Boolean loginInProgress;
    private boolean wishlistLoaded;
    private boolean restartingAfterSignOut;
    private Boolean marketingOptIn;
    private QuizResponseSubmission quizResponseSubmission;
    private String searchSessionId;
    private Uri deepLinkUri;
    private boolean openedFromNotification;
    private GooglePayment googlePayment;
    private PaymentMethodTokenizationParameters tokenizationParameters;
    private Collection<Integer> supportedNetworks;

    public static CalvaFenApplication getInstance() {
        return instance;
    }

    public static AppComponent getComponent() {
        return instance.component;
    }

    /**
     * The application's default preferences.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();

        SharedPreferences prefs = getPreferences();
        newUser = !prefs.getBoolean(KEY_FIRST_LAUNCH_DONE, false);
        if (newUser) {
            prefs.edit().putBoolean(KEY_FIRST_LAUNCH_DONE, true).apply();
        }

        merchantId = getString(R.string.merchant_id);
        merchantCode = merchantId;
        retailerId = merchantId;

        registerActivityLifecycleCallbacks(new ActivityTracker());

        try {
            WorkManager.initialize(this, getWorkManagerConfiguration());
        } catch (IllegalStateException alreadyInitialized) {
            // One WorkManager per process: a later Application object in the same process (as
            // under test) keeps the one already set up.
        }

        component = AppComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .appModule2(new AppModule2())
                .build();
        // Creates the notification channels before anything posts to them.
        component.getNotificationManager();

        analytics = component.getAnalytics();
        startupHelper = new AppStartupHelper(this);
    }

    /**
     * The app runs in the process named after its package; WorkManager runs work in that process
     * only.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return component.androidInjector();
    }

    public AppStartupHelper getStartupHelper() {
        return startupHelper;
    }

    /**
     * Takes a mobile config that was downloaded or came with a login. Analytics that could not
     * start before (no key yet) is tried again with it; with fraud detection on, the fraud
     * tracker's session starts with the config's site id.
     */
    public void applyMobileConfig(MobileConfig config) {
        if (analytics.getTracker() == null) {
            analytics.initDelegate();
        }
        if (config.isForterFraudDetectionEnabled()) {
            analytics.startFraudSession(this, config.getForterSiteId());
        }
    }

    // region activities

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public boolean isInForeground() {
        return startedActivities > 0;
    }

    private final class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities = Math.max(0, startedActivities - 1);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }
    }

    // endregion

    // region app and device

    /**
     * The version name of the installed app, "" when it has none.
     */
    public String getAppVersion() {
        try {
            return Strings.nullToEmpty(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True on the first launch after install.
     */
    public boolean isNewUser() {
        return newUser;
    }

    // endregion

    // region analytics

    public AnalyticsDispatcher getAnalytics() {
        return analytics;
    }

    public AnalyticsDispatcher getAnalyticsDispatcher() {
        return analytics;
    }

    public AnalyticsDispatcher getAnalyticsTracker() {
        return analytics;
    }

    public AnalyticsDispatcher getAnalyticsManager() {
        return analytics;
    }

    public AnalyticsDispatcher getTracker() {
        return analytics;
    }

    // endregion

    // region shared services (singletons of the component)

    public WishlistService getWishlistManager() {
        return component.getWishlistService();
    }

    public WishlistService getWishlist() {
        return component.getWishlistService();
    }

    public AddressBook getAddressBook() {
        return component.getAddressBook();
    }

    public CollectionManager getCollectionManager() {
        return component.getCollectionManager();
    }

    public PaymentFacade getCardManager() {
        return component.getPaymentFacade();
    }

    public LoyaltyFacade getLoyaltyManager() {
        return component.getLoyaltyFacade();
    }

    public AccountFacade getAccountService() {
        return component.getAccountFacade();
    }

    public CartApiClient getCartApi() {
        return component.getCartApiClient();
    }

    public EncryptionKeyHolder getEncryptor() {
        return component.getEncryptionKeyHolder();
    }

    /**
     * The countries the mobile config allows for addresses.
     */
    public List<String> getCountryList() {
        return MobileConfigManager.getInstance().getConfig().getCountriesAllowed();
    }

    /**
     * The loyalty rewards list shared with the loyalty facade, which refills it on every fetch.
     */
    public List<LoyaltyRewardsModel> getLoyaltyRewards() {
        return loyaltyRewards;
    }

    /**
     * The display name of a category, looked up in the loaded category tree by id or path; the
     * value itself when no loaded category matches.
     */
    public String getCategoryDisplayName(String categoryValue) {
        List<CategoryModel> categories = component.getCategoryRepository().getCategories();
        String name = findCategoryName(categories, categoryValue);
        return name != null ? name : categoryValue;
    }

    private static String findCategoryName(List<CategoryModel> categories, String value) {
        if (categories == null || value == null) {
            return null;
        }
        for (CategoryModel category : categories) {
            if (value.equalsIgnoreCase(category.getCategoryId()) || value.equalsIgnoreCase(category.getCategoryPath())) {
                return category.getDisplayName();
            }
            String name = findCategoryName(category.getSubCategories(), value);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    // endregion

    // region customer and session

    public Optional<String> getSessionId() {
        return SessionManager.getSession();
    }

    public Optional<String> getSessionToken() {
        return SessionManager.getAuthToken();
    }

    public Optional<String> getCurrentSession() {
        return getSessionId();
    }

    public boolean isSignedIn() {
        return SessionManager.isSignedIn();
    }

    public Optional<String> getCustomerId() {
        return Optional.fromNullable(Strings.emptyToNull(customerId));
    }

    public void setCustomerId(Optional<String> id) {
        customerId = id.isPresent() ? id.get() : "";
    }

    public void setCurrentCustomer(Optional<String> id) {
        setCustomerId(id);
    }

    public Optional<CustomerProfileModel> getCustomerProfile() {
        return customerProfile;
    }

    public void setCustomerProfile(Optional<CustomerProfileModel> profile) {
        customerProfile = profile != null ? profile : Optional.<CustomerProfileModel>absent();
    }

    public void setCurrentProfile(Optional<CustomerProfileModel> profile) {
        setCustomerProfile(profile);
    }

    public Optional<CustomerProfileModel> getCurrentUser() {
        return customerProfile;
    }

    public Optional<LoyaltyProfileModel> getLoyaltyProfile() {
        return loyaltyProfile;
    }

    public void setLoyaltyProfile(Optional<LoyaltyProfileModel> profile) {
        loyaltyProfile = profile != null ? profile : Optional.<LoyaltyProfileModel>absent();
    }

    /**
     * The loyalty account of the customer.
     */
    public void setCurrentAccount(Optional<LoyaltyProfileModel> account) {
        setLoyaltyProfile(account);
    }

    /**
     * The loyalty rewards the customer can spend; empty without a loyalty profile.
     */
    public List<LoyaltyRewardsModel> getDollarRewards() {
        if (!loyaltyProfile.isPresent() || loyaltyProfile.get().getRewardsList() == null) {
            return Collections.emptyList();
        }
        return loyaltyProfile.get().getRewardsList();
    }

    /**
     * The cash rewards of the customer's loyalty profile; empty without one.
     */
    public List<LoyaltyCashRewards> getCashRewards() {
        if (!loyaltyProfile.isPresent() || loyaltyProfile.get().getCashRewardsList() == null) {
            return Collections.emptyList();
        }
        return loyaltyProfile.get().getCashRewardsList();
    }

    public List<String> getCustomerGroups() {
        return customerGroups;
    }

    public void setCustomerGroups(List<String> groups) {
        customerGroups = groups != null ? groups : new ArrayList<String>();
    }

    public List<CookieModel> getCookies() {
        return cookies;
    }

    public void setCookies(List<CookieModel> cookieList) {
        cookies = cookieList != null ? cookieList : new ArrayList<CookieModel>();
    }

    public void setIncompleteProfile(boolean incomplete) {
        incompleteProfile = incomplete;
    }

    public void setShouldUpdateLoyalty(boolean update) {
        shouldUpdateLoyalty = update;
    }

    public void setMarketingOptIn(Boolean optIn) {
        marketingOptIn = optIn;
    }

    public void setQuizResponseSubmission(QuizResponseSubmission submission) {
        quizResponseSubmission = submission;
    }

    /**
     * The products of the cart on the device.
     */
    public List<Product2> getCartProducts() {
        return CartStore.getCartItems();
    }

    public Map<String, Object> getUserCache() {
        return userCache;
    }

    public Map<String, String> getSessionData() {
        return sessionData;
    }

    /**
     * A null value means no login is under way.
     */
    public void setLoginInProgress(Boolean inProgress) {
        loginInProgress = inProgress;
    }

    public void setLoginComplete(boolean complete) {
        loginComplete = complete;
        signedIn = complete;
    }

    public void setWishlistLoaded(boolean loaded) {
        wishlistLoaded = loaded;
    }

    /**
     * The account data changed, so screens showing it must reload it.
     */
    public void notifyAccountChanged() {
        userDataInvalidated = true;
    }

    /**
     * Ends the session and the signed-in state.
     */
    public void logout() {
        SessionManager.reset();
        loginComplete = false;
        signedIn = false;
        notifyAccountChanged();
    }

    /**
     * Forgets everything held about the signed-out customer.
     */
    public void clearUserState() {
        customerId = "";
        customerProfile = Optional.absent();
        loyaltyProfile = Optional.absent();
        loyaltyRewards.clear();
        customerGroups = new ArrayList<>();
        cookies = new ArrayList<>();
        userCache.clear();
        sessionData.clear();
        incompleteProfile = false;
        shouldUpdateLoyalty = false;
        loginDataLoaded = false;
        loginInProgress = null;
        wishlistLoaded = false;
        cartSyncedOnLogin = false;
        loginPending = false;
        loginPrompted = false;
    }

    public void setRestartingAfterSignOut(boolean restarting) {
        restartingAfterSignOut = restarting;
    }

    public void onSignOutComplete() {
        restartingAfterSignOut = false;
    }

    // endregion

    // region store and search

    /**
     * The id of the store chosen for search ("your store"), null when none is chosen.
     */
    public String getSelectedStoreId() {
        Optional<StoreModel> store = CartStore.getStoreOptional();
        return store.isPresent() ? store.get().getId() : null;
    }

    public String getStoreId() {
        return getSelectedStoreId();
    }

    /**
     * The search session the backend assigned, sent back with later searches; null before the
     * first search answer.
     */
    public String getSearchSessionId() {
        return searchSessionId;
    }

    public void setSearchSessionId(String sessionId) {
        searchSessionId = sessionId;
    }

    // endregion

    // region cart and payment

    /**
     * The attribution of the cart to the link the app was opened with: the link's campaign.
     */
    public String getAttributeKey() {
        return openedFromBranchLink ? Strings.emptyToNull(branchLinkParams.optString("~channel", null)) : null;
    }

    public String getAttributeValue() {
        return openedFromBranchLink ? Strings.emptyToNull(branchLinkParams.optString("~campaign", null)) : null;
    }

    public void setGooglePayConfiguration(BraintreeFragment fragment, GooglePayment googlePayment,
                                          PaymentMethodTokenizationParameters parameters,
                                          Collection<Integer> networks) {
        this.braintreeFragment = fragment;
        this.googlePayment = googlePayment;
        this.tokenizationParameters = parameters;
        this.supportedNetworks = networks;
    }

    // endregion

    // region deep links

    public void setDeepLinkUri(Uri uri) {
        deepLinkUri = uri;
    }

    /**
     * Where the app was opened from. A Branch origin also keeps the Branch data of the link.
     */
    public void setDeepLinkFlags(boolean fromNotification, boolean fromView, boolean fromBranchLink) {
        openedFromNotification = fromNotification;
        openedFromView = fromView;
        openedFromBranchLink = fromBranchLink;
        if (fromBranchLink && deepLinkParams != null) {
            branchLinkParams = deepLinkParams;
        }
    }

    // endregion

    // region markets, currency and locale

    /**
     * The market itself; null asks for the app's market, whose currency and locale come from the
     * mobile config and the device.
     */
    public JSONObject getMarket(JSONObject market) {
        if (market != null) {
            return market;
        }
        JSONObject defaultMarket = new JSONObject();
        try {
            defaultMarket.put(MARKET_CURRENCY, getCurrencyCode());
            defaultMarket.put(MARKET_LOCALE, getLocaleCode());
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return defaultMarket;
    }

    /**
     * The currency code of the mobile config, or of the device's locale when the config names
     * none.
     */
    public static String getCurrencyCode() {
        String code = MobileConfigManager.getInstance().getConfig().getCurrency();
        if (!TextUtils.isEmpty(code)) {
            return code;
        }
        try {
            return Currency.getInstance(getDefaultLocale()).getCurrencyCode();
        } catch (IllegalArgumentException noCountry) {
            return Currency.getInstance(Locale.US).getCurrencyCode();
        }
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    public Currency getCurrency(JSONObject market) {
        JSONObject resolved = getMarket(market);
        return Currency.getInstance(resolved.optString(MARKET_CURRENCY, getCurrencyCode()));
    }

    public Currency getCurrency() {
        return getCurrency((JSONObject) null);
    }

    public int getCurrencyDecimals() {
        return getCurrency().getDefaultFractionDigits();
    }

    public Locale getLocale(JSONObject market) {
        String code = getMarket(market).optString(MARKET_LOCALE, null);
        if (TextUtils.isEmpty(code)) {
            return getDefaultLocale();
        }
        String[] parts = code.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * As "ja_JP".
     */
    public String getLocale() {
        return getLocaleCode();
    }

    public String getLocaleCode() {
        return getDefaultLocale().toString();
    }

    public String getLanguage() {
        return getDefaultLocale().getLanguage();
    }

    public String getCountry() {
        return getDefaultLocale().getCountry();
    }

    // endregion

    // region dates

    /**
     * An API date ("2021-03-04", also with a time after it) as the device shows dates; "" for
     * none, and the text itself when it is no API date.
     */
    public String formatDate(String apiDate) {
        if (TextUtils.isEmpty(apiDate)) {
            return "";
        }
        String datePart = apiDate.length() > API_DATE_FORMAT.length()
                ? apiDate.substring(0, API_DATE_FORMAT.length()) : apiDate;
        try {
            Date date = new SimpleDateFormat(API_DATE_FORMAT, Locale.US).parse(datePart);
            return formatDisplayDate(date);
        } catch (ParseException e) {
            return apiDate;
        }
    }

    public String formatDisplayDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, getDefaultLocale()).format(date);
    }

    /**
     * Null when the text is no date as formatDisplayDate writes it.
     */
    public Date parseDisplayDate(String text) {
        try {
            return DateFormat.getDateInstance(DateFormat.MEDIUM, getDefaultLocale()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "" for no date.
     */
    public String formatApiDate(Date date) {
        return date == null ? "" : new SimpleDateFormat(API_DATE_FORMAT, Locale.US).format(date);
    }

    // endregion

    // region barcodes

    /**
     * Draws the code as a barcode of the named format (a key of barcodeFormats) on subscription;
     * an unknown format or an encoding failure ends in an error.
     */
    public static ObservableSource<Bitmap> generateBarcode(final String format, final String code,
                                                           final int width, final int height) {
        return Observable.fromCallable(() -> {
            BarcodeFormat barcodeFormat = barcodeFormats.get(format);
            if (barcodeFormat == null) {
                throw new IllegalArgumentException("Unknown barcode format: " + format);
            }
            BitMatrix matrix = new MultiFormatWriter().encode(code, barcodeFormat, width, height);
            return toBitmap(matrix);
        });
    }

    public static ObservableSource<Bitmap> createBarcode(String format, String code, int width, int height) {
        return generateBarcode(format, code, width, height);
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                pixels[row + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // endregion
}
