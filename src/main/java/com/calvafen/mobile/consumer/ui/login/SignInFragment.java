/*
 * Merchant sign-in form that checks its input, starts a login request through LoginHelper and
 * reports the outcome to its SignInHost. onAttach injects the fingerprint manager and requires the
 * hosting activity to implement SignInHost. onCreateView binds the views and applies resource
 * flags, the remembered login id, the font and checkout visibility. A tap on sign in runs the
 * checks, then attemptSignIn, whose callback may offer fingerprint enrolment before calling
 * host.onSignInSucceeded. The pending request id is kept for onPause, and the bundle from the
 * newInstance factories carries the checkout and go-to-main options.
 */
package com.calvafen.mobile.consumer.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTouch;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.FeatureFlags.FeatureFlag;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.callbacks.LoginCallback;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.auth.RequestCanceller;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingFragment;
import com.calvafen.mobile.consumer.ui.misc.LayoutActivityNoActionbar;
import com.calvafen.mobile.consumer.ui.misc.WebViewActivity;
import com.calvafen.mobile.consumer.util.DeviceInfo;
import com.calvafen.mobile.consumer.util.FontLoader;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsKeys;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for logging in to the merchant.
 */
public class SignInFragment extends AbstractLoggingFragment {
    private static final Logger LOG = new Logger(SignInFragment.class);

    @BindView(R.id.email)
    EditText emailEditText;

    @BindView(R.id.password)
    EditText passwordEditText;

    @BindView(R.id.sign_up)
    View btnSignUp;

    @BindView(R.id.forgot_password)
    View btnForgotPassword;

    @BindView(R.id.checkout_options_section)
    View checkoutOptionsSection;

    /**
     * Whether the password is shown as plain text. onTouchPassword flips it together with the
     * transformation method and the end icon.
     */
    private boolean passwordVisible;

    /**
     * Id returned by LoginHelper.loginMerchant. It is null until a sign-in is attempted and is
     * handed to RequestCanceller on pause.
     */
    private String pendingRequestId;

    @BindBool(R.bool.showLoyaltyImageOnLoginScreen)
    boolean showLoyaltyImageOnLoginScreen;

    @BindView(R.id.loyalty_image)
    ImageView loyaltyImageView;

    private SignInHost host;

    @Inject
    androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintManager;
    @Override
    public void onAttach(Context context) {
        // Injects before super.onAttach, as Dagger's support injection expects, so
        // fingerprintManager is set before the rest of the lifecycle runs.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        // The attached activity must be the host; any other context fails at once instead of
        // leaving host null for the click handlers.
        if (context instanceof SignInHost) {
            host = (SignInHost) context;
        } else {
            throw new IllegalStateException("Activity must implement host interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_login_merchant_sign_in, container, false);
        ButterKnife.bind(this, root);

        if (!showLoyaltyImageOnLoginScreen) {
            loyaltyImageView.setVisibility(View.GONE);
        }

        // Each new view starts masked with the hide icon, and passwordVisible is reset to match,
        // so the shown state is not kept across view recreation.
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.hide_password_50, 0);
        passwordVisible = false;

        // Prefills the login field with the id that FeatureFlags returns.
        emailEditText.setText(FeatureFlags.getLoginId());

        if (!getResources().getBoolean(R.bool.hasMerchantSignUp)) {
            btnSignUp.setVisibility(View.GONE);
        }

        if (!getResources().getBoolean(R.bool.hasMerchantForgotPassword)) {
            btnForgotPassword.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so this reads as (args present and option false) or guest
        // checkout disabled. For example, no args and hasGuestCheckout() true keep the section
        // visible, while hasGuestCheckout() false hides it whatever the args say.
        Bundle args = getArguments();
        if (args != null && !args.getBoolean("EXTRA_SHOULD_SHOW_CHECKOUT_OPTIONS", true)
                || !MobileConfigManager.getInstance().getConfig().hasGuestCheckout()) {
            checkoutOptionsSection.setVisibility(View.GONE);
        }

        passwordEditText.setTypeface(FontLoader.loadTypeface(getContext().getAssets(), MobileConfigManager.getInstance().getConfig().getFont()), Typeface.NORMAL);
        emailEditText.setTypeface(FontLoader.loadTypeface(getContext().getAssets(), MobileConfigManager.getInstance().getConfig().getFont()), Typeface.NORMAL);

        KeyboardUtils.setupKeyboard(getActivity());

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any progress indicator left over when the fragment returns to the foreground.
        hideProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hands the last sign-in request id to RequestCanceller on every pause; before any attempt
        // that id is still null.
        RequestCanceller.cancel(pendingRequestId);
    }

    @OnClick
    public void onClickSignIn() {
        // The checks run in order and stop at the first failure with a toast: empty id, empty
        // password, email format (only when user ids are off), then missing device id. For
        // example, "abc" with a password passes when HAS_USER_ID is on but gets ui_invalid_email
        // when it is off.
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        if (email.isEmpty()) {
            if (FeatureFlags.isEnabled(FeatureFlag.HAS_USER_ID)) {
                ToastUtils.showToast(R.string.ui_empty_userid);
            } else {
                ToastUtils.showToast(R.string.ui_empty_email);
            }
            return;
        }

        if (password.isEmpty()) {
            ToastUtils.showToast(R.string.ui_empty_password);
            return;
        }

        if (!FeatureFlags.isEnabled(FeatureFlag.HAS_USER_ID)
                && !FeatureFlags.isValidEmail(emailEditText.getText())) {
            ToastUtils.showToast(R.string.ui_invalid_email);
            return;
        }

        KeyboardUtils.hideKeyboard((Context) getActivity());

        // Runs after the keyboard is hidden, so a missing device id shows its toast on a closed
        // keyboard.
        if (DeviceInfo.getDeviceId() == null || DeviceInfo.getDeviceId().isEmpty()) {
            ToastUtils.showToast(R.string.ui_login_after_install);
            return;
        }

        // The config's auto-login setting decides whether credentials are stored after a
        // successful sign-in.
        attemptSignIn(email, password, getConfig().isAutoLogin());
    }

    @OnClick
    public void onClickSignUp() {
        host.onSignUpRequested();
    }

    @OnClick
    public void onClickGuestCheckout() {
        host.onGuestCheckoutRequested();
    }

    @OnClick
    public void onClickForgotPassword() {
        // Takes the first available option: a configured forgot-password layout screen; else a web
        // page from the config URL or, if that is empty, the string resource; else an in-app
        // dialog that posts the email. With a null config nothing happens.
        MobileConfig config = MobileConfigManager.getInstance().getConfig();
        if (config != null && config.getForgotPasswordLayoutId() != null) {
            startActivity(LayoutActivityNoActionbar.createIntent(getContext(), config.getForgotPasswordLayoutId(), false, true));
        } else if (config != null) {
            String forgotPasswordUrl = config.getForgotPwdUrl();
            if (forgotPasswordUrl == null || forgotPasswordUrl.isEmpty()) {
                forgotPasswordUrl = getResources().getString(R.string.forgot_password_url);
            }
            if (forgotPasswordUrl != null && !forgotPasswordUrl.isEmpty()) {
                startActivity(WebViewActivity.createIntentForUrl(getActivity(), forgotPasswordUrl));
            } else {
                LayoutInflater li = getActivity().getLayoutInflater();
                View content =  li.inflate(R.layout.dialog_forgot_pass, null);
                // The title is cast to TextView, so the root of dialog_forgot_pass must be a
                // TextView.
                View titleView = li.inflate(R.layout.dialog_forgot_pass, null);
                ((TextView) titleView).setText(R.string.ui_login_merchant_sign_in_forgot_password_dlg);

                final EditText input = new EditText(getContext());
                input.setLayoutParams(new LinearLayout
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Prefills the dialog input with whatever is typed in the sign-in email field.
                input.setText(emailEditText.getText());

                new AlertDialog.Builder(getContext())
                        .setView(content)
                        .setCustomTitle(titleView)
                        .setView(input)
                        .setNegativeButton(R.string.ui_login_merchant_sign_in_forgot_password_dlg_neg, null)
                        .setPositiveButton(R.string.ui_login_merchant_sign_in_forgot_password_dlg_pos, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With user ids off, an invalid address only shows a toast. The
                                // dialog has already closed, as its buttons dismiss it by default.
                                if (!FeatureFlags.isEnabled(FeatureFlag.HAS_USER_ID)
                                        && !FeatureFlags.isValidEmail(input.getText())) {
                                    ToastUtils.showToast(R.string.ui_invalid_email);
                                    return;
                                }

                                String parameter = input.getText().toString();
                                JSONObject jsonObject = new JSONObject();

                                try {
                                    // A JSONException here ends the handler with a generic error
                                    // and sends no request.
                                    jsonObject.put("MerchantID", CalvaFenApplication.getInstance().merchantId);
                                    jsonObject.put("Email", parameter);
                                } catch (JSONException e) {
                                    LOG.error("Problem adding json", e);
                                    ToastUtils.showGenericError(getContext());
                                    return;
                                }

                                Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        ToastUtils.showToast(R.string.ui_login_merchant_sign_in_forgot_password_sent_msg);
                                    }
                                };

                                // Posts MerchantID and Email to the forgot endpoint. Success shows
                                // a confirmation toast; errors go to a plain ApiCallback.
                                ApiClient.postRequest("forgotpassword", jsonObject, "v1/customer/forgot", successListener, new ApiCallback());
                            }
                        })
                        .show();
            }
        }
    }

    @OnEditorAction
    public boolean onKeyPressedPassword(int keyCode) {
        // The Done action submits just like the button. Returning false leaves the event
        // unconsumed even after submitting.
        if (keyCode == EditorInfo.IME_ACTION_DONE) {
            onClickSignIn();
        }
        return false;
    }

    @OnTouch
    public boolean onTouchPassword(MotionEvent event) {
        // With an empty password the touch is not consumed, so the visibility toggle does nothing.
        if (passwordEditText.getText().toString().isEmpty()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the end drawable, which is always set in this class. A release counts as
            // an icon tap when its raw x reaches the field's right edge minus the icon width; for
            // example, right 1000 and width 50 accept x of 950 or more.
            if (event.getRawX() >= (passwordEditText.getRight() - passwordEditText
                    .getCompoundDrawables()[2].getBounds().width())) {
                passwordEditText.requestFocus();
                if (passwordVisible) {
                    passwordEditText.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    passwordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.hide_password_50, 0);
                    passwordVisible = false;
                } else {
                    // A null transformation method shows the text unmasked.
                    passwordEditText.setTransformationMethod(null);
                    passwordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.show_password_50, 0);
                    passwordVisible = true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected Logger getLogger() {
        return LOG;
    }

    private void attemptSignIn(final String email, String password, final boolean rememberMe) {
        // Missing arguments or a missing extra both mean going to main, matching the activity's
        // default.
        final boolean goToMain = getArguments() != null ? getArguments().getBoolean("EXTRA_SHOULD_GO_TO_MAIN", true) : true;
        startSignInRequest(goToMain, email, password, new LoginCallback() {
            @Override
            public void onSuccess() {
                hideProgress();
                // The sign-in event is tracked only when the flow does not go to main.
                if (!goToMain) {
                    CalvaFenApplication.getInstance().getAnalytics()
                            .trackEvent(new AnalyticsEvent("SIGN_IN", EventCategory.NAVIGATION, AnalyticsKeys.SIGN_IN, "", 0));
                }

                // With rememberMe the credentials are stored without asking.
                if (rememberMe) {
                    LoginHelper.storeCredentials(email, password, false);
                }

                // Asks if user want to enable fingerprint capability
                if (!getConfig().isAutoLogin() && fingerprintManager.hasEnrolledFingerprints() && fingerprintManager.isHardwareDetected()) {
                    // Without an activity no dialog can be built, so sign-in completes at once.
                    // Otherwise either button dismisses the dialog and the dismiss listener calls
                    // the host, so success is reported once, after enrolment if the user
                    // confirmed.
                    if (getActivity() != null) {
                        // Creates the alert dialog
                        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                                .setPositiveButton(R.string.fingerprint_enrollment_confirm, (dialog1, which) -> enrollFingerprint(email, password, dialog1, which))
                                .setNegativeButton(R.string.fingerprint_enrollment_cancel, null)
                                .setView(R.layout.dialog_fingerprint_enrollment)
                                .setCancelable(false)
                                .create();
                        // Shows the dialog
                        dialog.show();
                        // Continues the sign in once the dialog is dismissed
                        dialog.setOnDismissListener(this::onDialogDismissed);
                    } else {
                        host.onSignInSucceeded();
                    }
                } else {
                    host.onSignInSucceeded();
                }
            }

            // Enrolls fingerprint on click action
            private void enrollFingerprint(String email, String password, DialogInterface dialog, int which) {
                // Runs when the user confirms: it stores the credentials whatever rememberMe was
                // and marks fingerprint as enrolled.
                LoginHelper.storeCredentials(email, password, false);
                FeatureFlags.setFlag(FeatureFlag.IS_FINGERPRINT_ENROLLED, true);
            }

            // Continues sign in on dialog dismissed
            private void onDialogDismissed(DialogInterface dialog) {
                host.onSignInSucceeded();
            }

            @Override
            public void onFailure() {
                // Only a toast and hiding progress; the host is not told, so the user stays on the
                // form.
                ToastUtils.showToast(R.string.ui_login_merchant_sign_in_invalid_login_err);
                hideProgress();
            }
        });
        // Sets the signing-in title once the request has been started; nothing in this class sets
        // it back.
        setTitle(R.string.ui_login_merchant_sign_in_signing_in_msg);
    }

    private void startSignInRequest(final boolean goToMain, String email, String password, final LoginCallback callback) {
        // Keeps the request id for onPause. A server error shows the server's message and other
        // failures show a default error; both hide progress. goToMain is passed on to LoginHelper.
        pendingRequestId = LoginHelper.loginMerchant(getContext(), email, password, callback,
                new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        ToastUtils.showMessage(error.getMessage());
                        hideProgress();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        ToastUtils.showDefaultError();
                        hideProgress();
                    }
                }
        , goToMain);
    }

    /**
     * Callbacks the hosting activity must implement; onAttach rejects any other activity.
     */
    public interface SignInHost {
        void onSignInSucceeded();

        void onSignUpRequested();

        void onGuestCheckoutRequested();
    }

    public static SignInFragment newInstanceWithCheckout(boolean showCheckoutOptions) {
        // Sets only the checkout option. EXTRA_SHOULD_GO_TO_MAIN is absent, so attemptSignIn
        // treats it as true.
        final Bundle args = new Bundle();
        args.putBoolean("EXTRA_SHOULD_SHOW_CHECKOUT_OPTIONS", showCheckoutOptions);

        final SignInFragment fragment = new SignInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SignInFragment newInstance(boolean showCheckoutOptions, boolean goToMain){
        final Bundle args = new Bundle();
        args.putBoolean("EXTRA_SHOULD_SHOW_CHECKOUT_OPTIONS", showCheckoutOptions);
        args.putBoolean("EXTRA_SHOULD_GO_TO_MAIN", goToMain);
        final SignInFragment fragment = new SignInFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
