/*
 * Wires the app's object graph by hand: Builder collects ApplicationModule and an optional
 * AppModule2, and the private constructor runs initialize() to fill one Provider field per
 * binding. The getters and androidInjector() then hand out what those providers make. A screen
 * reaches its dependencies through androidInjector(): the screen's class selects a provider that
 * returns a new builder, the builder is seeded with the screen and builds a small injector, and
 * that injector copies values from the component's provider fields into the screen. The builders
 * are inner classes, so they read the outer fields at inject time instead of holding copies, and
 * every getter and screen asking for a cached service gets the same object.
 */
package com.calvafen.mobile.consumer.v2.providers;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.ui.collections.CollectionsPDPDialogFragment;
import com.calvafen.mobile.consumer.ui.collections.CollectionsPdpFacadeInjector;
import com.calvafen.mobile.consumer.ui.collections.CreatePDPCollectionDialogFragment;
import com.calvafen.mobile.consumer.ui.collections.CreatePdpFacadeInjector;
import com.calvafen.mobile.consumer.ui.collections.collectionsOverview.CollectionOverviewActivity;
import com.calvafen.mobile.consumer.ui.collections.collectionsOverview.CollectionOverviewActivityInjector;
import com.calvafen.mobile.consumer.ui.collections.collectionsOverview.CollectionOverviewListFragment;
import com.calvafen.mobile.consumer.ui.collections.collectionsOverview.CollectionOverviewListFragmentInjector;
import com.calvafen.mobile.consumer.ui.event.EventDetailActivity;
import com.calvafen.mobile.consumer.ui.event.EventDetailActivityInjector;
import com.calvafen.mobile.consumer.ui.helpers.LoyaltyViewFactory;
import com.calvafen.mobile.consumer.ui.login.SignInFragment;
import com.calvafen.mobile.consumer.ui.login.SignInFragmentInjector;
import com.calvafen.mobile.consumer.ui.account.AddressActivity;
import com.calvafen.mobile.consumer.ui.account.AddressActivityInjector;
import com.calvafen.mobile.consumer.ui.account.CardIOWrapper;
import com.calvafen.mobile.consumer.ui.account.CardScanActivity;
import com.calvafen.mobile.consumer.ui.account.CardScanActivityInjector;
import com.calvafen.mobile.consumer.ui.account.PaymentCardActivity;
import com.calvafen.mobile.consumer.ui.account.PaymentCardActivityInjector;
import com.calvafen.mobile.consumer.ui.checkout.CartActivity;
import com.calvafen.mobile.consumer.ui.checkout.CheckoutScreenInjector;
import com.calvafen.mobile.consumer.ui.checkout.OrderConfirmationActivity;
import com.calvafen.mobile.consumer.ui.checkout.PlaceOrderActivity;
import com.calvafen.mobile.consumer.ui.checkout.dialogs.CashRewardsDialog;
import com.calvafen.mobile.consumer.ui.checkout.dialogs.CheckoutDialogInjector;
import com.calvafen.mobile.consumer.ui.checkout.dialogs.PaymentOptionsDialogFragment;
import com.calvafen.mobile.consumer.ui.checkout.dialogs.RewardsDialog;
import com.calvafen.mobile.consumer.ui.account.ManageAddressesActivity;
import com.calvafen.mobile.consumer.ui.account.ManageAddressesActivityInjector;
import com.calvafen.mobile.consumer.ui.account.OrderActivitiesInjector;
import com.calvafen.mobile.consumer.ui.account.OrderDetailActivity;
import com.calvafen.mobile.consumer.ui.account.OrderHistoryActivity;
import com.calvafen.mobile.consumer.ui.login.LoginActivity;
import com.calvafen.mobile.consumer.ui.login.LoginActivityInjector;
import com.calvafen.mobile.consumer.v2.address.book.CountriesRepository;
import com.calvafen.mobile.consumer.v2.domain.facade.order.OrderFacade;
import com.calvafen.mobile.consumer.v2.quizresponse.QuizFacade;
import com.calvafen.mobile.consumer.ui.misc.LayoutActivityNoActionbar;
import com.calvafen.mobile.consumer.ui.misc.LoyaltyFragment;
import com.calvafen.mobile.consumer.ui.misc.LoyaltyFragmentInjector;
import com.calvafen.mobile.consumer.ui.misc.WriteReviewDialogFragment;
import com.calvafen.mobile.consumer.ui.misc.WriteReviewDialogFragmentInjector;
import com.calvafen.mobile.consumer.ui.product.MultipleProductsActivity;
import com.calvafen.mobile.consumer.ui.misc.AdsLoyaltyActivity;
import com.calvafen.mobile.consumer.ui.misc.AdsLoyaltyActivityMembersInjector;
import com.calvafen.mobile.consumer.ui.misc.AdsLoyaltyFragment;
import com.calvafen.mobile.consumer.ui.misc.AdsLoyaltyFragmentMembersInjector;
import com.calvafen.mobile.consumer.ui.collections.collectionDetail.MultipleProductFragment;
import com.calvafen.mobile.consumer.ui.collections.collectionDetail.MultipleProductFragmentInjector;
import com.calvafen.mobile.consumer.ui.product.MyClosetActivity;
import com.calvafen.mobile.consumer.v2.AdsWrapper;
import com.calvafen.mobile.consumer.ui.product.MyClosetActivityInjector;
import com.calvafen.mobile.consumer.ui.product.NotifyProductDialogFragment;
import com.calvafen.mobile.consumer.ui.product.NotifyProductDialogFragmentInjector;
import com.calvafen.mobile.consumer.ui.misc.ImageViewActivity;
import com.calvafen.mobile.consumer.ui.misc.ImageViewActivityInjector;
import com.calvafen.mobile.consumer.ui.product.ProductBundleActivity;
import com.calvafen.mobile.consumer.ui.product.ProductBundleActivityInjector;
import com.calvafen.mobile.consumer.ui.product.v2.ProductDetailsFragment;
import com.calvafen.mobile.consumer.ui.product.v2.ProductDetailsFragmentInjector;
import com.calvafen.mobile.consumer.views.PageViewCache;
import com.calvafen.mobile.consumer.ui.product.review.ProductReviewActivity;
import com.calvafen.mobile.consumer.ui.product.review.ProductReviewActivityInjector;
import com.calvafen.mobile.consumer.ui.product.review.ProductReviewFragment;
import com.calvafen.mobile.consumer.ui.product.review.ProductReviewListActivity;
import com.calvafen.mobile.consumer.ui.product.review.ProductReviewListActivityInjector;
import com.calvafen.mobile.consumer.ui.search.CategoryBrowseActivity;
import com.calvafen.mobile.consumer.ui.search.CategoryBrowseActivityInjector;
import com.calvafen.mobile.consumer.ui.search.CategoryBrowseFragment;
import com.calvafen.mobile.consumer.ui.search.CategoryBrowseFragmentInjector;
import com.calvafen.mobile.consumer.ui.search.SearchRefineActivity;
import com.calvafen.mobile.consumer.ui.search.SearchRefineActivityInjector;
import com.calvafen.mobile.consumer.ui.search.SearchResultsFragment;
import com.calvafen.mobile.consumer.ui.search.SearchResultsFragmentInjector;
import com.calvafen.mobile.consumer.ui.store.StoreLocatorFragment;
import com.calvafen.mobile.consumer.ui.store.StoreLocatorFragmentInjector;
import com.calvafen.mobile.consumer.ui.store.StoreDetailsFragment;
import com.calvafen.mobile.consumer.ui.store.StoreDetailsFragmentInjector;
import com.calvafen.mobile.consumer.ui.waitformobileconfig.WaitForMobileConfigActivity;
import com.calvafen.mobile.consumer.ui.waitformobileconfig.WaitForMobileConfigInjector;
import com.calvafen.mobile.consumer.util.EncryptionKeyHolder;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.api.deeplink.DeepLinkClient;
import com.calvafen.mobile.consumer.v2.api.deeplink.DeepLinkFacade;
import com.calvafen.mobile.consumer.v2.api.event.EventClient;
import com.calvafen.mobile.consumer.v2.api.event.EventFacade;
import com.calvafen.mobile.consumer.v2.api.loyalty.LoyaltyClient;
import com.calvafen.mobile.consumer.v2.api.loyalty.LoyaltyFacade;
import com.calvafen.mobile.consumer.v2.cart.CartApiClient;
import com.calvafen.mobile.consumer.v2.cart.CartService;
import com.calvafen.mobile.consumer.v2.category.CategoryApi;
import com.calvafen.mobile.consumer.v2.category.CategoryRepository;
import com.calvafen.mobile.consumer.v2.collection.CollectionManager;
import com.calvafen.mobile.consumer.v2.data.api.account.AccountApi;
import com.calvafen.mobile.consumer.v2.data.api.notifyme.NotifyMeClient;
import com.calvafen.mobile.consumer.v2.data.core.ApiContext;
import com.calvafen.mobile.consumer.v2.devicereg.DeviceRegistrar;
import com.calvafen.mobile.consumer.v2.domain.facade.IntroImagesFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.account.AccountFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.notifyme.NotifyMeFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.payment.PaymentFacade;
import com.calvafen.mobile.consumer.v2.product.ProductApi;
import com.calvafen.mobile.consumer.v2.product.ProductBundleRepository;
import com.calvafen.mobile.consumer.v2.product.ReviewRepository;
import com.calvafen.mobile.consumer.v2.product.ReviewRequests;
import com.calvafen.mobile.consumer.v2.product.WishlistService;
import com.calvafen.mobile.consumer.v2.storesearch.SearchApi;
import com.calvafen.mobile.consumer.v2.storesearch.StoreSearchService;
import com.calvafen.mobile.consumer.views.ProductSummaryGridView;
import com.calvafen.mobile.consumer.ui.wishlist.ProductWishlistActivity;
import com.calvafen.mobile.consumer.wishlist.WishlistFragment;
import com.calvafen.mobile.consumer.wishlist.WishlistFragmentInjector;

import java.util.Collections;
import java.util.Map;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The application's component, written in the form Dagger generates for a component with
 * ApplicationModule and AppModule2 and one android injector per screen. Bindings marked
 * {@code @Singleton} in the modules are held once per component (DoubleCheck); the others are
 * built on every request. androidInjector() dispatches on the class of the instance: a screen
 * without an entry fails with IllegalArgumentException, as in Dagger.
 */
public final class AppComponent {
  /**
   * Message for every checkNotNull on a provide method's result: a provide method that returns
   * null makes that get() throw NullPointerException with this text. Inside a DoubleCheck a failed
   * call leaves nothing cached, so the next get() calls the provide method again.
   */
  private static final String NULL_PROVIDES = "Cannot return null from a non-@Nullable @Provides method";

  /**
   * Required module, set through Builder. The Application, Context, Resources and
   * NotificationManager bindings, and the fingerprint and loyalty view factories in initialize(),
   * all read it.
   */
  private final ApplicationModule applicationModule;
  /**
   * Either the module given to Builder or a default one. Only five bindings call it as an
   * instance: cart API client, cart service, loyalty facade, address book and payment facade.
   * Every other AppModule2 binding is a static call, so handing Builder a different AppModule2
   * leaves those bindings unchanged.
   */
  private final AppModule2 appModule2;

  /**
   * Each provider field is written once, in initialize(), and only read afterwards. Fields wrapped
   * in DoubleCheck create their value on the first get() and return that same object for the rest
   * of the component's life; unwrapped fields go back to their factory on each get().
   */
  private Provider<Application> applicationProvider;
  private Provider<Context> contextProvider;
  private Provider<Resources> resourcesProvider;
  private Provider<NotificationManager> notificationManagerProvider;
  /**
   * Not wrapped in DoubleCheck, so nothing here caches it: each SignInFragment injection and each
   * WaitForMobileConfig presenter build asks the factory again.
   */
  private Provider<androidx.core.hardware.fingerprint.FingerprintManagerCompat> compatProvider;
  private Provider<LoyaltyViewFactory> loyaltyViewFactoryProvider;
  /**
   * One ApiContext is shared by the collection manager, wishlist service, address book, payment
   * facade and order facade; because those are cached too, each of them reads this provider once,
   * when it is first created.
   */
  private Provider<ApiContext> apiContextProvider;
  private Provider<AnalyticsDispatcher> analyticsDispatcherProvider;
  private Provider<DeviceRegistrar> deviceRegistrarProvider;
  private Provider<DeepLinkClient> deepLinkClientProvider;
  private Provider<DeepLinkFacade> deepLinkFacadeProvider;
  private Provider<CategoryApi> categoryApiProvider;
  private Provider<CategoryRepository> categoryRepositoryProvider;
  private Provider<IntroImagesFacade> introImagesFacadeProvider;
  /**
   * Backs getEncryptionKeyHolder(), which carries the ENCRYPTION_NEW qualifier, and is also handed
   * to the WaitForMobileConfig presenter factory, so any holder either of them obtains is the same
   * object.
   */
  private Provider<EncryptionKeyHolder> newEncryptionKeyProvider;
  private Provider<NotifyMeClient> notifyMeClientProvider;
  private Provider<NotifyMeFacade> notifyMeFacadeProvider;
  private Provider<EventClient> eventClientProvider;
  private Provider<EventFacade> eventFacadeProvider;
  private Provider<ProductApi> productApiProvider;
  private Provider<ProductBundleRepository> productBundleRepositoryProvider;
  /**
   * reviewRequests feeds only reviewRepository, and both are cached, so the repository shared by
   * the review screens and ProductDetailsFragment is built once.
   */
  private Provider<ReviewRequests> reviewRequestsProvider;
  private Provider<ReviewRepository> reviewRepositoryProvider;
  /**
   * Left unwrapped: whether repeated get() calls on these two return one object depends on the
   * factories that fill them.
   */
  private Provider<SearchApi> searchApiProvider;
  private Provider<StoreSearchService> storeSearchServiceProvider;
  private Provider<CollectionManager> collectionManagerProvider;
  private Provider<WishlistService> wishlistServiceProvider;
  private Provider<CartApiClient> cartApiClientProvider;
  private Provider<CartService> cartServiceProvider;
  private Provider<LoyaltyClient> loyaltyClientProvider;
  private Provider<LoyaltyFacade> loyaltyFacadeProvider;
  private Provider<AddressBook> addressBookProvider;
  private Provider<PaymentFacade> paymentFacadeProvider;
  /**
   * Unwrapped, but its only reader here is accountFacadeProvider, whose cache means
   * provideAccountApi() runs once per component unless the facade's first creation fails.
   */
  private Provider<AccountApi> accountApiProvider;
  private Provider<AccountFacade> accountFacadeProvider;
  private Provider<OrderFacade> orderFacadeProvider;
  private Provider<QuizFacade> quizFacadeProvider;
  /**
   * Fed by AppModule rather than AppModule2; that module object is created inside initialize() and
   * cannot be reached through Builder.
   */
  private Provider<AdsWrapper> adsWrapperProvider;

  /**
   * Built once at the end of initialize(); androidInjector() returns this same dispatcher on every
   * call.
   */
  private DispatchingAndroidInjector<Object> androidInjector;

  /**
   * Only Builder.build() calls this, after it has checked ApplicationModule and filled in a
   * default AppModule2, so both fields are non-null when initialize() runs.
   */
  private AppComponent(ApplicationModule applicationModule, AppModule2 appModule2) {
    this.applicationModule = applicationModule;
    this.appModule2 = appModule2;
    initialize();
  }

  /**
   * Entry point for creating the component: call applicationModule() (required) and optionally
   * appModule2(), then build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wires every provider. The anonymous providers read other fields only inside get(), so their
   * place in this sequence does not matter. The factory calls that take a provider field as an
   * argument (fingerprint, loyalty view factory, device registrar, review repository, store search
   * service) capture the field's value at that moment, so each must stay below the assignment of
   * what it receives.
   */
  private void initialize() {
    // These four come from ApplicationModule and are cached: two getNotificationManager() calls,
    // for example, return the same NotificationManager.
    this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(applicationModule));
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(applicationModule));
    this.resourcesProvider = DoubleCheck.provider(ResourcesFactory.create(applicationModule));
    this.notificationManagerProvider = DoubleCheck.provider(NotificationManagerFactory.create(applicationModule));
    // Captures applicationProvider as it stands at this point; moved above the assignment of
    // applicationProvider it would receive null.
    this.compatProvider = CompatAppFactory.create(applicationModule, applicationProvider);
    // Built from the cached Context and Resources but not cached itself, so each LoyaltyFragment
    // injection goes back to this factory.
    this.loyaltyViewFactoryProvider = ResourceConfigFactory.create(applicationModule, contextProvider, resourcesProvider);
    // The factory takes no module, so ApiContext does not depend on either module object given to
    // Builder.
    this.apiContextProvider = DoubleCheck.provider(CoreFactory.create());
    // Created on the first getAnalytics() call, not here; the string lookup happens then, and
    // later calls return the same dispatcher.
    this.analyticsDispatcherProvider = DoubleCheck.provider(new Provider<AnalyticsDispatcher>() {
      @Override
      public AnalyticsDispatcher get() {
        // The tracking id is the merchant id, which picks the analytics key mappings.
        return new AnalyticsDispatcher(resourcesProvider.get().getString(R.string.merchant_id));
      }
    });
    // Receives contextProvider by value, so it must stay below the Context assignment. Only the
    // WaitForMobileConfig presenter factory reads this field.
    this.deviceRegistrarProvider = DoubleCheck.provider(ContextProviderFactory.create(contextProvider));
    // Like most anonymous providers below, this calls a static AppModule2 method, so the module
    // object held by the component is not involved.
    this.deepLinkClientProvider = DoubleCheck.provider(new Provider<DeepLinkClient>() {
      @Override
      public DeepLinkClient get() {
        return Preconditions.checkNotNull(AppModule2.provideDeepLinkClient(), NULL_PROVIDES);
      }
    });
    // The facade is built around the cached client, so there is one client per facade and both
    // live as long as the component.
    this.deepLinkFacadeProvider = DoubleCheck.provider(new Provider<DeepLinkFacade>() {
      @Override
      public DeepLinkFacade get() {
        return Preconditions.checkNotNull(AppModule2.provideDeepLinkFacade(deepLinkClientProvider.get()), NULL_PROVIDES);
      }
    });
    // Static call; the CategoryApi is built on first use and kept, and only the category
    // repository reads it.
    this.categoryApiProvider = DoubleCheck.provider(new Provider<CategoryApi>() {
      @Override
      public CategoryApi get() {
        return Preconditions.checkNotNull(AppModule2.provideCategoryApi(), NULL_PROVIDES);
      }
    });
    // Wraps the cached CategoryApi. The resulting repository is the one CategoryBrowseActivity,
    // CategoryBrowseFragment, ProductDetailsFragment, the WaitForMobileConfig presenter factory
    // and getCategoryRepository() all share.
    this.categoryRepositoryProvider = DoubleCheck.provider(new Provider<CategoryRepository>() {
      @Override
      public CategoryRepository get() {
        return Preconditions.checkNotNull(AppModule2.provideCategoryRepository(categoryApiProvider.get()), NULL_PROVIDES);
      }
    });
    // IntroImagesFacade has an @Inject constructor and no scope: a new one per request.
    this.introImagesFacadeProvider = new Provider<IntroImagesFacade>() {
      @Override
      public IntroImagesFacade get() {
        return new IntroImagesFacade(contextProvider.get());
      }
    };
    // Cached, so getEncryptionKeyHolder() returns one holder for the component's whole life.
    this.newEncryptionKeyProvider = DoubleCheck.provider(new Provider<EncryptionKeyHolder>() {
      @Override
      public EncryptionKeyHolder get() {
        return Preconditions.checkNotNull(AppModule2.provideNewEncryptionKey(), NULL_PROVIDES);
      }
    });
    // Cached client, read only by the notify-me facade below.
    this.notifyMeClientProvider = DoubleCheck.provider(new Provider<NotifyMeClient>() {
      @Override
      public NotifyMeClient get() {
        return Preconditions.checkNotNull(AppModule2.provideNotifyMeClient(), NULL_PROVIDES);
      }
    });
    // Cached facade over the cached client; WaitForMobileConfigActivity,
    // NotifyProductDialogFragment and getNotifyMeFacade() receive this one instance.
    this.notifyMeFacadeProvider = DoubleCheck.provider(new Provider<NotifyMeFacade>() {
      @Override
      public NotifyMeFacade get() {
        return Preconditions.checkNotNull(AppModule2.provideNotifyMeFacade(notifyMeClientProvider.get()), NULL_PROVIDES);
      }
    });
    // Cached, and read only by the event facade below.
    this.eventClientProvider = DoubleCheck.provider(new Provider<EventClient>() {
      @Override
      public EventClient get() {
        return Preconditions.checkNotNull(AppModule2.provideEventClient(), NULL_PROVIDES);
      }
    });
    // Only EventDetailActivity injection reads this, so the facade and its client are made on the
    // first such injection.
    this.eventFacadeProvider = DoubleCheck.provider(new Provider<EventFacade>() {
      @Override
      public EventFacade get() {
        return Preconditions.checkNotNull(AppModule2.provideEventFacade(eventClientProvider.get()), NULL_PROVIDES);
      }
    });
    // Reads Resources when first asked. The same ProductApi goes to SearchRefineActivity and
    // SearchResultsFragment and underlies the bundle repository below.
    this.productApiProvider = DoubleCheck.provider(new Provider<ProductApi>() {
      @Override
      public ProductApi get() {
        return Preconditions.checkNotNull(AppModule2.provideProductApi(resourcesProvider.get()), NULL_PROVIDES);
      }
    });
    // Shared by SearchResultsFragment, MyClosetActivity, MultipleProductFragment,
    // ProductBundleActivity and getProductBundleRepository().
    this.productBundleRepositoryProvider = DoubleCheck.provider(new Provider<ProductBundleRepository>() {
      @Override
      public ProductBundleRepository get() {
        return Preconditions.checkNotNull(AppModule2.provideProductBundleRepository(productApiProvider.get()), NULL_PROVIDES);
      }
    });
    // getInstance() supplies a provider; wrapping it here caches the ReviewRequests that the
    // repository on the next line is built with.
    this.reviewRequestsProvider = DoubleCheck.provider(OrderProviderSingletonFactory.getInstance());
    // Takes reviewRequestsProvider by value, so it must follow the assignment above it.
    this.reviewRepositoryProvider = DoubleCheck.provider(OrderProviderFactory.create(reviewRequestsProvider));
    // Not wrapped; it is read only through the store search factory on the next line.
    this.searchApiProvider = StoreProviderSingletonFactory.getInstance();
    // Takes searchApiProvider by value and is not cached here, so each StoreLocatorFragment
    // injection calls get() on this factory again.
    this.storeSearchServiceProvider = StoreProviderFactory.create(searchApiProvider);
    // One CollectionManager serves both collection dialogs, both collection overview screens,
    // ProductDetailsFragment, LoginActivity and getCollectionManager(), so all of them work on the
    // same instance.
    this.collectionManagerProvider = DoubleCheck.provider(new Provider<CollectionManager>() {
      @Override
      public CollectionManager get() {
        return Preconditions.checkNotNull(AppModule2.provideCollectionManager(apiContextProvider.get()), NULL_PROVIDES);
      }
    });
    // Shared by WishlistFragment, LoginActivity, ProductDetailsFragment and getWishlistService().
    this.wishlistServiceProvider = DoubleCheck.provider(new Provider<WishlistService>() {
      @Override
      public WishlistService get() {
        return Preconditions.checkNotNull(AppModule2.provideWishlistService(apiContextProvider.get()), NULL_PROVIDES);
      }
    });
    // Instance call on appModule2. The cached client backs the cart service below,
    // getCartApiClient() and the ThreeDs poller built for each PlaceOrderActivity.
    this.cartApiClientProvider = DoubleCheck.provider(new Provider<CartApiClient>() {
      @Override
      public CartApiClient get() {
        return Preconditions.checkNotNull(appModule2.provideCartApiClient(), NULL_PROVIDES);
      }
    });
    // Built on the cached client, so getCartService() and getCartApiClient() return a matching
    // pair. This service goes to ProductDetailsFragment, both rewards dialogs and
    // PlaceOrderActivity.
    this.cartServiceProvider = DoubleCheck.provider(new Provider<CartService>() {
      @Override
      public CartService get() {
        return Preconditions.checkNotNull(appModule2.provideCartService(cartApiClientProvider.get()), NULL_PROVIDES);
      }
    });
    // Cached; only the loyalty facade below reads it.
    this.loyaltyClientProvider = DoubleCheck.provider(new Provider<LoyaltyClient>() {
      @Override
      public LoyaltyClient get() {
        return Preconditions.checkNotNull(AppModule2.provideLoyaltyClient(), NULL_PROVIDES);
      }
    });
    // Needs both the Application and the cached loyalty client; it is created by whichever comes
    // first of LoyaltyFragment injection, OrderConfirmationActivity injection or
    // getLoyaltyFacade().
    this.loyaltyFacadeProvider = DoubleCheck.provider(new Provider<LoyaltyFacade>() {
      @Override
      public LoyaltyFacade get() {
        return Preconditions.checkNotNull(appModule2.provideLoyaltyFacade(applicationProvider.get(), loyaltyClientProvider.get()), NULL_PROVIDES);
      }
    });
    // Shared by AddressActivity, ManageAddressesActivity, LoginActivity, PlaceOrderActivity and
    // the payment facade, so all of them hold the same AddressBook.
    this.addressBookProvider = DoubleCheck.provider(new Provider<AddressBook>() {
      @Override
      public AddressBook get() {
        return Preconditions.checkNotNull(appModule2.provideAddressBook(apiContextProvider.get()), NULL_PROVIDES);
      }
    });
    // Built with the cached AddressBook, which it therefore shares with getAddressBook() and every
    // screen given the address book.
    this.paymentFacadeProvider = DoubleCheck.provider(new Provider<PaymentFacade>() {
      @Override
      public PaymentFacade get() {
        return Preconditions.checkNotNull(appModule2.providePaymentFacade(addressBookProvider.get(), apiContextProvider.get()), NULL_PROVIDES);
      }
    });
    // Anonymous and unwrapped: every get() calls provideAccountApi() again and null-checks its
    // result.
    this.accountApiProvider = new Provider<AccountApi>() {
      @Override
      public AccountApi get() {
        return Preconditions.checkNotNull(AppModule2.provideAccountApi(), NULL_PROVIDES);
      }
    };
    // Cached facade over the account API; LoginActivity and getAccountFacade() share it.
    this.accountFacadeProvider = DoubleCheck.provider(new Provider<AccountFacade>() {
      @Override
      public AccountFacade get() {
        return Preconditions.checkNotNull(AppModule2.provideAccountFacade(accountApiProvider.get()), NULL_PROVIDES);
      }
    });
    // Shared by OrderHistoryActivity, OrderDetailActivity, OrderConfirmationActivity,
    // LoginActivity and nothing else here.
    this.orderFacadeProvider = DoubleCheck.provider(new Provider<OrderFacade>() {
      @Override
      public OrderFacade get() {
        return Preconditions.checkNotNull(AppModule2.provideOrderFacade(apiContextProvider.get()), NULL_PROVIDES);
      }
    });
    // The requester is made inside get(), so with the cache it is created once, together with the
    // facade. LoginActivity receives this provider as a Lazy, which delays both until the screen
    // first asks.
    this.quizFacadeProvider = DoubleCheck.provider(new Provider<QuizFacade>() {
      @Override
      public QuizFacade get() {
        return Preconditions.checkNotNull(AppModule2.provideQuizFacade(AppModule2.provideQuizResponseRequester()), NULL_PROVIDES);
      }
    });

    // Created once per component; the anonymous provider below captures it, and Builder offers no
    // way to supply a different one.
    final AppModule appModule = new AppModule();
    // Cached, so AdsLoyaltyActivity and AdsLoyaltyFragment receive the same AdsWrapper.
    this.adsWrapperProvider = DoubleCheck.provider(new Provider<AdsWrapper>() {
      @Override
      public AdsWrapper get() {
        return AppProvideFactory.provideInstance(appModule);
      }
    });

    // The class-keyed map drives dispatch; the string-keyed map is empty, so a screen is found
    // only through its class entry.
    this.androidInjector = DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * Each value is a provider that returns a brand-new builder on every get(). The builders keep
   * the seeded screen in a field, so handing out new ones keeps two screens injected in turn from
   * sharing one builder. Dispatch matches the screen's exact runtime class, so a subclass of a
   * listed screen needs its own entry.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    // The builder objects are not created here; each entry's get() runs only when a screen of that
    // class is injected.
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(19)
        .put(CartActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new CartActivitySubcomponentBuilder();
          }
        })
        .put(PlaceOrderActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new PlaceOrderActivitySubcomponentBuilder();
          }
        })
        .put(OrderConfirmationActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new OrderConfirmationActivitySubcomponentBuilder();
          }
        })
        .put(WaitForMobileConfigActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new WaitForMobileConfigActivitySubcomponentBuilder();
          }
        })
        .put(EventDetailActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new EventDetailActivitySubcomponentBuilder();
          }
        })
        .put(SearchRefineActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new SearchRefineActivitySubcomponentBuilder();
          }
        })
        .put(SearchResultsFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new SearchResultsFragmentSubcomponentBuilder();
          }
        })
        .put(CategoryBrowseActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new CategoryBrowseActivitySubcomponentBuilder();
          }
        })
        .put(LoyaltyFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new LoyaltyFragmentSubcomponentBuilder();
          }
        })
        .put(LayoutActivityNoActionbar.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new LayoutActivityNoActionbarSubcomponentBuilder();
          }
        })
        .put(WriteReviewDialogFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new WriteReviewDialogFragmentSubcomponentBuilder();
          }
        })
        .put(SignInFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new SignInFragmentSubcomponentBuilder();
          }
        })
        .put(StoreLocatorFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new StoreLocatorFragmentSubcomponentBuilder();
          }
        })
        .put(StoreDetailsFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new StoreDetailsFragmentSubcomponentBuilder();
          }
        })
        .put(CategoryBrowseFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new CategoryBrowseFragmentSubcomponentBuilder();
          }
        })
        .put(AdsLoyaltyActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            // The factory is a pair of lambdas rather than a builder class: it ignores the
            // instance passed to create() and returns an injector that puts the cached AdsWrapper
            // into whichever object inject() receives. With no builder, there is no seed check for
            // this screen.
            return (AndroidInjector.Factory<AdsLoyaltyActivity>) instance -> arg0 ->
                AdsLoyaltyActivityMembersInjector.injectAdsWrapper(arg0, adsWrapperProvider.get());
          }
        })
        .put(AdsLoyaltyFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            // Same shape as the activity entry, with the fragment's members injector; both screens
            // receive the one cached AdsWrapper.
            return (AndroidInjector.Factory<AdsLoyaltyFragment>) instance -> arg0 ->
                AdsLoyaltyFragmentMembersInjector.injectAdsWrapper(arg0, adsWrapperProvider.get());
          }
        })
        .put(MyClosetActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new MyClosetActivitySubcomponentBuilder();
          }
        })
        .put(MultipleProductsActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new MultipleProductsActivitySubcomponentBuilder();
          }
        })
        .put(ProductReviewListActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new ProductReviewListActivitySubcomponentBuilder();
          }
        })
        .put(ProductReviewActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new ProductReviewActivitySubcomponentBuilder();
          }
        })
        .put(ProductReviewFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new ProductReviewFragmentSubcomponentBuilder();
          }
        })
        .put(CollectionsPDPDialogFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new CollectionsPDPDialogFragmentSubcomponentBuilder();
          }
        })
        .put(CreatePDPCollectionDialogFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new CreatePDPCollectionDialogFragmentSubcomponentBuilder();
          }
        })
        .put(CollectionOverviewActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new CollectionOverviewActivitySubcomponentBuilder();
          }
        })
        .put(CollectionOverviewListFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new CollectionOverviewListFragmentSubcomponentBuilder();
          }
        })
        .put(ProductWishlistActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new ProductWishlistActivitySubcomponentBuilder();
          }
        })
        .put(WishlistFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new WishlistFragmentSubcomponentBuilder();
          }
        })
        .put(MultipleProductFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new MultipleProductFragmentSubcomponentBuilder();
          }
        })
        .put(NotifyProductDialogFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new NotifyProductDialogFragmentSubcomponentBuilder();
          }
        })
        .put(LoginActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new LoginActivitySubcomponentBuilder();
          }
        })
        .put(AddressActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new AddressActivitySubcomponentBuilder();
          }
        })
        .put(CardScanActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new CardScanActivitySubcomponentBuilder();
          }
        })
        .put(ManageAddressesActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new ManageAddressesActivitySubcomponentBuilder();
          }
        })
        .put(OrderHistoryActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new OrderHistoryActivitySubcomponentBuilder();
          }
        })
        .put(OrderDetailActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new OrderDetailActivitySubcomponentBuilder();
          }
        })
        .put(ProductDetailsFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new ProductDetailsFragmentSubcomponentBuilder();
          }
        })
        .put(ProductBundleActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new ProductBundleActivitySubcomponentBuilder();
          }
        })
        .put(ImageViewActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new ImageViewActivitySubcomponentBuilder();
          }
        })
        .put(PaymentOptionsDialogFragment.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new PaymentOptionsDialogFragmentSubcomponentBuilder();
          }
        })
        .put(RewardsDialog.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new RewardsDialogSubcomponentBuilder();
          }
        })
        .put(CashRewardsDialog.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new CashRewardsDialogSubcomponentBuilder();
          }
        })
        .put(PaymentCardActivity.class, new Provider<AndroidInjector.Factory<?>>() {
          @Override
          public AndroidInjector.Factory<?> get() {
            return new PaymentCardActivitySubcomponentBuilder();
          }
        })
        .build();
  }

  /**
   * Members injection of the product tile; it has no @Inject members.
   */
  public void inject(ProductSummaryGridView view) {
  }

  /**
   * Screens pass themselves to this dispatcher; it is the one built in initialize(), returned
   * unchanged on every call.
   */
  public DispatchingAndroidInjector<Object> androidInjector() {
    return androidInjector;
  }

  /**
   * Every getter here reads a cached provider, so each returns the single component-wide instance,
   * created on the first call from whichever getter or screen asks first.
   */
  public AnalyticsDispatcher getAnalytics() {
    return analyticsDispatcherProvider.get();
  }

  public NotificationManager getNotificationManager() {
    return notificationManagerProvider.get();
  }

  public CartService getCartService() {
    return cartServiceProvider.get();
  }

  public CartApiClient getCartApiClient() {
    return cartApiClientProvider.get();
  }

  public WishlistService getWishlistService() {
    return wishlistServiceProvider.get();
  }

  public AddressBook getAddressBook() {
    return addressBookProvider.get();
  }

  public CollectionManager getCollectionManager() {
    return collectionManagerProvider.get();
  }

  public LoyaltyFacade getLoyaltyFacade() {
    return loyaltyFacadeProvider.get();
  }

  public PaymentFacade getPaymentFacade() {
    return paymentFacadeProvider.get();
  }

  public AccountFacade getAccountFacade() {
    return accountFacadeProvider.get();
  }

  public ProductBundleRepository getProductBundleRepository() {
    return productBundleRepositoryProvider.get();
  }

  public NotifyMeFacade getNotifyMeFacade() {
    return notifyMeFacadeProvider.get();
  }

  public ReviewRepository getReviewRepository() {
    return reviewRepositoryProvider.get();
  }

  public CategoryRepository getCategoryRepository() {
    return categoryRepositoryProvider.get();
  }

  /**
   * The qualifier marks which EncryptionKeyHolder binding this is; every caller gets the same
   * holder.
   */
  @javax.inject.Named("ENCRYPTION_NEW")
  public EncryptionKeyHolder getEncryptionKeyHolder() {
    return newEncryptionKeyProvider.get();
  }

  /**
   * Collects the modules before the component exists. Calling build() twice gives two components
   * that share the module objects but keep separate caches, so each has its own instance of every
   * service.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;
    private AppModule2 appModule2;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module is rejected here with NullPointerException instead of at build().
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder appModule2(AppModule2 appModule2) {
      // Same null rejection; leaving this unset is allowed, since build() supplies a default.
      this.appModule2 = Preconditions.checkNotNull(appModule2);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException naming ApplicationModule if applicationModule() was never
      // called.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      if (appModule2 == null) {
        // Stored on the Builder, so a second build() reuses this same default module.
        this.appModule2 = new AppModule2();
      }
      // initialize() runs inside this constructor, so the returned component is fully wired.
      return new AppComponent(applicationModule, appModule2);
    }
  }

  // region android injectors

  private final class WaitForMobileConfigActivitySubcomponentBuilder
      extends WaitForMobileConfigActivityModule.WaitForMobileConfigActivitySubcomponent.WaitForMobileConfigActivitySubcomponentBuilder {
    /**
     * Held so build() can check it was set; the subcomponent built below also turns it into a
     * provider for the presenter.
     */
    private WaitForMobileConfigActivity seedInstance;

    @Override
    public void seedInstance(WaitForMobileConfigActivity arg0) {
      // Null is rejected right away; through dagger.android this receives the screen being
      // injected.
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public WaitForMobileConfigActivityModule.WaitForMobileConfigActivitySubcomponent build() {
      // Fails with IllegalStateException if build() is reached without a seed.
      Preconditions.checkBuilderRequirement(seedInstance, WaitForMobileConfigActivity.class);
      return new WaitForMobileConfigActivitySubcomponentImpl(seedInstance);
    }
  }

  /**
   * Unlike the other screen injectors, this one sets up providers in a constructor, because the
   * presenter factory needs the activity in provider form.
   */
  private final class WaitForMobileConfigActivitySubcomponentImpl
      implements WaitForMobileConfigActivityModule.WaitForMobileConfigActivitySubcomponent {
    private final Provider<WaitForMobileConfigActivity> seedInstanceProvider;
    private final Provider<com.calvafen.mobile.consumer.ui.waitformobileconfig.WaitForMobileConfigPresenter> presenterProvider;

    private WaitForMobileConfigActivitySubcomponentImpl(WaitForMobileConfigActivity seedInstance) {
      // InstanceFactory turns the seeded activity into a provider that always returns it.
      this.seedInstanceProvider = InstanceFactory.create(seedInstance);
      // The presenter factory receives the seeded activity plus six component providers. It is not
      // cached, so every inject() asks it for a presenter again.
      this.presenterProvider = WaitForMobileConfigFactory.create(seedInstanceProvider,
          deepLinkFacadeProvider, categoryRepositoryProvider, introImagesFacadeProvider,
          newEncryptionKeyProvider, compatProvider, deviceRegistrarProvider);
    }

    @Override
    public void inject(WaitForMobileConfigActivity arg0) {
      // The presenter is set before the notify-me facade; the facade is the shared cached one.
      WaitForMobileConfigInjector.injectPresenter(arg0, presenterProvider.get());
      WaitForMobileConfigInjector.injectNotifyMeFacade(arg0, notifyMeFacadeProvider.get());
    }
  }

  /**
   * Extends AndroidInjector.Builder, whose create() calls seedInstance() and then build(); that is
   * the path the dispatcher takes for this screen.
   */
  private final class EventDetailActivitySubcomponentBuilder extends AndroidInjector.Builder<EventDetailActivity> {
    private EventDetailActivity seedInstance;

    @Override
    public void seedInstance(EventDetailActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public AndroidInjector<EventDetailActivity> build() {
      Preconditions.checkBuilderRequirement(seedInstance, EventDetailActivity.class);
      return new AndroidInjector<EventDetailActivity>() {
        @Override
        public void inject(EventDetailActivity arg0) {
          // Gets the cached EventFacade; the first EventDetailActivity injected causes it to be
          // created.
          EventDetailActivityInjector.injectEventFacade(arg0, eventFacadeProvider.get());
        }
      };
    }
  }

  private final class SearchRefineActivitySubcomponentBuilder
      extends SearchRefineActivityModule.SearchRefineActivitySubcomponent.SearchRefineActivitySubcomponentBuilder {
    private SearchRefineActivity seedInstance;

    @Override
    public void seedInstance(SearchRefineActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public SearchRefineActivityModule.SearchRefineActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, SearchRefineActivity.class);
      return new SearchRefineActivityModule.SearchRefineActivitySubcomponent() {
        @Override
        public void inject(SearchRefineActivity arg0) {
          // Receives the component's single ProductApi, the same one SearchResultsFragment gets.
          SearchRefineActivityInjector.injectProductSearchRepo(arg0, productApiProvider.get());
        }
      };
    }
  }

  private final class SearchResultsFragmentSubcomponentBuilder
      extends SearchResultsFragmentModule.SearchResultsFragmentSubcomponent.SearchResultsFragmentSubcomponentBuilder {
    private SearchResultsFragment seedInstance;

    @Override
    public void seedInstance(SearchResultsFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public SearchResultsFragmentModule.SearchResultsFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, SearchResultsFragment.class);
      return new SearchResultsFragmentModule.SearchResultsFragmentSubcomponent() {
        @Override
        public void inject(SearchResultsFragment arg0) {
          // Both values come from the product side: the ProductApi itself and the bundle
          // repository built on top of it.
          SearchResultsFragmentInjector.injectProductSearchRepo(arg0, productApiProvider.get());
          SearchResultsFragmentInjector.injectProductSearchFacade(arg0, productBundleRepositoryProvider.get());
        }
      };
    }
  }

  /**
   * A plain AndroidInjector.Builder like EventDetailActivity's: its injector is an anonymous class
   * created in build().
   */
  private final class CategoryBrowseActivitySubcomponentBuilder extends AndroidInjector.Builder<CategoryBrowseActivity> {
    private CategoryBrowseActivity seedInstance;

    @Override
    public void seedInstance(CategoryBrowseActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public AndroidInjector<CategoryBrowseActivity> build() {
      Preconditions.checkBuilderRequirement(seedInstance, CategoryBrowseActivity.class);
      return new AndroidInjector<CategoryBrowseActivity>() {
        @Override
        public void inject(CategoryBrowseActivity arg0) {
          // Receives the shared CategoryRepository through the categories facade setter.
          CategoryBrowseActivityInjector.injectCategoriesFacade(arg0, categoryRepositoryProvider.get());
        }
      };
    }
  }

  private final class LoyaltyFragmentSubcomponentBuilder extends AndroidInjector.Builder<LoyaltyFragment> {
    private LoyaltyFragment seedInstance;

    @Override
    public void seedInstance(LoyaltyFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public AndroidInjector<LoyaltyFragment> build() {
      Preconditions.checkBuilderRequirement(seedInstance, LoyaltyFragment.class);
      return new AndroidInjector<LoyaltyFragment>() {
        @Override
        public void inject(LoyaltyFragment arg0) {
          // The layout factory is built again on each injection, while the loyalty facade is the
          // cached one.
          LoyaltyFragmentInjector.injectLoyaltyLayoutFactory(arg0, loyaltyViewFactoryProvider.get());
          LoyaltyFragmentInjector.injectLoyaltyFacade(arg0, loyaltyFacadeProvider.get());
        }
      };
    }
  }

  /**
   * Its injector does nothing, yet the map entry is what lets dispatch find this class instead of
   * failing.
   */
  private final class LayoutActivityNoActionbarSubcomponentBuilder extends AndroidInjector.Builder<LayoutActivityNoActionbar> {
    private LayoutActivityNoActionbar seedInstance;

    @Override
    public void seedInstance(LayoutActivityNoActionbar arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public AndroidInjector<LayoutActivityNoActionbar> build() {
      Preconditions.checkBuilderRequirement(seedInstance, LayoutActivityNoActionbar.class);
      return new AndroidInjector<LayoutActivityNoActionbar>() {
        @Override
        public void inject(LayoutActivityNoActionbar arg0) {
          // no @Inject members
        }
      };
    }
  }

  private final class WriteReviewDialogFragmentSubcomponentBuilder
      extends WriteReviewDialogFragmentModule.WriteReviewDialogFragmentSubcomponent.WriteReviewDialogFragmentSubcomponentBuilder {
    private WriteReviewDialogFragment seedInstance;

    @Override
    public void seedInstance(WriteReviewDialogFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public WriteReviewDialogFragmentModule.WriteReviewDialogFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, WriteReviewDialogFragment.class);
      return new WriteReviewDialogFragmentModule.WriteReviewDialogFragmentSubcomponent() {
        @Override
        public void inject(WriteReviewDialogFragment arg0) {
          // Same ReviewRepository as the review list, the review screen and ProductDetailsFragment
          // receive.
          WriteReviewDialogFragmentInjector.injectProductReviewFacade(arg0, reviewRepositoryProvider.get());
        }
      };
    }
  }

  private final class SignInFragmentSubcomponentBuilder
      extends SignInFragmentModule.SignInFragmentSubcomponent.SignInFragmentSubcomponentBuilder {
    private SignInFragment seedInstance;

    @Override
    public void seedInstance(SignInFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public SignInFragmentModule.SignInFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, SignInFragment.class);
      return new SignInFragmentModule.SignInFragmentSubcomponent() {
        @Override
        public void inject(SignInFragment arg0) {
          // Only SignInFragment and the WaitForMobileConfig presenter factory read the fingerprint
          // binding.
          SignInFragmentInjector.setFingerprintManager(arg0, compatProvider.get());
        }
      };
    }
  }

  private final class StoreLocatorFragmentSubcomponentBuilder
      extends StoreLocatorFragmentModule.StoreLocatorFragmentSubcomponent.StoreLocatorFragmentSubcomponentBuilder {
    private StoreLocatorFragment seedInstance;

    @Override
    public void seedInstance(StoreLocatorFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public StoreLocatorFragmentModule.StoreLocatorFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, StoreLocatorFragment.class);
      return new StoreLocatorFragmentModule.StoreLocatorFragmentSubcomponent() {
        @Override
        public void inject(StoreLocatorFragment arg0) {
          // Gets the store search service from its uncached factory chain at each injection.
          StoreLocatorFragmentInjector.injectStoreFacade(arg0, storeSearchServiceProvider.get());
        }
      };
    }
  }

  private final class StoreDetailsFragmentSubcomponentBuilder
      extends StoreDetailsFragmentModule.StoreDetailsFragmentSubcomponent.StoreDetailsFragmentSubcomponentBuilder {
    private StoreDetailsFragment seedInstance;

    @Override
    public void seedInstance(StoreDetailsFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public StoreDetailsFragmentModule.StoreDetailsFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, StoreDetailsFragment.class);
      return new StoreDetailsFragmentModule.StoreDetailsFragmentSubcomponent() {
        @Override
        public void inject(StoreDetailsFragment arg0) {
          // PageViewCache has an @Inject constructor and no scope: one per page.
          StoreDetailsFragmentInjector.injectVideoHelper(arg0, new PageViewCache());
        }
      };
    }
  }

  private final class CategoryBrowseFragmentSubcomponentBuilder extends AndroidInjector.Builder<CategoryBrowseFragment> {
    private CategoryBrowseFragment seedInstance;

    @Override
    public void seedInstance(CategoryBrowseFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public AndroidInjector<CategoryBrowseFragment> build() {
      Preconditions.checkBuilderRequirement(seedInstance, CategoryBrowseFragment.class);
      return new AndroidInjector<CategoryBrowseFragment>() {
        @Override
        public void inject(CategoryBrowseFragment arg0) {
          // Same shared repository as CategoryBrowseActivity receives.
          CategoryBrowseFragmentInjector.injectCategoriesFacade(arg0, categoryRepositoryProvider.get());
        }
      };
    }
  }

  private final class MyClosetActivitySubcomponentBuilder
      extends MyClosetActivityModule.MyClosetActivitySubcomponent.MyClosetActivitySubcomponentBuilder {
    private MyClosetActivity seedInstance;

    @Override
    public void seedInstance(MyClosetActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public MyClosetActivityModule.MyClosetActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, MyClosetActivity.class);
      return new MyClosetActivityModule.MyClosetActivitySubcomponent() {
        @Override
        public void inject(MyClosetActivity arg0) {
          // MyClosetActivity gets the bundle repository, not the raw ProductApi.
          MyClosetActivityInjector.injectProductSearchFacade(arg0, productBundleRepositoryProvider.get());
        }
      };
    }
  }

  private final class MultipleProductsActivitySubcomponentBuilder
      extends MultipleProductsActivityModule.MultipleProductsActivitySubcomponent.MultipleProductsActivitySubcomponentBuilder {
    private MultipleProductsActivity seedInstance;

    @Override
    public void seedInstance(MultipleProductsActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public MultipleProductsActivityModule.MultipleProductsActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, MultipleProductsActivity.class);
      return new MultipleProductsActivityModule.MultipleProductsActivitySubcomponent() {
        @Override
        public void inject(MultipleProductsActivity arg0) {
          // no @Inject members
        }
      };
    }
  }

  private final class ProductReviewListActivitySubcomponentBuilder
      extends ProductReviewListActivityModule.ProductReviewListActivitySubcomponent.ProductReviewListActivitySubcomponentBuilder {
    private ProductReviewListActivity seedInstance;

    @Override
    public void seedInstance(ProductReviewListActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public ProductReviewListActivityModule.ProductReviewListActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, ProductReviewListActivity.class);
      return new ProductReviewListActivityModule.ProductReviewListActivitySubcomponent() {
        @Override
        public void inject(ProductReviewListActivity arg0) {
          // The list screen and the single review screen in the next builder get the same
          // repository.
          ProductReviewListActivityInjector.injectProductReviewFacade(arg0, reviewRepositoryProvider.get());
        }
      };
    }
  }

  private final class ProductReviewActivitySubcomponentBuilder
      extends ProductReviewActivityModule.ProductReviewActivitySubcomponent.ProductReviewActivitySubcomponentBuilder {
    private ProductReviewActivity seedInstance;

    @Override
    public void seedInstance(ProductReviewActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public ProductReviewActivityModule.ProductReviewActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, ProductReviewActivity.class);
      return new ProductReviewActivityModule.ProductReviewActivitySubcomponent() {
        @Override
        public void inject(ProductReviewActivity arg0) {
          ProductReviewActivityInjector.injectProductReviewFacade(arg0, reviewRepositoryProvider.get());
        }
      };
    }
  }

  private final class ProductReviewFragmentSubcomponentBuilder
      extends ProductReviewFragmentModule.ProductReviewFragmentSubcomponent.ProductReviewFragmentSubcomponentBuilder {
    private ProductReviewFragment seedInstance;

    @Override
    public void seedInstance(ProductReviewFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public ProductReviewFragmentModule.ProductReviewFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, ProductReviewFragment.class);
      return new ProductReviewFragmentModule.ProductReviewFragmentSubcomponent() {
        @Override
        public void inject(ProductReviewFragment arg0) {
          // no @Inject members
        }
      };
    }
  }

  private final class CollectionsPDPDialogFragmentSubcomponentBuilder
      extends CollectionsPDPDialogFragmentModule.CollectionsPDPDialogFragmentSubcomponent.CollectionsPDPDialogFragmentSubcomponentBuilder {
    private CollectionsPDPDialogFragment seedInstance;

    @Override
    public void seedInstance(CollectionsPDPDialogFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public CollectionsPDPDialogFragmentModule.CollectionsPDPDialogFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, CollectionsPDPDialogFragment.class);
      return new CollectionsPDPDialogFragmentModule.CollectionsPDPDialogFragmentSubcomponent() {
        @Override
        public void inject(CollectionsPDPDialogFragment arg0) {
          // Both collection dialogs and both overview screens work against the one
          // CollectionManager.
          CollectionsPdpFacadeInjector.injectCollectionFacade(arg0, collectionManagerProvider.get());
        }
      };
    }
  }

  private final class CreatePDPCollectionDialogFragmentSubcomponentBuilder
      extends CreatePDPCollectionDialogFragmentModule.CreatePDPCollectionDialogFragmentSubcomponent.CreatePDPCollectionDialogFragmentSubcomponentBuilder {
    private CreatePDPCollectionDialogFragment seedInstance;

    @Override
    public void seedInstance(CreatePDPCollectionDialogFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public CreatePDPCollectionDialogFragmentModule.CreatePDPCollectionDialogFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, CreatePDPCollectionDialogFragment.class);
      return new CreatePDPCollectionDialogFragmentModule.CreatePDPCollectionDialogFragmentSubcomponent() {
        @Override
        public void inject(CreatePDPCollectionDialogFragment arg0) {
          CreatePdpFacadeInjector.injectCollectionFacade(arg0, collectionManagerProvider.get());
        }
      };
    }
  }

  private final class CollectionOverviewActivitySubcomponentBuilder
      extends CollectionOverviewActivityModule.CollectionOverviewActivitySubcomponent.CollectionOverviewActivitySubcomponentBuilder {
    private CollectionOverviewActivity seedInstance;

    @Override
    public void seedInstance(CollectionOverviewActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public CollectionOverviewActivityModule.CollectionOverviewActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, CollectionOverviewActivity.class);
      return new CollectionOverviewActivityModule.CollectionOverviewActivitySubcomponent() {
        @Override
        public void inject(CollectionOverviewActivity arg0) {
          CollectionOverviewActivityInjector.injectCollectionFacade(arg0, collectionManagerProvider.get());
        }
      };
    }
  }

  private final class CollectionOverviewListFragmentSubcomponentBuilder
      extends CollectionOverviewListFragmentModule.CollectionOverviewListFragmentSubcomponent.CollectionOverviewListFragmentSubcomponentBuilder {
    private CollectionOverviewListFragment seedInstance;

    @Override
    public void seedInstance(CollectionOverviewListFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public CollectionOverviewListFragmentModule.CollectionOverviewListFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, CollectionOverviewListFragment.class);
      return new CollectionOverviewListFragmentModule.CollectionOverviewListFragmentSubcomponent() {
        @Override
        public void inject(CollectionOverviewListFragment arg0) {
          CollectionOverviewListFragmentInjector.injectCollectionFacade(arg0, collectionManagerProvider.get());
        }
      };
    }
  }

  private final class ProductWishlistActivitySubcomponentBuilder
      extends ProductWishlistActivityModule.ProductWishlistActivitySubcomponent.ProductWishlistActivitySubcomponentBuilder {
    private ProductWishlistActivity seedInstance;

    @Override
    public void seedInstance(ProductWishlistActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public ProductWishlistActivityModule.ProductWishlistActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, ProductWishlistActivity.class);
      return new ProductWishlistActivityModule.ProductWishlistActivitySubcomponent() {
        @Override
        public void inject(ProductWishlistActivity arg0) {
          // The screen has no injected fields; its WishlistFragment is injected on its own.
        }
      };
    }
  }

  private final class WishlistFragmentSubcomponentBuilder
      extends WishlistFragmentModule.WishlistFragmentSubcomponent.WishlistFragmentSubcomponentBuilder {
    private WishlistFragment seedInstance;

    @Override
    public void seedInstance(WishlistFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public WishlistFragmentModule.WishlistFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, WishlistFragment.class);
      return new WishlistFragmentModule.WishlistFragmentSubcomponent() {
        @Override
        public void inject(WishlistFragment arg0) {
          // Its single value is the cached WishlistService, passed through injectFields.
          WishlistFragmentInjector.injectFields(arg0, wishlistServiceProvider.get());
        }
      };
    }
  }

  private final class MultipleProductFragmentSubcomponentBuilder
      extends MultipleProductFragmentModule.MultipleProductFragmentSubcomponent.MultipleProductFragmentSubcomponentBuilder {
    private MultipleProductFragment seedInstance;

    @Override
    public void seedInstance(MultipleProductFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public MultipleProductFragmentModule.MultipleProductFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, MultipleProductFragment.class);
      return new MultipleProductFragmentModule.MultipleProductFragmentSubcomponent() {
        @Override
        public void inject(MultipleProductFragment arg0) {
          // Shared bundle repository, as with MyClosetActivity and ProductBundleActivity.
          MultipleProductFragmentInjector.injectProductSearchFacade(arg0, productBundleRepositoryProvider.get());
        }
      };
    }
  }

  private final class NotifyProductDialogFragmentSubcomponentBuilder
      extends NotifyProductDialogFragmentModule.NotifyProductDialogFragmentSubcomponent.NotifyProductDialogFragmentSubcomponentBuilder {
    private NotifyProductDialogFragment seedInstance;

    @Override
    public void seedInstance(NotifyProductDialogFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public NotifyProductDialogFragmentModule.NotifyProductDialogFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, NotifyProductDialogFragment.class);
      return new NotifyProductDialogFragmentModule.NotifyProductDialogFragmentSubcomponent() {
        @Override
        public void inject(NotifyProductDialogFragment arg0) {
          // The same facade that WaitForMobileConfigActivity receives.
          NotifyProductDialogFragmentInjector.injectNotifyMeFacade(arg0, notifyMeFacadeProvider.get());
        }
      };
    }
  }

  private final class LoginActivitySubcomponentBuilder extends AndroidInjector.Builder<LoginActivity> {
    private LoginActivity seedInstance;

    @Override
    public void seedInstance(LoginActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public AndroidInjector<LoginActivity> build() {
      Preconditions.checkBuilderRequirement(seedInstance, LoginActivity.class);
      return new AndroidInjector<LoginActivity>() {
        @Override
        public void inject(LoginActivity arg0) {
          // Login receives nine values. Eight come straight from providers: seven are cached
          // services and IntroImagesFacade is new on each injection. The quiz facade arrives as a
          // Lazy, so it and its requester are not created until the screen first calls get().
          LoginActivityInjector.setAccountMgmtFacade(arg0, accountFacadeProvider.get());
          LoginActivityInjector.setAddressFacade(arg0, addressBookProvider.get());
          LoginActivityInjector.setIntroImagesFacade(arg0, introImagesFacadeProvider.get());
          LoginActivityInjector.setProductWishListFacade(arg0, wishlistServiceProvider.get());
          // quizFacadeProvider is already a DoubleCheck, so DoubleCheck.lazy returns it as is and
          // every Lazy handed out yields the component's single QuizFacade.
          LoginActivityInjector.setQuizFacade(arg0, DoubleCheck.lazy(quizFacadeProvider));
          LoginActivityInjector.setOrderFacade(arg0, orderFacadeProvider.get());
          LoginActivityInjector.setPaymentFacade(arg0, paymentFacadeProvider.get());
          LoginActivityInjector.setCollectionFacade(arg0, collectionManagerProvider.get());
          LoginActivityInjector.setResources(arg0, resourcesProvider.get());
        }
      };
    }
  }

  /**
   * Extends the Builder nested in AddressActivityModule.AddressActivityInjector, so build()
   * returns that injector type.
   */
  private final class AddressActivitySubcomponentBuilder
      extends AddressActivityModule.AddressActivityInjector.Builder {
    private AddressActivity seedInstance;

    @Override
    public void seedInstance(AddressActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public AddressActivityModule.AddressActivityInjector build() {
      Preconditions.checkBuilderRequirement(seedInstance, AddressActivity.class);
      return new AddressActivityModule.AddressActivityInjector() {
        @Override
        public void inject(AddressActivity arg0) {
          // The address book is shared, but the countries repository on the next call is made
          // fresh for each AddressActivity injection from Resources and the Application, and a
          // null result throws with NULL_PROVIDES.
          AddressActivityInjector.injectAddressFacade(arg0, addressBookProvider.get());
          AddressActivityInjector.injectCountriesRepo(arg0, Preconditions.checkNotNull(
              AppModule2.provideCountriesRepository(resourcesProvider.get(), applicationProvider.get()), NULL_PROVIDES));
        }
      };
    }
  }

  private final class CardScanActivitySubcomponentBuilder extends AndroidInjector.Builder<CardScanActivity> {
    private CardScanActivity seedInstance;

    @Override
    public void seedInstance(CardScanActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public AndroidInjector<CardScanActivity> build() {
      Preconditions.checkBuilderRequirement(seedInstance, CardScanActivity.class);
      return new AndroidInjector<CardScanActivity>() {
        @Override
        public void inject(CardScanActivity arg0) {
          // A new CardIOWrapper per injection; nothing caches it.
          CardScanActivityInjector.injectCardIOWrapper(arg0, new CardIOWrapper());
        }
      };
    }
  }

  private final class ManageAddressesActivitySubcomponentBuilder extends AndroidInjector.Builder<ManageAddressesActivity> {
    private ManageAddressesActivity seedInstance;

    @Override
    public void seedInstance(ManageAddressesActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public AndroidInjector<ManageAddressesActivity> build() {
      Preconditions.checkBuilderRequirement(seedInstance, ManageAddressesActivity.class);
      return new AndroidInjector<ManageAddressesActivity>() {
        @Override
        public void inject(ManageAddressesActivity arg0) {
          // Same AddressBook as AddressActivity and LoginActivity receive.
          ManageAddressesActivityInjector.injectAddressFacade(arg0, addressBookProvider.get());
        }
      };
    }
  }

  private final class OrderHistoryActivitySubcomponentBuilder
      extends OrderHistoryActivityModule.OrderHistoryActivitySubcomponent.OrderHistoryActivitySubcomponentBuilder {
    private OrderHistoryActivity seedInstance;

    @Override
    public void seedInstance(OrderHistoryActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public OrderHistoryActivityModule.OrderHistoryActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, OrderHistoryActivity.class);
      return new OrderHistoryActivityModule.OrderHistoryActivitySubcomponent() {
        @Override
        public void inject(OrderHistoryActivity arg0) {
          // Order history and order detail use the same injector method and the same cached
          // OrderFacade.
          OrderActivitiesInjector.injectOrderFacade(arg0, orderFacadeProvider.get());
        }
      };
    }
  }

  private final class OrderDetailActivitySubcomponentBuilder
      extends OrderDetailActivityModule.OrderDetailActivitySubcomponent.OrderDetailActivitySubcomponentBuilder {
    private OrderDetailActivity seedInstance;

    @Override
    public void seedInstance(OrderDetailActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public OrderDetailActivityModule.OrderDetailActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, OrderDetailActivity.class);
      return new OrderDetailActivityModule.OrderDetailActivitySubcomponent() {
        @Override
        public void inject(OrderDetailActivity arg0) {
          OrderActivitiesInjector.injectOrderFacade(arg0, orderFacadeProvider.get());
        }
      };
    }
  }

  private final class ProductDetailsFragmentSubcomponentBuilder
      extends ProductDetailsFragmentModule.ProductDetailsFragmentSubcomponent.ProductDetailsFragmentSubcomponentBuilder {
    private ProductDetailsFragment seedInstance;

    @Override
    public void seedInstance(ProductDetailsFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public ProductDetailsFragmentModule.ProductDetailsFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, ProductDetailsFragment.class);
      return new ProductDetailsFragmentModule.ProductDetailsFragmentSubcomponent() {
        @Override
        public void inject(ProductDetailsFragment arg0) {
          // ProductDetailsFragment gets five cached services and one new PageViewCache; the cart
          // service here is the same one the rewards dialogs and PlaceOrderActivity use.
          ProductDetailsFragmentInjector.setCategoriesFacade(arg0, categoryRepositoryProvider.get());
          ProductDetailsFragmentInjector.setCheckoutFacade(arg0, cartServiceProvider.get());
          ProductDetailsFragmentInjector.setCollectionFacade(arg0, collectionManagerProvider.get());
          ProductDetailsFragmentInjector.setProductReviewFacade(arg0, reviewRepositoryProvider.get());
          ProductDetailsFragmentInjector.setProductWishListFacade(arg0, wishlistServiceProvider.get());
          // PageViewCache has an @Inject constructor and no scope: one per page.
          ProductDetailsFragmentInjector.setVideoHelper(arg0, new PageViewCache());
        }
      };
    }
  }

  private final class ProductBundleActivitySubcomponentBuilder
      extends ProductBundleActivityModule.ProductBundleActivitySubcomponent.ProductBundleActivitySubcomponentBuilder {
    private ProductBundleActivity seedInstance;

    @Override
    public void seedInstance(ProductBundleActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public ProductBundleActivityModule.ProductBundleActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, ProductBundleActivity.class);
      return new ProductBundleActivityModule.ProductBundleActivitySubcomponent() {
        @Override
        public void inject(ProductBundleActivity arg0) {
          // Same bundle repository as the search and closet screens.
          ProductBundleActivityInjector.injectProductBundleRepository(arg0, productBundleRepositoryProvider.get());
        }
      };
    }
  }

  private final class ImageViewActivitySubcomponentBuilder extends AndroidInjector.Builder<ImageViewActivity> {
    private ImageViewActivity seedInstance;

    @Override
    public void seedInstance(ImageViewActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public AndroidInjector<ImageViewActivity> build() {
      Preconditions.checkBuilderRequirement(seedInstance, ImageViewActivity.class);
      return new AndroidInjector<ImageViewActivity>() {
        @Override
        public void inject(ImageViewActivity arg0) {
          // PageViewCache has an @Inject constructor and no scope: one per screen.
          ImageViewActivityInjector.injectProductImageVideoHelper(arg0, new PageViewCache());
        }
      };
    }
  }

  private final class PaymentOptionsDialogFragmentSubcomponentBuilder
      extends PaymentOptionsDialogFragmentModule.PaymentOptionsDialogFragmentSubcomponent.PaymentOptionsDialogFragmentSubcomponentBuilder {
    private PaymentOptionsDialogFragment seedInstance;

    @Override
    public void seedInstance(PaymentOptionsDialogFragment arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public PaymentOptionsDialogFragmentModule.PaymentOptionsDialogFragmentSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, PaymentOptionsDialogFragment.class);
      // Built in build(), after the seed check, so this provider always returns the seeded
      // fragment; the injector below captures it.
      final Provider<PaymentOptionsDialogFragment> seedInstanceProvider = InstanceFactory.create(seedInstance);
      return new PaymentOptionsDialogFragmentModule.PaymentOptionsDialogFragmentSubcomponent() {
        @Override
        public void inject(PaymentOptionsDialogFragment arg0) {
          // A new options factory is made from the seeded fragment and asked once, on each
          // injection.
          CheckoutDialogInjector.injectBraintreeEncryptionWrapper(arg0,
              BraintreeOptionsFactory.create(seedInstanceProvider).get());
          CheckoutDialogInjector.injectPaymentFacade(arg0, paymentFacadeProvider.get());
        }
      };
    }
  }

  private final class RewardsDialogSubcomponentBuilder extends RewardsDialogModule.RewardsDialogInjector.Builder {
    private RewardsDialog seedInstance;

    @Override
    public void seedInstance(RewardsDialog arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public RewardsDialogModule.RewardsDialogInjector build() {
      Preconditions.checkBuilderRequirement(seedInstance, RewardsDialog.class);
      return new RewardsDialogModule.RewardsDialogInjector() {
        @Override
        public void inject(RewardsDialog arg0) {
          // Both rewards dialogs get the same cached CartService.
          CheckoutDialogInjector.injectCartService(arg0, cartServiceProvider.get());
        }
      };
    }
  }

  private final class CashRewardsDialogSubcomponentBuilder extends CashRewardsDialogModule.CashRewardsDialogInjector.Builder {
    private CashRewardsDialog seedInstance;

    @Override
    public void seedInstance(CashRewardsDialog arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public CashRewardsDialogModule.CashRewardsDialogInjector build() {
      Preconditions.checkBuilderRequirement(seedInstance, CashRewardsDialog.class);
      return new CashRewardsDialogModule.CashRewardsDialogInjector() {
        @Override
        public void inject(CashRewardsDialog arg0) {
          CheckoutDialogInjector.injectCartService(arg0, cartServiceProvider.get());
        }
      };
    }
  }

  private final class PaymentCardActivitySubcomponentBuilder
      extends PaymentCardActivityModule.PaymentCardActivitySubcomponent.PaymentCardActivitySubcomponentBuilder {
    private PaymentCardActivity seedInstance;

    @Override
    public void seedInstance(PaymentCardActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public PaymentCardActivityModule.PaymentCardActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, PaymentCardActivity.class);
      // Same pattern as the payment options dialog: the seeded activity becomes a provider that
      // the factories below read.
      final Provider<PaymentCardActivity> seedInstanceProvider = InstanceFactory.create(seedInstance);
      return new PaymentCardActivityModule.PaymentCardActivitySubcomponent() {
        @Override
        public void inject(PaymentCardActivity arg0) {
          // The wrapper from BraintreeCardFactory is built from the seeded activity on each
          // injection.
          PaymentCardActivityInjector.injectBraintreeEncryptionWrapper(arg0,
              BraintreeCardFactory.create(seedInstanceProvider).get());
          // The payment helper factory takes the seeded activity and a location provider factory,
          // itself built over a singleton factory instance; the whole chain is created anew on
          // each injection and asked once.
          PaymentCardActivityInjector.injectPaymentHelper(arg0, PaymentHelperFactory.create(seedInstanceProvider,
              LocationProviderFactory.create(LocationProviderSingletonFactory.getInstance())).get());
        }
      };
    }
  }

  /**
   * Keeps the seeded activity for the cart helper factory, unlike most builders here, whose seed
   * is only checked.
   */
  private final class CartActivitySubcomponentBuilder extends AndroidInjector.Builder<CartActivity> {
    private CartActivity seedInstance;

    @Override
    public void seedInstance(CartActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public AndroidInjector<CartActivity> build() {
      Preconditions.checkBuilderRequirement(seedInstance, CartActivity.class);
      final Provider<CartActivity> seedInstanceProvider = InstanceFactory.create(seedInstance);
      return new AndroidInjector<CartActivity>() {
        @Override
        public void inject(CartActivity arg0) {
          // The cart helper is made from the seeded activity through a fresh factory on each
          // injection.
          CheckoutScreenInjector.injectCartHelper(arg0, CartHelperFactory.create(seedInstanceProvider).get());
        }
      };
    }
  }

  private final class PlaceOrderActivitySubcomponentBuilder
      extends PlaceOrderActivityModule.PlaceOrderActivitySubcomponent.PlaceOrderActivitySubcomponentBuilder {
    private PlaceOrderActivity seedInstance;

    @Override
    public void seedInstance(PlaceOrderActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public PlaceOrderActivityModule.PlaceOrderActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, PlaceOrderActivity.class);
      // Three of the five arguments are the component's cached address book, payment facade and
      // cart service, shared with other screens; the poller also receives the cached cart API
      // client.
      return new PlaceOrderActivityModule.PlaceOrderActivitySubcomponent() {
        @Override
        public void inject(PlaceOrderActivity arg0) {
          // The poller and the PayPal flow keep per-screen state, so each screen gets its own.
          CheckoutScreenInjector.injectPlaceOrder(arg0, addressBookProvider.get(), paymentFacadeProvider.get(),
              cartServiceProvider.get(),
              AppModule2.provideThreeDsPoller(AppModule2.providePaymentStatusApi(), cartApiClientProvider.get()),
              AppModule2.providePaypalCheckout(AppModule2.providePaypalRequests()));
        }
      };
    }
  }

  private final class OrderConfirmationActivitySubcomponentBuilder
      extends OrderConfirmationActivityModule.OrderConfirmationActivitySubcomponent.OrderConfirmationActivitySubcomponentBuilder {
    private OrderConfirmationActivity seedInstance;

    @Override
    public void seedInstance(OrderConfirmationActivity arg0) {
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public OrderConfirmationActivityModule.OrderConfirmationActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, OrderConfirmationActivity.class);
      return new OrderConfirmationActivityModule.OrderConfirmationActivitySubcomponent() {
        @Override
        public void inject(OrderConfirmationActivity arg0) {
          // Loyalty and order facades are the cached ones, so the confirmation screen sees the
          // same instances that LoyaltyFragment and the order screens got.
          CheckoutScreenInjector.injectOrderConfirmation(arg0, loyaltyFacadeProvider.get(), orderFacadeProvider.get());
        }
      };
    }
  }

  // endregion
}
