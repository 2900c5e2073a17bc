package com.calvafen.mobile.consumer.v2.startup;

import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.login.LoginActivity;

/**
 * Decides, as a screen starts, whether the mobile config asks the user to sign in first, and opens
 * the sign-in screen once per process when it does. Main-screen logins replace the flow; checkout
 * and order-confirmation logins come back to the screen that asked (interstitial mode).
 */
public class AppStartupHelper {

    private enum Flow { MAIN, CHECKOUT, ORDER_CONFIRMATION }

    private final CalvaFenApplication app;
    private Flow flow = Flow.MAIN;

    public AppStartupHelper(CalvaFenApplication app) {
        this.app = app;
    }

    public void prepareMain() {
        flow = Flow.MAIN;
    }

    public void prepareCheckout() {
        flow = Flow.CHECKOUT;
    }

    public void prepareOrderConfirmation() {
        flow = Flow.ORDER_CONFIRMATION;
    }

    public boolean shouldLoginForMain() {
        return config().needsLogin() && !SessionManager.isLoggedIn();
    }

    /**
     * Only when the config needs a login and offers no guest checkout.
     */
    public boolean shouldLoginForCheckout() {
        MobileConfig config = config();
        return config.needsLogin() && !config.hasGuestCheckout() && !SessionManager.isLoggedIn();
    }

    public boolean shouldLoginForOrderConfirmation() {
        return shouldLoginForCheckout();
    }

    /**
     * Opens sign-in unless the user is signed in, the screen is the sign-in screen itself, or
     * sign-in was already offered in this process.
     */
    public void launchLoginIfNeeded(AbstractStyledActivity activity) {
        if (activity instanceof LoginActivity || SessionManager.isLoggedIn() || app.loginPrompted) {
            return;
        }
        app.loginPrompted = true;
        activity.startActivity(LoginActivity.createLoginIntent(activity, flow != Flow.MAIN));
    }

    private static MobileConfig config() {
        return MobileConfigManager.getInstance().getConfig();
    }
}
