package com.calvafen.mobile.consumer.ui.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.util.Logger;

/**
 * Logs the activity lifecycle and reports a page view with the screen's name each time it
 * resumes. Screens name themselves through one of the hooks below; they fall through to one
 * another, and a screen whose name is empty is not reported.
 */
public abstract class AbstractLoggingActivity extends AbstractBaseActivity {
    /**
     * Previous page reported for a first-level category, which has no category page before it.
     */
    public static final String DEFAULT_PREV_PAGE_VIEW = "HOME";

    /**
     * Name of the last screen reported; analytics sends it as the previous page view.
     */
    public static String previousScreenName;
    /**
     * Same as previousScreenName, but never rewritten by the analytics tracker.
     */
    public static String previousPageView;

    private final Logger lifecycleLogger = new Logger(getClass());

    /**
     * Set by a hosted fragment that knows a more precise name (a store's detail page, say); it
     * replaces the hook's name when the screen is reported.
     */
    private String screenName;

    /**
     * Page name for a product's detail page: "PRODUCT_DETAIL:" and the product name, the prefix
     * that analytics types as a product page.
     */
    public static String formatPageName(String productName) {
        if (TextUtils.isEmpty(productName)) {
            return "PRODUCT_DETAIL";
        }
        return "PRODUCT_DETAIL" + ":" + productName;
    }

    public static String toScreenName(String productName) {
        return formatPageName(productName);
    }

    protected String getScreenName() {
        return getAnalyticsScreenName();
    }

    protected String getAnalyticsScreenName() {
        return getAnalyticsPageName();
    }

    protected String getAnalyticsPageName() {
        return getPageName();
    }

    protected String getPageName() {
        return getAnalyticsScreen();
    }

    protected String getAnalyticsScreen() {
        return getLoggingName();
    }

    protected String getLoggingName() {
        return "";
    }

    protected String getShareText2() {
        return "";
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    protected void logError(String message) {
        lifecycleLogger.error(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lifecycleLogger.log("onCreate called: " + savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        lifecycleLogger.log("onStart called");
        super.onStart();
    }

    @Override
    protected void onResume() {
        lifecycleLogger.log("onResume called");
        super.onResume();
        trackScreen();
    }

    @Override
    protected void onPause() {
        lifecycleLogger.log("onPause called");
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleLogger.log("onStop called");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleLogger.log("onDestroy called");
        super.onDestroy();
    }

    /**
     * The page view is sent before the name is stored, so it still carries the screen before
     * this one as its previous page.
     */
    private void trackScreen() {
        String name = !TextUtils.isEmpty(screenName) ? screenName : getScreenName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        CalvaFenApplication.getInstance().getAnalytics().trackAction(this, name);
        previousScreenName = name;
        previousPageView = name;
    }
}
