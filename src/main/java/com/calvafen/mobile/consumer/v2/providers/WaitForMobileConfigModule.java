/*
 * Builds the WaitForMobileConfigPresenter from the activity's launching Intent, app resources,
 * shared singletons and the injected dependencies. providePresenter reads the Intent's data and
 * action and derives boolean flags and an optional search query. It then passes these, with the
 * dependencies, to the presenter constructor.
 */
package com.calvafen.mobile.consumer.v2.providers;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.ui.waitformobileconfig.WaitForMobileConfigActivity;
import com.calvafen.mobile.consumer.ui.waitformobileconfig.WaitForMobileConfigPresenter;
import com.calvafen.mobile.consumer.util.EncryptionKeyHolder;
import com.calvafen.mobile.consumer.v2.domain.facade.IntroImagesFacade;
import com.calvafen.mobile.consumer.v2.category.CategoryRepository;
import com.calvafen.mobile.consumer.v2.api.deeplink.DeepLinkFacade;
import com.calvafen.mobile.consumer.v2.devicereg.DeviceRegistrar;
import com.calvafen.mobile.consumer.v2.deeplink.DeepLinkHandlerFactory;

import javax.inject.Named;

public class WaitForMobileConfigModule {

  public static WaitForMobileConfigPresenter providePresenter(WaitForMobileConfigActivity activity,
      DeepLinkFacade deepLinkFacade,
      CategoryRepository categoryRepository,
      IntroImagesFacade introImagesFacade,
      @Named("ENCRYPTION_NEW") EncryptionKeyHolder encryptionKeyHolder,
      androidx.core.hardware.fingerprint.FingerprintManagerCompat compat,
      DeviceRegistrar deviceRegistrar) {
    Uri appLinkData = activity.getIntent().getData();
    String appLinkAction = activity.getIntent().getAction();
    MobileConfigManager mobileConfigManager = MobileConfigManager.getInstance();
    boolean isRooted = io.fabric.sdk.android.services.common.CommonUtils.isRooted(activity);
    boolean canSkipAccountCarousel = SessionManager.canSkipAccountCarousel();
    // The value passed on as signOutStartMain is the negation of the resource with that name, so a
    // resource value of true gives the presenter false.
    boolean signOutStartMain = !activity.getResources().getBoolean(R.bool.signOutStartMain);
    boolean hasAgePolicy = activity.getResources().getBoolean(R.bool.hasAgePolicy);
    boolean hasShopNowButton = activity.getResources().getBoolean(R.bool.hasShopNowButton);
    // Age policy is needed in two cases. The first is an app with no age policy that has a
    // shop-now button and was not opened by a view link. The second is an app with an age policy
    // whose clicked flag is not yet true. For example, hasAgePolicy false, hasShopNowButton true
    // and a plain launch give true. The same settings with an ACTION_VIEW intent carrying a Uri
    // give false.
    boolean needsAgePolicy = (!isViewIntent(appLinkAction, appLinkData) && !hasAgePolicy && hasShopNowButton)
        || (hasAgePolicy && !FeatureFlags.getBoolean("AGE_POLICY_HAS_CLICKED_KEY"));
    boolean needsStoreIdForSearch = activity.getResources().getBoolean(R.bool.needsStoreIdForSearch);
    // The query extra is read only for this search action string; any other action, including
    // null, leaves searchQuery null.
    String searchQuery = "com.google.android.gms.actions.SEARCH_ACTION".equals(appLinkAction) ? activity.getIntent().getStringExtra(SearchManager.QUERY) : null;

    return new WaitForMobileConfigPresenter(activity,
        mobileConfigManager,
        new DeepLinkHandlerFactory(),
        categoryRepository,
        deepLinkFacade,
        introImagesFacade,
        isRooted,
        canSkipAccountCarousel,
        signOutStartMain,
        needsAgePolicy,
        needsStoreIdForSearch,
        searchQuery,
        appLinkAction,
        appLinkData,
        activity,
        encryptionKeyHolder,
        compat,
        deviceRegistrar);
  }

  /**
   * Returns true only when the action is ACTION_VIEW and comes with a non-null data Uri; a null or
   * empty action gives false.
   */
  private static boolean isViewIntent(String appLinkAction, Uri appLinkData) {
    return !TextUtils.isEmpty(appLinkAction) && Intent.ACTION_VIEW.equals(appLinkAction) && appLinkData != null;
  }

}
