/*
 * Launch screen that waits while the presenter loads the mobile config and then forwards to
 * whatever screen the presenter picks through the view interface. Intent extras select the mode:
 * whether to reset the config, whether to bypass login, and whether to hide the splash image. The
 * static factories build those intents. The activity displays either the splash or a retry frame.
 * Every navigation except the store picker starts its target with CLEAR_TOP and finishes this
 * activity.
 */
package com.calvafen.mobile.consumer.ui.waitformobileconfig;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.login.BuildEnvironment;
import com.calvafen.mobile.consumer.login.GeofenceHelper;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingActivity;
import com.calvafen.mobile.consumer.ui.login.LoginActivity;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.ui.search.ProductInstantSearchActivity;
import com.calvafen.mobile.consumer.ui.store.StoresActivity;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.v2.domain.facade.notifyme.NotifyMeFacade;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class WaitForMobileConfigActivity extends AbstractLoggingActivity implements
        WaitForMobileConfigPresenter.WaitForMobileConfigView {
  /**
   * Request code for the store picker; any result with this code, whatever its resultCode, reruns
   * loadMobileConfig.
   */
  private static final int REQ_CODE_SELECT_STORE = 3;

  /**
   * launchAndFinish puts this key, set to true, into each intent it starts.
   */
  private static final String firstActivityKey = intentKey("isFirstActivity");

  @Inject
  WaitForMobileConfigPresenter waitForMobileConfigPresenter;
  @Inject
  NotifyMeFacade notifyMeFacade;

  @BindView(R.id.bad_network_frame)
  View badNetworkView;
  @BindView(R.id.wait_for_mobile_root)
  View splashView;

  @Override
  public void onNewIntent(Intent intent) {
    // Only replaces the stored intent, so that later calls to loadMobileConfig or retryLoad read
    // the newest extras; it does not start a load.
    setIntent(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate so that the presenter and facade fields are set before
    // any lifecycle code runs.
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_misc_wait_for_mobile_config);

    // build type check, only applies to QA builds
    if ("release".equalsIgnoreCase("qa")) {
      BuildEnvironment.configure(true, "1234");
    }

    // Must follow setContentView, because binding looks up badNetworkView and splashView in the
    // inflated layout.
    ButterKnife.bind(this);
    GeofenceHelper.handleIntent(getIntent());

    String action = getIntent().getAction();
    Uri uri = getIntent().getData();

    // Only a VIEW action that carries data marks the application as opened from a link.
    if (action != null && action.equals(Intent.ACTION_VIEW) && uri != null) {
      CalvaFenApplication.getInstance().openedFromView = true;
    }

    findViewById(R.id.retry_request_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        retryLoad();
      }
    });

    CartStore.refresh();

    loadMobileConfig();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    waitForMobileConfigPresenter = null;
  }

  private void loadMobileConfig() {
    // If the extras are missing, reset defaults to true and bypass to false, so a bare intent
    // gives a full reload that does not bypass login.
    boolean resetConfig = getIntent().getBooleanExtra("INTENT_KEY_RESET_CONFIG", true);
    boolean bypassLogin = getIntent().getBooleanExtra("INTENT_KEY_BYPASS_LOGIN", false);

    if (getIntent().getBooleanExtra("EXTRA_HIDE_SPLASH_IMAGE", false)) {
      splashView.setVisibility(View.GONE);
    }
    else {
      splashView.setVisibility(View.VISIBLE);
    }

    // A reset also clears the notify-me state before the reload; both branches then pass the same
    // arguments to loadConfig.
    if (resetConfig) {
      notifyMeFacade.clear();
      // The bypass extra becomes the presenter's navigate argument, and a true value there skips
      // the login screen in routeToLoginOrHome.
      waitForMobileConfigPresenter.loadConfig(resetConfig, bypassLogin);
    }
    else {
      waitForMobileConfigPresenter.loadConfig(resetConfig, bypassLogin);
    }
  }

  /**
   * A retry always forces a fresh download and keeps the bypass extra, but it does not clear the
   * notify-me state.
   */
  private void retryLoad() {
    showSplash();

    boolean bypassLogin = getIntent().getBooleanExtra("INTENT_KEY_BYPASS_LOGIN", false);
    waitForMobileConfigPresenter.loadConfig(true, bypassLogin);
  }

  private void showSplash() {
    badNetworkView.setVisibility(View.GONE);
    splashView.setVisibility(View.VISIBLE);
  }

  /**
   * Keeps the loaded config and shows the splash image; the VIEW action together with the URI
   * makes onCreate flag the app as opened from a link.
   */
  public static Intent newViewIntent(Context context, Uri uri) {
    Intent intent = new Intent(context, WaitForMobileConfigActivity.class);
    intent.setAction(Intent.ACTION_VIEW);
    intent.putExtra("INTENT_KEY_RESET_CONFIG", false);
    intent.putExtra("EXTRA_HIDE_SPLASH_IMAGE", false);
    intent.setData(uri);

    return intent;
  }

  /**
   * Full reload with the splash image hidden.
   */
  public static Intent newIntent(Context context) {
    Intent intent = new Intent(context, WaitForMobileConfigActivity.class);
    intent.putExtra("INTENT_KEY_RESET_CONFIG", true);
    intent.putExtra("EXTRA_HIDE_SPLASH_IMAGE", true);
    return intent;
  }

  /**
   * Same as newIntent, but also sets the bypass extra, which loadMobileConfig passes as navigate.
   */
  public static Intent newBypassLoginIntent(final Context context) {
    return new Intent(context, WaitForMobileConfigActivity.class)
            .putExtra("INTENT_KEY_RESET_CONFIG", true)
            .putExtra("INTENT_KEY_BYPASS_LOGIN", true)
            .putExtra("EXTRA_HIDE_SPLASH_IMAGE", true);
  }

  /**
   * Reuses the loaded config when the presenter finds one, with the splash image hidden.
   */
  public static Intent newNoResetIntent(Context context) {
    Intent intent = new Intent(context, WaitForMobileConfigActivity.class);
    intent.putExtra("INTENT_KEY_RESET_CONFIG", false);
    intent.putExtra("EXTRA_HIDE_SPLASH_IMAGE", true);
    return intent;
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    switch (requestCode) {
      case REQ_CODE_SELECT_STORE:
        loadMobileConfig();
        break;

    }
  }

  @Override
  public void showErrorDialog() {
    // The presenter calls this when the config blocks rooted devices; no navigation follows.
    KeyboardUtils.createErrorDialog(this).show();
  }

  @Override
  public void showBadNetwork() {
    // Swaps the splash for the retry frame; showSplash reverses the swap when the user retries.
    badNetworkView.setVisibility(View.VISIBLE);
    splashView.setVisibility(View.GONE);
  }

  @Override
  public void openStores() {
    startActivityForResult(StoresActivity.newIntent(this), REQ_CODE_SELECT_STORE);
  }

  @Override
  public void openLogin() {
    launchAndFinish(LoginActivity.createLoginIntent(getApplication(), false));
  }

  @Override
  public void openMain() {
    launchAndFinish(new Intent(this, MainActivity.class));
  }

  @Override
  public void openSearch(final String searchQuery) {
    // openMain starts MainActivity and finishes this activity, and the search screen is then
    // launched on top of it with the same flags.
    openMain();
    launchAndFinish(ProductInstantSearchActivity.createIntent(this, searchQuery));
  }

  @Override
  public void navigateTo(DeepLink deepLink, boolean startMain) {
    // MainActivity is started without CLEAR_TOP or the first-activity key, so it sits beneath the
    // deep-link target, which launchAndFinish then starts.
    if (startMain) {
      startMainActivity();
    }

    launchAndFinish(deepLink.toIntent(this));
  }

  @Override
  public boolean hasNetwork() {
    return KeyboardUtils.isNetworkAvailable(this);
  }

  private void startMainActivity() {
    startActivity(new Intent(this, MainActivity.class));
  }

  /**
   * Starts the given intent with FLAG_ACTIVITY_CLEAR_TOP, marks it as the first activity
   * and finishes this one.
   */
  private void launchAndFinish(final Intent intent) {
    // setFlags replaces any flags the caller put on the intent; it does not add to them.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra(firstActivityKey, true);
    startActivity(intent);
    finish();
  }

  @Override
  protected String getLoggingName() {
    return "";
  }
}
