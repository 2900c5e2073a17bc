/*
 * Opens a URL in a hosted PixelFragment, configured through intent extras that the static
 * createIntent variants write and onCreate reads back. Cookies travel as a Gson JSON array. When
 * updateLoginCookies is set and the merchant-login feature flag is on, the page is held back until
 * ensureLoggedIn returns false or onActivityResult sees a successful login. attachPageFragment
 * then adds the fragment, using fresh login cookies in that mode. An analytics event is tracked
 * only when the page is attached directly from onCreate, and the fragment closes the activity
 * through closePage.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.auth.RequestCanceller;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CookieModel;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsAction;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Activity that hosts the {@link PixelFragment}
 */
public class WebViewActivity extends AbstractStyledActivity implements PixelFragment.WebViewListener {

    private static final Logger LOG = new Logger(WebViewActivity.class);
    private boolean clearCookies;
    private String url;
    private List<CookieModel> cookies;
    /**
     * When true, attachPageFragment replaces the cookie list from the intent with LoginHelper's
     * current cookies.
     */
    private boolean updateLoginCookies;
    private boolean hideDefaultUtm;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misc_web_view);
        final Bundle extras = getIntent().getExtras();
        // A missing url ends the activity with a generic error toast before any other extra is
        // read.
        url = extras.getString("url");
        if (url == null) {
            LOG.error("Expected URL param but got none!", new IllegalArgumentException());
            ToastUtils.showGenericError(getApplicationContext());
            finish();
            return;
        }
        LOG.debug(url);

        final CookieModel[] cookieList = getJsonExtra("cookieList", CookieModel[].class);
        if (cookieList == null) {
            ToastUtils.reportUnexpectedError();
            return;
        }
        // createIntent always writes this extra and turns a null cookie list into an empty JSON
        // array, so intents built here yield an empty list rather than null.
        cookies = Arrays.asList(cookieList);

        clearCookies = extras.getBoolean("clearCookies");
        updateLoginCookies = extras.getBoolean("updateLoginCookies");
        // Only createIntentHideUtm writes this extra; for other intents getBoolean falls back to
        // false.
        hideDefaultUtm = extras.getBoolean("hideDefaultUTM");
        // returnToMainOnBack belongs to the base class and defaults to true when the extra is
        // absent.
        returnToMainOnBack = extras.getBoolean("EXTRA_ENABLE_LOGO_TO_MAIN_CLICK", true);

        // The login gate applies only when both the extra and the HAS_MERCHANT_LOGIN flag are set.
        // A true result stops setup here. Request code 1 matches the check in onActivityResult,
        // which then continues to attachPageFragment or finishes.
        if (updateLoginCookies && FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.HAS_MERCHANT_LOGIN)) {
            if (RequestCanceller.ensureLoggedIn(this, new Runnable() {
                @Override
                public void run() {
                    WebViewActivity.this.finish();
                }
            }, 1)) {
                return;
            }
        }

        attachPageFragment();
        // The event carries the url both as its label and under WEB_LINK, with value 0.
        final Map<Object, Object> logData = new HashMap<>();
        logData.put(AnalyticsParam.WEB_LINK, url);
        CalvaFenApplication.getInstance().getAnalyticsManager()
                .trackEvent(new AnalyticsEvent(
                        "WEB", EventCategory.NAVIGATION, AnalyticsAction.WEB_LINK, url, 0
                ), logData);
    }

    /**
     * Reached from onCreate and, after a login result, from onActivityResult. It does nothing once
     * the activity is finishing or already shows the page.
     */
    private void attachPageFragment() {
        if (isFinishing() || getSupportFragmentManager().findFragmentById(R.id.webview_fragment_area) != null) {
            return;
        }
        // Read here rather than in onCreate so the cookies reflect a login that just finished in
        // onActivityResult.
        if (updateLoginCookies) {
            cookies = LoginHelper.getCookies();
        }
        // FragmentTransaction.commit throws IllegalStateException once the activity has saved its
        // state; that exception is swallowed, leaving no page attached.
        try {
            final PixelFragment fragment = PixelFragment.newInstance(url, clearCookies, cookies, updateLoginCookies, hideDefaultUtm);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.webview_fragment_area, fragment)
                    .commit();
        } catch (final IllegalStateException e) {
            // ignore
        }
    }

    /**
     * Creates an intent for a WebViewActivity with the given URL
     * @param context Context used to create the intent
     * @param url URL to load
     */
    public static Intent createIntent(
            final Context context,
            final String url,
            final boolean clearCookies,
            List<CookieModel> cookies,
            final String analyticScreen,
            final boolean updateLoginCookies,
            final boolean enableLogoToMainClick) {
        // Promotion codes are taken from CartStore at call time and stored as a JSON string array
        // alongside the cookie array.
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("clearCookies", clearCookies);
        final Gson gson = new Gson();
        if (cookies == null) {
            cookies = new LinkedList<>();
        }
        intent.putExtra("cookieList", gson.toJson(cookies.toArray(new CookieModel[cookies.size()])))
                .putExtra("analyticsScreen", analyticScreen)
                .putExtra("updateLoginCookies", updateLoginCookies)
                .putExtra("promotionCodes", gson.toJson(CartStore.getPromotionCodes().toArray(new String[CartStore.getPromotionCodes().size()])))
                .putExtra("EXTRA_ENABLE_LOGO_TO_MAIN_CLICK", enableLogoToMainClick);
        return intent;
    }

    public static Intent createIntentWithScreen(
            final Context context,
            final String url,
            final String analyticsScreen) {
        // Clears cookies and asks for login cookies, so with the feature flag on the user must be
        // logged in before the page loads.
        return createIntent(context, url, true, null, analyticsScreen, true, true);
    }

    @Override
    protected String getAnalyticsScreen() {
        // A non-default screen name is returned unchanged; for the default WEB the url is
        // appended, so url u gives WEB:u, and a null or empty url gives plain WEB.
        final String analyticsScreenFromIntent = getIntent().getExtras().getString("analyticsScreen", "WEB");
        if (!analyticsScreenFromIntent.equals("WEB")) {
            return analyticsScreenFromIntent;
        }

        String analyticsScreenFromUrl = analyticsScreenFromIntent;

        if (url != null && !url.isEmpty()) {
            analyticsScreenFromUrl = analyticsScreenFromIntent + ":" + url;
        }
        return analyticsScreenFromUrl;
    }

    public static Intent createIntentForUrl(final Context context, final String url) {
        // Keeps the intent's cookies, skips the login gate and uses the default WEB screen, so
        // analytics names the screen by its URL.
        return createIntent(context, url, false, null, "WEB", false, true);
    }

    /**
     * Make an intent that may hide the default UTM parameters
     */
    public static Intent createIntentHideUtm(
            final Context context, final String url, final boolean hideDefaultUTM) {
        final Intent intent = createIntentForUrl(context, url);
        // Adds the one extra that createIntent never sets, read in onCreate as hideDefaultUtm.
        intent.putExtra("hideDefaultUTM", hideDefaultUTM);
        return intent;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login request started in onCreate; any result other than
        // RESULT_OK, including a cancelled login, closes the activity.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                attachPageFragment();
            } else {
                finish();
            }
        }
    }

    @Override
    public void closePage() {
        finish();
    }
}
