/*
 * Hosts the merchant sign-in screen and builds the intents that open it. Every static factory
 * first asks resolveSignInLaunchIntent for a config-driven layout screen, and falls back to this
 * activity with boolean extras only when none is configured. onCreate reads those extras and adds
 * a SignInFragment on a fresh start. The fragment reports back through the SignInHost callbacks,
 * which set result 1 for success, 2 for sign-up and 3 for guest checkout, hide the keyboard and
 * finish.
 */
package com.calvafen.mobile.consumer.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.misc.LayoutActivityNoActionbar;
import com.calvafen.mobile.consumer.util.KeyboardUtils;

/**
 * Merchant sign-in screen.
 */
public class MerchantSignInActivity extends AbstractStyledActivity implements
        SignInFragment.SignInHost {
    /**
     * Starts as true; onCreate overwrites it from EXTRA_SHOULD_GO_TO_MAIN, which also defaults to
     * true when the extra is absent.
     */
    private boolean goToMain = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        goToMain = getIntent().getBooleanExtra("EXTRA_SHOULD_GO_TO_MAIN", true);

        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_sign_in_root, SignInFragment.newInstance(
                            getIntent().getBooleanExtra("EXTRA_SHOULD_SHOW_CHECKOUT_OPTIONS", false),
                            goToMain))
                    .commit();
        }

    }

    @Override
    public void onSignInSucceeded() {
        setResult(1);
        KeyboardUtils.hideKeyboard((Context) this);
        finish();
    }

    @Override
    public void onSignUpRequested() {
        // Sign-up opens only when the intent asked for it and goToMain is true. For example,
        // createSignUpIntent sets the flag but leaves EXTRA_SHOULD_GO_TO_MAIN unset, so goToMain
        // defaults to true and MerchantSignUpActivity starts. createSignUpIntentWithMain(context,
        // false) finishes without opening it.
        if (getIntent().getBooleanExtra("EXTRA_FLAG_LAUNCH_SIGN_UP", false) && goToMain) {
            startActivity(MerchantSignUpActivity.getSignUpIntentNoMain(this));
        }
        setResult(2);
        KeyboardUtils.hideKeyboard((Context) this);
        finish();
    }

    @Override
    public void onGuestCheckoutRequested() {
        // Clears the application-wide returnToMainOnBack flag before returning result 3.
        CalvaFenApplication.getInstance().returnToMainOnBack = false;
        setResult(3);
        KeyboardUtils.hideKeyboard((Context) this);
        finish();
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.ui_login_merchant_sign_in_title);
    }

    public static Intent createIntent(Context context, boolean showCheckoutOptions, boolean launchSignUp) {
        return createIntentWithCheckout(context, showCheckoutOptions, launchSignUp, false);
    }

    /**
     * A configured login layout wins and ignores showCheckoutOptions and launchSignUp;
     * goToCheckout reaches only that layout screen. The fallback intent always sets
     * EXTRA_SHOULD_GO_TO_MAIN to false.
     */
    public static Intent createIntentWithCheckout(Context context, boolean showCheckoutOptions, boolean launchSignUp, boolean goToCheckout) {
        final Intent intent = resolveSignInLaunchIntent(context, false, goToCheckout);

        if (intent != null) {
            return intent;
        }

        final Intent defaultIntent = new Intent(context, MerchantSignInActivity.class);

        defaultIntent.putExtra("EXTRA_SHOULD_SHOW_CHECKOUT_OPTIONS", showCheckoutOptions);
        defaultIntent.putExtra("EXTRA_FLAG_LAUNCH_SIGN_UP", launchSignUp);
        defaultIntent.putExtra("EXTRA_SHOULD_GO_TO_MAIN", false);

        return defaultIntent;
    }

    /**
     * Unlike the other factories, the fallback leaves EXTRA_SHOULD_GO_TO_MAIN unset, so onCreate
     * and the fragment read their default of true.
     */
    public static Intent createSignUpIntent(Context context) {
        final Intent intent = resolveSignInLaunchIntent(context, false, false);

        if (intent != null) {
            return intent;
        }

        final Intent defaultIntent = new Intent(context, MerchantSignInActivity.class);
        defaultIntent.putExtra("EXTRA_FLAG_LAUNCH_SIGN_UP", true);

        return defaultIntent;
    }

    public static Intent createSignUpIntentWithMain(Context context, boolean goToMain) {
        final Intent intent = resolveSignInLaunchIntent(context, goToMain, false);

        if (intent != null) {
            return intent;
        }

        final Intent defaultIntent = new Intent(context, MerchantSignInActivity.class);
        defaultIntent.putExtra("EXTRA_FLAG_LAUNCH_SIGN_UP", true);
        defaultIntent.putExtra("EXTRA_SHOULD_GO_TO_MAIN", goToMain);

        return defaultIntent;
    }

    public static Intent createTrackedIntent(Activity context) {
        // The screen view is tracked before the intent is built, so it is recorded whichever
        // intent is returned. The layout path gets goToMain true, while the fallback sets it to
        // false.
        CalvaFenApplication.getInstance().getAnalytics()
                .trackScreen(context, "Register:App:Sgn In");
        final Intent intent = resolveSignInLaunchIntent(context, true, false);

        if (intent != null) {
            return intent;
        }

        final Intent defaultIntent = new Intent(context, MerchantSignInActivity.class);
        defaultIntent.putExtra("EXTRA_SHOULD_SHOW_CHECKOUT_OPTIONS", false);
        defaultIntent.putExtra("EXTRA_FLAG_LAUNCH_SIGN_UP", false);
        defaultIntent.putExtra("EXTRA_SHOULD_GO_TO_MAIN", false);

        return defaultIntent;
    }

    // Returns the configured login layout screen, or null when none is configured
    private static Intent resolveSignInLaunchIntent(Context context, boolean goToMain, boolean goToCheckout) {
        // Both a null config and a missing layout id give null, which every caller reads as "use
        // this activity". goToMain and goToCheckout pass through unchanged, with the third option
        // fixed to false.
        final MobileConfig config = MobileConfigManager.getInstance().getConfig();

        if (config != null && config.getLoginLayoutId() != null) {
            return LayoutActivityNoActionbar.createIntentWithOptions(context, config.getLoginLayoutId(), goToMain, false, goToCheckout);
        }
        return null;
    }

    @Override
    protected String getScreenName() {
        return "SIGN_IN";
    }
}
