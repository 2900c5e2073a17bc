/*
 * Builds the app-wide object graph: API clients, the facades, repositories and managers that wrap
 * them, and environment and merchant settings read from Android Resources. Objects reach each
 * other as method parameters; ApiContext, for example, feeds the address book, payment facade,
 * message inbox, wishlist, order facade and collection manager, and CartApiClient feeds both
 * CartService and ThreeDsPoller. Six providers are instance methods and need an AppModule2 object
 * to call; the rest are static. Providers that cast the Application to CalvaFenApplication need
 * that subclass to be the bound Application.
 */
package com.calvafen.mobile.consumer.v2.providers;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.colehaan.android.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.accounts.AccountManager;
import com.calvafen.mobile.consumer.accounts.AccountSource;
import com.calvafen.mobile.consumer.accounts.AccountStore;
import com.calvafen.mobile.consumer.login.BuildEnvironment;
import com.calvafen.mobile.consumer.util.EncryptionKeyHolder;
import com.calvafen.mobile.consumer.v2.data.api.ApiEnvironment;
import com.calvafen.mobile.consumer.v2.address.book.CountriesRepository;
import com.calvafen.mobile.consumer.v2.data.api.account.AccountApi;
import com.calvafen.mobile.consumer.v2.domain.facade.account.AccountFacade;
import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.cart.CartApiClient;
import com.calvafen.mobile.consumer.v2.cart.CartService;
import com.calvafen.mobile.consumer.v2.cart.PaymentStatusApi;
import com.calvafen.mobile.consumer.v2.cart.ThreeDsPoller;
import com.calvafen.mobile.consumer.v2.category.CategoryApi;
import com.calvafen.mobile.consumer.v2.category.CategoryRepository;
import com.calvafen.mobile.consumer.v2.collection.CollectionManager;
import com.calvafen.mobile.consumer.v2.conversation.ConversationManager;
import com.calvafen.mobile.consumer.v2.conversation.ConversationService;
import com.calvafen.mobile.consumer.v2.api.deeplink.DeepLinkClient;
import com.calvafen.mobile.consumer.v2.api.deeplink.DeepLinkFacade;
import com.calvafen.mobile.consumer.v2.devicereg.DeviceRegistrar;
import com.calvafen.mobile.consumer.v2.api.event.EventClient;
import com.calvafen.mobile.consumer.v2.api.event.EventFacade;
import com.calvafen.mobile.consumer.v2.api.loyalty.LoyaltyClient;
import com.calvafen.mobile.consumer.v2.api.loyalty.LoyaltyFacade;
import com.calvafen.mobile.consumer.v2.data.api.merchant.MerchantConfig;
import com.calvafen.mobile.consumer.v2.api.message.MessageInboxStore;
import com.calvafen.mobile.consumer.v2.data.api.notifyme.NotifyMeClient;
import com.calvafen.mobile.consumer.v2.data.features.notifyme.NotifyMeRequests;
import com.calvafen.mobile.consumer.v2.domain.facade.notifyme.NotifyMeFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.order.OrderFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.payment.PaymentFacade;
import com.calvafen.mobile.consumer.v2.checkout.paypal.PaypalCheckout;
import com.calvafen.mobile.consumer.v2.checkout.paypal.PaypalRequests;
import com.calvafen.mobile.consumer.v2.product.ProductApi;
import com.calvafen.mobile.consumer.v2.product.ProductBundleRepository;
import com.calvafen.mobile.consumer.v2.product.ReviewRepository;
import com.calvafen.mobile.consumer.v2.product.ReviewRequests;
import com.calvafen.mobile.consumer.v2.product.WishlistService;
import com.calvafen.mobile.consumer.v2.quizresponse.QuizFacade;
import com.calvafen.mobile.consumer.v2.quizresponse.QuizResponseRequester;
import com.calvafen.mobile.consumer.v2.storesearch.SearchApi;
import com.calvafen.mobile.consumer.v2.storesearch.StoreSearchService;
import com.calvafen.mobile.consumer.v2.data.core.ApiContext;

import javax.inject.Named;
import javax.inject.Singleton;

public class AppModule2 {

    @Singleton
    public MerchantConfig provideMerchantConfig(Resources resources) {
        // The mask keeps only the screen-size bits of screenLayout; without it, the other layout
        // flags packed into the same int would break the equality tests below.
        int layoutSize = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Only LARGE and XLARGE count as a tablet; SMALL, NORMAL and UNDEFINED give false.
        boolean tablet = layoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE || layoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        // The flag is a plain value taken from the configuration at call time, so the returned
        // config does not follow a later configuration change.
        return new MerchantConfig(resources.getString(R.string.merchant_id), tablet);
    }

    @Singleton
    public PaymentFacade providePaymentFacade(AddressBook addressBook, ApiContext apiContext) {
        return new PaymentFacade(addressBook, apiContext);
    }

    @Singleton
    public AddressBook provideAddressBook(ApiContext apiContext) {
        return new AddressBook(apiContext);
    }

    @Singleton
    public static AccountFacade provideAccountFacade(AccountApi api) {
        return new AccountFacade(api);
    }

    public static AccountApi provideAccountApi() {
        return new AccountApi();
    }

    /**
     * The cast throws ClassCastException if the bound Application is not a
     * CalvaFenApplication. The country list is read once, when this is built.
     */
    public static CountriesRepository provideCountriesRepository(Resources resources, Application application) {
        return new CountriesRepository(resources, ((CalvaFenApplication) application).getCountryList());
    }

    public static SearchApi provideSearchApi() {
        return new SearchApi();
    }

    public static StoreSearchService provideStoreSearchService(SearchApi searchApi) {
        // Neither this service nor the SearchApi it wraps carries @Singleton, unlike most
        // providers here.
        return new StoreSearchService(searchApi);
    }

    @Singleton
    public static LoyaltyClient provideLoyaltyClient() {
        return new LoyaltyClient();
    }

    @Singleton
    public LoyaltyFacade provideLoyaltyFacade(Application application, LoyaltyClient client) {
        // The cast fails with ClassCastException for any Application that is not a
        // CalvaFenApplication; getLoyaltyRewards() is called once here and its result is passed to
        // the facade along with the client.
        return new LoyaltyFacade(client, ((CalvaFenApplication) application).getLoyaltyRewards());
    }

    @Singleton
    public static ProductApi provideProductApi(Resources resources) {
        // The boolean resource is turned into the string "true" or "false", the form ProductApi's
        // second argument takes.
        final String hasProductVariants = resources.getBoolean(R.bool.hasProductVarients) ? "true" : "false";
        // The same merchant_id resource is read by provideMerchantConfig and
        // provideApiEnvironment, so all three objects carry the same merchant id.
        return new ProductApi(resources.getString(R.string.merchant_id), hasProductVariants);
    }

    @Singleton
    public static ProductBundleRepository provideProductBundleRepository(ProductApi api) {
        // The repository gets the ProductApi built above, with its merchant id and variant flag
        // already fixed.
        return new ProductBundleRepository(api);
    }

    @Singleton
    public CartService provideCartService(CartApiClient client) {
        // CartService and ThreeDsPoller both receive a CartApiClient from provideCartApiClient.
        return new CartService(client);
    }
    
    @Singleton
    public CartApiClient provideCartApiClient() {
        return new CartApiClient();
    }

    @Singleton
    public static MessageInboxStore provideMessageInboxStore(ApiContext apiContext) {
        return new MessageInboxStore(apiContext);
    }

    @Singleton
    public static NotifyMeFacade provideNotifyMeFacade(NotifyMeClient notifyMeClient) {
        return new NotifyMeFacade(notifyMeClient);
    }

    @Singleton
    public static NotifyMeClient provideNotifyMeClient() {
        return new NotifyMeClient();
    }

    @Singleton
    public static NotifyMeRequests provideNotifyMeDependency() {
        return new NotifyMeRequests();
    }

    /**
     * Two EncryptionKeyHolder bindings exist, told apart only by the ENCRYPTION_OLD and
     * ENCRYPTION_NEW qualifiers; an injection point must name one of them, since the type alone
     * matches both.
     */
    @Singleton @Named("ENCRYPTION_OLD")
    public static EncryptionKeyHolder provideOldEncryptionKey() {
        return new EncryptionKeyHolder("ENCRYPTION_KEY_PLACEHOLDER");
    }

    @Singleton @Named("ENCRYPTION_NEW")
    public static EncryptionKeyHolder provideNewEncryptionKey() {
        return new EncryptionKeyHolder("ENCRYPTION_KEY_PLACEHOLDERcom.example.shop");
    }

    @Singleton
    public static ConversationService provideConversationService() {
        return new ConversationService();
    }

    @Singleton
    public static ConversationManager provideConversationManager(ConversationService conversationService) {
        // The manager takes its ConversationService as a parameter, so it uses the one the graph
        // binds.
        return new ConversationManager(conversationService);
    }

    @Singleton
    public static PaypalCheckout providePaypalCheckout(PaypalRequests requests) {
        return new PaypalCheckout(requests);
    }

    @Singleton
    public static PaypalRequests providePaypalRequests() {
        return new PaypalRequests();
    }

    public static ThreeDsPoller provideThreeDsPoller(PaymentStatusApi api, CartApiClient client) {
        return new ThreeDsPoller(api, client);
    }

    @Singleton
    public static PaymentStatusApi providePaymentStatusApi() {
        return new PaymentStatusApi();
    }

    @Singleton
    public static WishlistService provideWishlistService(ApiContext apiContext) {
        return new WishlistService(apiContext);
    }

    @Singleton
    public static OrderFacade provideOrderFacade(ApiContext apiContext) {
        return new OrderFacade(apiContext);
    }

    @Singleton
    public static CategoryApi provideCategoryApi() {
        return new CategoryApi();
    }

    @Singleton
    public static CategoryRepository provideCategoryRepository(CategoryApi categoryApi) {
        return new CategoryRepository(categoryApi);
    }

    @Singleton
    public static QuizResponseRequester provideQuizResponseRequester() {
        return new QuizResponseRequester();
    }

    @Singleton
    public static QuizFacade provideQuizFacade(QuizResponseRequester requester) {
        return new QuizFacade(requester);
    }

    @Singleton
    public static ApiEnvironment provideApiEnvironment(Application application,
                                                                        Resources resources) {
        // Defaults to the prod string; the dev check runs before the staging check, so a build
        // that reports both gets the dev string.
        String env = resources.getString(R.string.env_prod);
        if (BuildEnvironment.isDevBuild()) {
            env = resources.getString(R.string.env_dev);
        } else if (BuildEnvironment.isStagingBuild()) {
            env = resources.getString(R.string.env_staging);
        }

        // The fifth argument is true when the chosen string equals the prod string ignoring case,
        // which holds for builds that are neither dev nor staging; the cast for getAppVersion()
        // needs a CalvaFenApplication.
        return new ApiEnvironment(resources.getString(R.string.merchant_id),
                env,
                ((CalvaFenApplication)application).getAppVersion(),
                resolveScreenBucket(resources),
                resources.getString(R.string.env_prod).equalsIgnoreCase(env));
    }

    /**
     * Maps display density to a bucket string: exactly 0.75 gives 240_320; 1.0 up to but not
     * including 1.5 gives 320_480, so 1.33 lands here; exactly 1.5 gives 480_800; above 1.5
     * through 2.0 gives 768_1280; above 2.0 through 3.0 gives 1080_1920, so 2.625 lands here.
     */
    private static String resolveScreenBucket(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        String screenBucket;
        // 0.75 and 1.5 are matched by exact float equality, so a density near them but not equal,
        // such as 1.49 or 1.51, falls to the neighbouring branches.
        if (density == 0.75f) {
            screenBucket = "240_320";
        } else if (density >= 1.0 && density < 1.5) {
            screenBucket = "320_480";
        } else if (density == 1.5f) {
            screenBucket = "480_800";
        } else if (density > 1.5 && density <= 2.0) {
            screenBucket = "768_1280";
        } else if (density > 2.0 && density <= 3.0) {
            screenBucket = "1080_1920";
        } else {
            // Every unmatched density ends here: values above 3.0, such as 3.5, and values below
            // 1.0 other than 0.75, such as 0.5 or 0.8.
            screenBucket = "1440_2560";
        }
        return screenBucket;
    }

    @Singleton
    public static ApiContext provideApiContext() {
        // CoreFactory calls this static method directly, so no AppModule2 object is needed to get
        // an ApiContext.
        return new ApiContext();
    }

    @Singleton
    public static DeepLinkFacade provideDeepLinkFacade(DeepLinkClient apiClient) {
        return new DeepLinkFacade(apiClient);
    }

    @Singleton
    public static DeepLinkClient provideDeepLinkClient() {
        return new DeepLinkClient();
    }

    @Singleton
    public static AccountStore provideAccountStore() {
        return new AccountStore();
    }

    @Singleton
    public static AccountManager provideAccountManager(AccountStore accountStore) {
        // The AccountSource is created here instead of arriving as a parameter, so the graph
        // cannot supply a different one.
        return new AccountManager(accountStore, new AccountSource());
    }

    @Singleton
    public static ReviewRequests provideReviewRequests() {
        return new ReviewRequests();
    }

    @Singleton
    public static ReviewRepository provideReviewRepository(ReviewRequests requests) {
        return new ReviewRepository(requests);
    }

    @Singleton
    public static CollectionManager provideCollectionManager(ApiContext apiContext) {
        return new CollectionManager(apiContext);
    }

    @Singleton
    public static EventFacade provideEventFacade(EventClient eventClient) {
        return new EventFacade(eventClient);
    }

    @Singleton
    public static EventClient provideEventClient() {
        return new EventClient();
    }

    @Singleton
    public static DeviceRegistrar provideDeviceRegistrar(Context context) {
        // The FirebaseInstanceId comes from its static getInstance() call, not from the graph;
        // only the Context is injected.
        return new DeviceRegistrar(FirebaseInstanceId.getInstance(), context);
    }

}
