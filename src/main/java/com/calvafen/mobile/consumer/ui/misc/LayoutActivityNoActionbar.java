/*
 * Shows a config-driven layout, chosen by layout id, in a NoResultsFragment with no action bar,
 * and acts on the sign-up, login, complete-profile and forgot-password results that fragment
 * reports. Callers build the intent with a create method. onCreate reads the go-to-main, analytics
 * and guest flags from it, and loadLayout swaps in a fresh fragment for an id: on first start, on
 * a new intent, or when login reports an incomplete profile. The current id is kept across
 * recreation and names the analytics screen. Depending on goToMain, each result either starts the
 * main activity or returns a result code, and then the activity finishes.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoginResponse;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingActivity;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;
import com.calvafen.mobile.consumer.util.analytics.event.EventProperty;
import com.calvafen.mobile.consumer.views.form.button.ButtonConfig;

import dagger.android.AndroidInjection;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class LayoutActivityNoActionbar extends AbstractLoggingActivity
    implements NoResultsFragment.LayoutFragmentListener {

    /**
     * Names the analytics screen, e.g. id "signup" gives "LayoutId: signup". A missing extra on
     * first start passes null here, which gives "LayoutId: null".
     */
    private String layoutId = "";
    /**
     * The three flags are read from the intent in each onCreate and are not saved; onNewIntent
     * does not read them again.
     */
    private boolean goToMain;
    private boolean shouldFireAnalytics;
    private boolean continueAsGuest;

    @Override public void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_no_actionbar);
        goToMain = getIntent().getBooleanExtra("EXTRA_GO_TO_MAIN", false);
        shouldFireAnalytics = getIntent().getBooleanExtra("EXTRA_SHOULD_FIRE_ANALYTICS", false);
        continueAsGuest = getIntent().getBooleanExtra("EXTRA_CONTINUE_AS_GUEST_KEY", false);

        // On first start the fragment is created. On recreation the fragment manager restores the
        // existing fragment, so only the id is restored, with "" as the fallback.
        if (savedInstanceState == null) {
            loadLayout(getIntent().getStringExtra("LAYOUT_ID_KEY"));
        } else {
            layoutId = savedInstanceState.getString("LAYOUT_ID_KEY", "");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("LAYOUT_ID_KEY", layoutId);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // Replace the original intent so later extra lookups read the new one
        setIntent(newIntent);
        // Only a non-empty id reloads. A new intent without one still replaces the stored intent,
        // which changes the product JSON that later loadLayout calls read.
        if (newIntent.hasExtra("LAYOUT_ID_KEY")) {
            String id = getIntent().getStringExtra("LAYOUT_ID_KEY");
            if (id != null && !id.isEmpty()) {
                loadLayout(id);
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow goes through back handling, and super still runs afterwards; its result
        // is returned.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadLayout(String id) {
        layoutId = id;
        // The current intent's product JSON picks the factory. Without JSON, the analytics and
        // guest flags are passed; with it, only the id and the JSON are passed. Because getIntent
        // is read here, a complete-profile load after login takes the same branch as the first
        // load.
        NoResultsFragment fragment = TextUtils.isEmpty(
            getIntent().getStringExtra("EXTRA_PRODUCT_JSON")) ?
            NoResultsFragment.newInstance(id, null, shouldFireAnalytics, continueAsGuest)
            : NoResultsFragment.newInstanceWithProduct(id,
            getIntent().getStringExtra("EXTRA_PRODUCT_JSON"));
        // The replace is not added to the back stack, so back leaves the activity instead of
        // returning to an earlier layout.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.layout_actionbar_rootview, fragment)
            .commit();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "LayoutId: " + layoutId;
    }

    public static Intent createIntent(Context context, String layoutId,
        boolean goToMainActivityOnFinish, boolean shouldFireAnalytics) {
        // This is the common case, with continueAsGuest false.
        return createIntentWithOptions(context, layoutId, goToMainActivityOnFinish,
            shouldFireAnalytics, false);
    }

    public static Intent createIntentWithOptions(Context context, String layoutId,
        boolean goToMainActivityOnFinish, boolean shouldFireAnalytics, boolean continueAsGuest) {
        return new Intent(context, LayoutActivityNoActionbar.class)
            .putExtra("LAYOUT_ID_KEY", layoutId)
            .putExtra("EXTRA_GO_TO_MAIN", goToMainActivityOnFinish)
            .putExtra("EXTRA_SHOULD_FIRE_ANALYTICS", shouldFireAnalytics)
            .putExtra("EXTRA_CONTINUE_AS_GUEST_KEY", continueAsGuest);
    }

    public static Intent createIntentWithProduct(Context context, String layoutId,
        Product2 product) {
        // Product intents carry none of the flag extras, so goToMain, analytics and guest all read
        // as false.
        return new Intent(context, LayoutActivityNoActionbar.class)
            .putExtra("LAYOUT_ID_KEY", layoutId)
            .putExtra("EXTRA_PRODUCT_JSON", product.getJson().toString());
    }

    @Override
    public void onLoginResult(@Nullable LoginResponse loginResponse, ButtonConfig.Action action,
        EventAction event) {
        // A switch on a null enum throws NullPointerException, so action must not be null.
        switch (action) {
            case SIGNUP:
                // With goToMain, a null event defaults to SIGN_UP_COMPLETE, the registration event
                // is tracked and main is started. Otherwise RESULT_OK (-1) is returned. The
                // activity finishes in both cases.
                if (goToMain) {
                    if (event == null) {
                        event = EventAction.SIGN_UP_COMPLETE;
                    }
                    Map<Object, Object> analyticsParams = new HashMap<>();
                    analyticsParams.put(EventProperty.CATEGORY_PROP1, "Register");
                    analyticsParams.put(EventProperty.PAGE_CATEGORY_VALUE, "Register");
                    analyticsParams.put(EventProperty.PREV_PAGEVIEW_PROP, "LOGIN_OPTIONS");
                    CalvaFenApplication.getComponent().getAnalytics().trackEvent(
                        new AnalyticsEvent("Register:App", EventCategory.NAVIGATION, event, "", 0),
                        analyticsParams);
                    LoginHelper.startMainActivity(this);
                } else {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
            case LOGIN:
                // A null response returns without finishing, so the current layout stays on
                // screen.
                if (loginResponse == null) {
                    return;
                }
                // An incomplete profile loads the complete-profile layout in place and keeps the
                // activity open; its later COMPLETEPROFILE result then finishes it.
                if (loginResponse.isIncompleteProfile()) {
                    final MobileConfig config = MobileConfigManager.getInstance().getConfig();
                    String completeProfileId = config.getCompleteProfileLayoutId();
                    loadLayout(completeProfileId);
                } else if (goToMain) {
                    Map<Object, Object> analyticsParams = new HashMap<>();
                    analyticsParams.put(EventProperty.CATEGORY_PROP1, "Register");
                    analyticsParams.put(EventProperty.CATEGORY_PROP2, "Register:App:Sgn In");
                    analyticsParams.put(EventProperty.CATEGORY_PROP3, "Register:App:Sgn In");
                    analyticsParams.put(EventProperty.PREV_PAGEVIEW_PROP, "LOGIN_OPTIONS");
                    CalvaFenApplication.getComponent().getAnalytics().trackEvent(
                        new AnalyticsEvent("Register:App:Sgn In", EventCategory.NAVIGATION,
                            EventAction.SIGN_IN, "", 0),
                        analyticsParams);
                    LoginHelper.startMainActivity(this);
                    finish();
                } else {
                    CalvaFenApplication.getComponent().getAnalytics().trackEvent(
                        new AnalyticsEvent("Register:App:Sgn In", EventCategory.NAVIGATION,
                            EventAction.LOGIN_COMPLETED, "", 0));
                    // Result code 1 equals Activity.RESULT_FIRST_USER, unlike the RESULT_OK (-1)
                    // that sign-up returns, so a caller sees 1 after login or profile completion.
                    setResult(1);
                    finish();
                }
                break;
            case COMPLETEPROFILE:
                if (goToMain) {
                    // launch main activity
                    LoginHelper.startMainActivity(this);
                } else {
                    // Return control to caller
                    setResult(1);
                }
                finish();
                break;
            case FORGOTPASSWORD:
                // No result is set, so the caller receives the default RESULT_CANCELED.
                finish();
                break;
            default:
                // Any other action is ignored and the activity stays open.
                break;
        }
    }
}
