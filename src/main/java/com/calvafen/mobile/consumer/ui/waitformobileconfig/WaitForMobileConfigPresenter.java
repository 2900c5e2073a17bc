/*
 * Decides where the launch screen goes once the mobile config is available. loadConfig checks the
 * network, starts the image and category loads, registers the device, and then either reuses the
 * loaded config or downloads it. prepareConfig builds the deep-link handler, updates geofences and
 * may stop rooted devices. routeAuth chooses between a fingerprint unlock, a session refresh and
 * direct routing. Every path that goes on ends in routeAfterLogin, which opens the store picker,
 * search, a deep link or the main screen through the view. All flags are fixed at construction;
 * deepLinkHandler is the only field that changes.
 */
package com.calvafen.mobile.consumer.ui.waitformobileconfig;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.android.volley.Response;
import com.crashlytics.android.Crashlytics;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.GeofenceHelper;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoginResponse;
import com.calvafen.mobile.consumer.util.EncryptionKeyHolder;
import com.calvafen.mobile.consumer.v2.domain.facade.IntroImagesFacade;
import com.calvafen.mobile.consumer.v2.category.CategoryRepository;
import com.calvafen.mobile.consumer.v2.domain.facade.deeplink.DeepLinkCallback;
import com.calvafen.mobile.consumer.v2.deeplink.DeepLinkHandler;
import com.calvafen.mobile.consumer.v2.deeplink.DeepLinkHandlerFactory;
import com.calvafen.mobile.consumer.v2.api.deeplink.DeepLinkFacade;
import com.calvafen.mobile.consumer.v2.devicereg.DeviceRegistrar;

import java.util.List;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class WaitForMobileConfigPresenter {
  private final WaitForMobileConfigView view;

  private final DeviceRegistrar deviceRegistrar;
  private final MobileConfigManager mobileConfigStore;
  private final DeepLinkHandlerFactory deepLinkHandlerFactory;
  private final CategoryRepository fetcher;
  private final DeepLinkFacade service;
  private final IntroImagesFacade facade;
  private final EncryptionKeyHolder cipherProvider;
  private final FingerprintManagerCompat fingerprintManager;

  private final boolean isRooted;
  private final String searchQuery;
  private final boolean loginRequired;
  private final boolean returnToLogin;
  private final String action;
  private final boolean needsStore;
  private final Uri uri;
  private final Activity activity;

  private final boolean bypassLogin;

  /**
   * Stays null until prepareConfig runs; handleDeepLink does nothing while it is null.
   */
  private DeepLinkHandler deepLinkHandler;

  public WaitForMobileConfigPresenter(final WaitForMobileConfigView view,
      final MobileConfigManager mobileConfigStore,
      final DeepLinkHandlerFactory deepLinkHandlerFactory,
      final CategoryRepository fetcher, final DeepLinkFacade service,
      final IntroImagesFacade facade,
      final boolean isRooted, final boolean bypassLogin,
      final boolean returnToLogin,
      final boolean loginRequired,
      final boolean needsStore, final String searchQuery,
      final String action, final Uri uri, final Activity activity,
      final EncryptionKeyHolder cipherProvider,
      final FingerprintManagerCompat fingerprintManager, final DeviceRegistrar deviceRegistrar) {
    this.view = view;
    this.mobileConfigStore = mobileConfigStore;
    this.deepLinkHandlerFactory = deepLinkHandlerFactory;
    this.fetcher = fetcher;
    this.service = service;
    this.facade = facade;
    this.isRooted = isRooted;
    this.bypassLogin = bypassLogin;
    this.returnToLogin = returnToLogin;
    this.loginRequired = loginRequired;
    this.needsStore = needsStore;
    this.searchQuery = searchQuery;
    this.action = action;
    this.uri = uri;
    this.activity = activity;
    this.cipherProvider = cipherProvider;
    this.fingerprintManager = fingerprintManager;
    this.deviceRegistrar = deviceRegistrar;
  }

  /**
   * forceReload decides between reusing the config and downloading it; navigate is carried through
   * to routeToLoginOrHome, where true skips the login screen. With no network, the method shows
   * the retry frame, logs the event and stops.
   */
  public void loadConfig(boolean forceReload, final boolean navigate) {
    if (!view.hasNetwork()) {
      view.showBadNetwork();
      Crashlytics.logException(new RuntimeException("Phone detected that no network is available."));
      return;
    }
    // The images and categories load alongside registration and are never waited for; the category
    // list is discarded by consumeList.
    facade.loadImages(null);
    fetcher.loadCategories((list) -> WaitForMobileConfigPresenter.consumeList(list),
        new ApiCallback());

    // The config step starts only inside the registration listener, so routing waits for
    // registerDevice to call back.
    deviceRegistrar.registerDevice(new Response.Listener<Void>() {
      @Override
      public void onResponse(Void ignored) {
        // The download is skipped only when a config is loaded and no reload is forced; every
        // other case fetches and passes configJustDownloaded as true.
        if (mobileConfigStore.isConfigLoaded() && !forceReload) {
          prepareConfig(navigate, false);
        }
        else {
          mobileConfigStore.fetchConfig((config) -> onConfigLoaded(navigate, config),
              new ApiCallback() {
                @Override
                public void onError(ApiError apiErrors) {
                  view.showBadNetwork();
                  if (apiErrors != null && apiErrors.getMessage() != null) {
                    String message = apiErrors.getMessage();
                    if (apiErrors.getCode() != null) {
                      // The code is put before the message; for example, code 500 with message
                      // "timeout" gives "500::timeout".
                      message = apiErrors.getCode() + "::" + message;
                    }
                    Crashlytics.logException(new RuntimeException("Mobile config failed to download\n" + message));
                  }
                  else {
                    Crashlytics.logException(new RuntimeException("Mobile config failed to download"));
                  }
                }

                @Override
                public void onFailure(final ApiError apiError) {
                  // A failure is handled exactly as an error: the retry frame appears and the
                  // event is logged.
                  onError(apiError);
                }
              });
        }
      }

      private void onConfigLoaded(boolean navigate, JSONObject ignored) {
        prepareConfig(navigate, true);
      }
    });
  }

  private void prepareConfig(final boolean navigate, final boolean configJustDownloaded) {
    MobileConfig mobileConfig = mobileConfigStore.getConfig();
    // The handler is created from the config that is current now, whether it was just downloaded
    // or reused.
    deepLinkHandler = deepLinkHandlerFactory.createHandler(service, fetcher, mobileConfig, activity);
    GeofenceHelper.updateGeofences();

    if (isRooted) {
      Crashlytics.logException(new IllegalStateException("device was detected as rooted"));

      // A rooted device is always logged but blocked only when the config says so; a block ends
      // routing at the error dialog.
      if (mobileConfig.shouldBlockRootedUser()) {
        view.showErrorDialog();
        return;
      }
    }

    routeAuth(navigate, configJustDownloaded);
  }

  private void routeAuth(boolean navigate, boolean configJustDownloaded) {

    // Example: with bypassLogin true and a reused config, the first clause is false, so the
    // else-if below holds and the user is routed with no session refresh.
    if ((configJustDownloaded || !bypassLogin)
        && SessionManager.isSessionActive()
        && fingerprintManager.hasEnrolledFingerprints()
        && fingerprintManager.isHardwareDetected()
        && FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.IS_FINGERPRINT_ENROLLED)) {

      // authenticate the user with a fingerprint

      final Cipher cipher = cipherProvider.getCipher();

      // When no cipher is available, routing continues without a fingerprint prompt or a session
      // restore.
      if (cipher != null) {
        FingerprintLoginDialog dialog = new FingerprintLoginDialog(activity,
            fingerprintManager,
            (success) -> onFingerprintResult(navigate, success));
        // The dialog views must exist before authentication starts, because the scan callbacks
        // write to them.
        dialog.showDialog();
        dialog.startAuthentication(new FingerprintManagerCompat.CryptoObject(cipher));
      }
      else {
        routeToLoginOrHome(navigate);
      }
    }
    else if (!(configJustDownloaded || !bypassLogin) || !SessionManager.canRefreshSession()) {
      routeToLoginOrHome(navigate);
    }
    else {
      checkLoginSession(navigate);
    }
  }

  private void onFingerprintResult(boolean navigate, Boolean success) {
    // false comes only from the dialog's Cancel, which has already turned fingerprint login off.
    if (success) {
      // fingerprint accepted -- restore the login session
      checkLoginSession(navigate);
    }
    else {
      // cancelled -- continue without restoring the session
      routeToLoginOrHome(navigate);
    }
  }

  private void checkLoginSession(boolean navigate) {
    // The login response itself is ignored; any success goes on to routeAfterLogin.
    LoginHelper.login(null,
        (loginResponse) -> onSessionResult(loginResponse),
        new ApiCallback() {
          @Override
          public void onError(ApiError apiError) {
            // A failed session restore turns fingerprint login off, so the next launch does not
            // prompt again.
            FeatureFlags.disableFingerprint();

            if (returnToLogin) {
              view.openLogin();
            }
            else {
              routeToLoginOrHome(navigate);
            }
          }

          @Override
          public void onFailure(final ApiError apiError) {
            onError(apiError);
          }
        });
  }

  private void onSessionResult(LoginResponse loginResponse) {
    routeAfterLogin();
  }

  private void routeToLoginOrHome(final boolean navigate) {
    // The login screen opens only when navigate is false, loginRequired is true and bypassLogin is
    // false; for example, navigate=false, loginRequired=true, bypassLogin=false calls openLogin.
    if ((navigate || !loginRequired) || bypassLogin) {
      routeAfterLogin();
    }
    else {
      view.openLogin();
    }
  }

  private void routeAfterLogin() {
    String storeId = FeatureFlags.getValue(FeatureFlags.FeatureFlag.YOUR_STORE_FOR_SEARCH);

    // A missing store sends the user to the picker; the activity reloads the config when the
    // picker returns, which runs this whole chain again.
    if (needsStore && TextUtils.isEmpty(storeId)) {
      view.openStores();
    }
    else {
      routeToSearch();
    }
  }

  private void routeToSearch() {
    // A non-empty search query takes priority over deep links and the main screen.
    if (!TextUtils.isEmpty(searchQuery)) {
      view.openSearch(searchQuery);
    }
    else {
      routeToDeepLinkOrMain();
    }
  }

  private void routeToDeepLinkOrMain() {
    // The handler runs first whatever the action is; after that, a VIEW action with a URI rebuilds
    // the link from the URI and opens it above MainActivity, and any other case opens
    // MainActivity.
    handleDeepLink();

    if (!TextUtils.isEmpty(action)) {
      if (Intent.ACTION_VIEW.equals(action) && uri != null) {
        view.navigateTo(DeepLink.fromUri(uri), true);
        return;
      }
    }

    view.openMain();
  }

  private void handleDeepLink() {
    if (deepLinkHandler == null) {
      return;
    }

    deepLinkHandler.handle(new DeepLinkCallback() {
      @Override
      public void onDeepLink(DeepLink deepLink) {
        // A null deep link from the handler is ignored, so the routing below still decides the
        // screen.
        if (deepLink != null) {
          view.navigateTo(deepLink, false);
        }
      }

      @Override
      public Activity getActivity() {
        return activity;
      }

      @Override
      public Uri getUri() {
        return uri;
      }
    }, CalvaFenApplication.getInstance().appConfig);
  }

  private static void consumeList(final List ignored) {
    // the loaded categories are not used here
  }

  /**
   * Contract the activity implements; every navigation method except openStores finishes the
   * activity.
   */
  public interface WaitForMobileConfigView {
    void showErrorDialog();

    void showBadNetwork();

    void openStores();

    void navigateTo(DeepLink deepLink, boolean startMain);

    void openLogin();

    void openMain();

    void openSearch(String searchQuery);

    boolean hasNetwork();
  }
}
