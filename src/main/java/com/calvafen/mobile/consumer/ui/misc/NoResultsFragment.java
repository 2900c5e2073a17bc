/*
 * Builds a screen from a server layout and runs its form buttons. onViewCreated fetches the layout
 * by id. onLayoutLoaded turns each cell into views inside content and fills formFields, which
 * every later action reads. onAction validates the required fields, collects their values and
 * starts one backend call. That call ends in the shared progress and error handling and in
 * notifyListener or a finish of the activity.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.helpers.LayoutViewBuilder;
import com.calvafen.mobile.consumer.helpers.PresetsConfig;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoginRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoginResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.ui.base.AbstractBaseActivity;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;
import com.calvafen.mobile.consumer.views.form.FormField2;
import com.calvafen.mobile.consumer.views.form.RequiredFormElement;
import com.calvafen.mobile.consumer.views.form.button.ButtonConfig;
import com.calvafen.mobile.consumer.views.form.button.ButtonForm;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page built from a config layout fetched by its id: empty search results, the empty closet, and
 * the config-driven sign-in, sign-up, complete-profile and forgot-password pages, and a product's
 * review form. The layout answer has "LayoutJSON" (the cells, as an array or as the text of one)
 * and optional "LayoutOptions". Form buttons act here: login, sign-up and profile completion are
 * sent to the backend and their outcome goes to the hosting activity (LayoutFragmentListener); a
 * review is sent as the review of the page's product, and the page closes once it is kept.
 */
public class NoResultsFragment extends Fragment implements ButtonForm.ActionListener {

    private static final Logger LOG = new Logger(NoResultsFragment.class);

    /**
     * Bundle keys written by newInstance and read back in onViewCreated, onLayoutLoaded, onAction
     * and the submit methods.
     */
    private static final String ARG_LAYOUT_ID = "ARG_LAYOUT_ID";
    private static final String ARG_PRODUCT_JSON = "ARG_PRODUCT_JSON";
    private static final String ARG_FIRE_ANALYTICS = "ARG_FIRE_ANALYTICS";
    private static final String ARG_CONTINUE_AS_GUEST = "ARG_CONTINUE_AS_GUEST";

    /**
     * The layout path; the id is its last segment.
     */
    private static final String LAYOUT_PATH = "v1/layout/";

    /**
     * Implemented by an activity that shows sign-in style layouts.
     */
    public interface LayoutFragmentListener {
        /**
         * A form action finished. loginResponse is set only for a login.
         */
        void onLoginResult(@Nullable LoginResponse loginResponse, ButtonConfig.Action action, EventAction event);
    }

    private LinearLayout content;
    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * Filled by the layout builder and keyed by field. Insertion order matters: login takes the
     * first email or user field as the username, and requestPasswordReset takes the last email
     * field that has a value.
     */
    private final Map<String, FormField2> formFields = new LinkedHashMap<>();

    /**
     * @param productJson the product the page is about (a review form), or null
     * @param shouldFireAnalytics the page is tracked as a screen when it loads
     * @param continueAsGuest a "continue as guest" button goes on to the main screen
     */
    public static NoResultsFragment newInstance(String layoutId, String productJson,
                                                boolean shouldFireAnalytics, boolean continueAsGuest) {
        Bundle args = new Bundle();
        args.putString(ARG_LAYOUT_ID, layoutId);
        args.putString(ARG_PRODUCT_JSON, productJson);
        args.putBoolean(ARG_FIRE_ANALYTICS, shouldFireAnalytics);
        args.putBoolean(ARG_CONTINUE_AS_GUEST, continueAsGuest);
        NoResultsFragment fragment = new NoResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A review page: it is not tracked as a screen, and a guest button only finishes the activity.
     */
    public static NoResultsFragment newInstanceWithProduct(String layoutId, String productJson) {
        return newInstance(layoutId, productJson, false, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three views are kept in fields because the asynchronous layout and form callbacks
        // update them later.
        View view = inflater.inflate(R.layout.fragment_layout, container, false);
        content = (LinearLayout) view.findViewById(R.id.layout_content);
        progressBar = (ProgressBar) view.findViewById(R.id.layout_progress);
        messageView = (TextView) view.findViewById(R.id.layout_message);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects the arguments set by newInstance; a null or empty id shows the message without
        // any request.
        String layoutId = getArguments().getString(ARG_LAYOUT_ID);
        if (TextUtils.isEmpty(layoutId)) {
            showMessage();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The id goes raw into the first path and Uri-encoded into the fourth argument. Success
        // goes to onLayoutLoaded through the method reference.
        ApiClient.fetch(LAYOUT_PATH + layoutId, true, null, LAYOUT_PATH + Uri.encode(layoutId),
                this::onLayoutLoaded, new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        LOG.warn("Layout " + layoutId + " could not be loaded");
                        // The callback can arrive after the fragment is detached, when its views
                        // and activity are gone.
                        if (isAdded()) {
                            progressBar.setVisibility(View.GONE);
                            showMessage();
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // A failure is handled exactly like an error: the spinner is hidden and
                        // the message is shown.
                        onError(error);
                    }
                });
    }

    /**
     * Only a page of its own says that it could not be shown; inside another screen the area
     * stays empty.
     */
    private void showMessage() {
        // The message view is only made visible; it is never hidden again here.
        if (getActivity() instanceof LayoutFragmentListener) {
            messageView.setVisibility(View.VISIBLE);
        }
    }

    private void onLayoutLoaded(JSONObject response) {
        // A late answer after detaching, or an empty answer, is dropped before any view is
        // touched.
        if (!isAdded() || response == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        Activity activity = getActivity();
        MobileConfig config = MobileConfigManager.getInstance().getConfig();
        try {
            Object cells = response.opt("LayoutJSON");
            // Accepts the cells as a real array or as JSON text. For example,
            // "LayoutJSON":"[{...}]" is parsed here, and a missing key becomes "[]", which builds
            // an empty page.
            JSONArray layout = cells instanceof JSONArray ? (JSONArray) cells
                    : new JSONArray(response.optString("LayoutJSON", "[]"));
            Object options = response.opt("LayoutOptions");
            // Options follow the same rule, and missing options become "{}", so PresetsConfig
            // always gets an object.
            JSONObject layoutOptions = options instanceof JSONObject ? (JSONObject) options
                    : new JSONObject(response.optString("LayoutOptions", "{}"));

            PresetsConfig presets = new PresetsConfig(config, layoutOptions);
            content.setBackgroundColor(presets.getBackgroundColor());
            LayoutViewBuilder builder = new LayoutViewBuilder(activity, Optional.absent(),
                    CalvaFenApplication.getInstance().getAnalytics(), this, presets,
                    getArguments().getBoolean(ARG_FIRE_ANALYTICS));

            // Clearing both first keeps a rebuilt layout from mixing with fields or views from an
            // earlier one.
            formFields.clear();
            content.removeAllViews();
            for (int i = 0; i < layout.length(); i++) {
                JSONObject cell = layout.optJSONObject(i);
                // Array entries that are not objects are skipped rather than failing the whole
                // page.
                if (cell == null) {
                    continue;
                }
                // The builder adds the cell's views to content and registers its form fields in
                // formFields.
                builder.addCell(content, cell, formFields);
            }
        } catch (JSONException | RuntimeException e) {
            LOG.error("Could not build layout", e);
            showMessage();
            return;
        }

        // Tracking runs only after the whole layout was built without an exception.
        if (getArguments().getBoolean(ARG_FIRE_ANALYTICS)) {
            CalvaFenApplication.getInstance().getAnalytics().trackScreen(activity,
                    "LayoutId: " + getArguments().getString(ARG_LAYOUT_ID));
        }
    }

    /**
     * Form values by field; with a product, its id goes along as "productId".
     */
    private JSONObject collectFormValues() throws JSONException {
        JSONObject body = new JSONObject();
        for (FormField2 field : formFields.values()) {
            Map<String, Object> values = field.getFormValues();
            if (values != null) {
                // Later fields overwrite earlier ones that use the same key.
                for (Map.Entry<String, Object> value : values.entrySet()) {
                    body.put(value.getKey(), value.getValue());
                }
            }
        }
        String productJson = getArguments().getString(ARG_PRODUCT_JSON);
        if (!TextUtils.isEmpty(productJson)) {
            // Reads the lowercase "productId" key; if it is absent the value is "". Product text
            // that is not valid JSON throws, and submitForm then shows the generic error.
            body.put("productId", new JSONObject(productJson).optString("productId"));
        }
        return body;
    }

    /**
     * Every required input is checked, so each missing one shows its error.
     */
    private boolean validateForm() {
        // Not short-circuited, so every invalid field shows its own error; the toast below then
        // appears once.
        boolean valid = true;
        for (FormField2 field : formFields.values()) {
            if (field instanceof RequiredFormElement && !((RequiredFormElement) field).isValid()) {
                ((RequiredFormElement) field).showRequiredError();
                valid = false;
            }
        }
        if (!valid) {
            ToastUtils.show(R.string.fill_in_required_fields);
        }
        return valid;
    }

    @Override
    public void onAction(ButtonConfig.Action action, String url, boolean external) {
        // A button with no action is a plain link.
        if (action == null) {
            openLink(url, external);
            return;
        }
        switch (action) {
            case LOGIN:
                if (validateForm()) {
                    login();
                }
                break;
            case SIGNUP:
            case SIGNUPONLY:
            case EMAILSIGNUP:
            case COMPLETEPROFILE:
            case SAVEPROFILE:
                if (validateForm()) {
                    submitForm(action);
                }
                break;
            case FORGOTPASSWORD:
                if (validateForm()) {
                    requestPasswordReset();
                }
                break;
            case SUBMITREVIEW:
                if (validateForm()) {
                    submitReview();
                }
                break;
            case CLEARFORM:
                for (FormField2 field : formFields.values()) {
                    field.reset();
                }
                break;
            case CONTINUEGUEST:
            case HOME:
                // HOME always opens the main screen. CONTINUEGUEST does so only when the page was
                // created with continueAsGuest; otherwise it just finishes the activity.
                goToMain(action == ButtonConfig.Action.HOME || getArguments().getBoolean(ARG_CONTINUE_AS_GUEST));
                break;
            default:
                // Every other action is treated as a link to url.
                openLink(url, external);
                break;
        }
    }

    private void login() {
        String username = null;
        String password = null;
        for (FormField2 field : formFields.values()) {
            // Matching is by lowercased field name. With fields "Email", "Password" and
            // "ConfirmPassword", the username is the Email value and the password is
            // ConfirmPassword's, because the last password-named field wins. A matching field with
            // a null value leaves username null, so the next matching field can still set it.
            String name = field.getField() != null ? field.getField().toLowerCase() : "";
            Object value = field.getValue();
            if (name.contains("password")) {
                password = value != null ? value.toString() : null;
            } else if (username == null && (name.contains("email") || name.contains("user"))) {
                username = value != null ? value.toString() : null;
            }
        }
        // Both the success lambda and formErrorCallback hide the spinner again.
        showProgress(true);
        ApiClient.login(new LoginRequest(username, password), response -> {
            showProgress(false);
            // A null answer shows the generic error and leaves the host unnotified.
            if (response == null) {
                ToastUtils.show(R.string.ui_misc_generic_err);
                return;
            }
            // LoginHelper handles the response first; only then does the host get it with the
            // SIGN_IN event.
            LoginHelper.handleLoginResponse(response);
            notifyListener(response, ButtonConfig.Action.LOGIN, EventAction.SIGN_IN);
        }, formErrorCallback);
    }

    private void submitForm(final ButtonConfig.Action action) {
        JSONObject body;
        try {
            body = collectFormValues();
        } catch (JSONException e) {
            ToastUtils.show(R.string.ui_misc_generic_err);
            return;
        }
        showProgress(true);
        // The response is not inspected. The host gets SIGN_UP_COMPLETE only for SIGNUP, and a
        // null event for the other profile actions.
        LoginHelper.signUp(body, response -> {
            showProgress(false);
            notifyListener(null, action, action == ButtonConfig.Action.SIGNUP
                    ? EventAction.SIGN_UP_COMPLETE : null);
        }, formErrorCallback);
    }

    /**
     * The form's values, as the review service takes them, for the product the page is about.
     */
    private void submitReview() {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (FormField2 field : formFields.values()) {
            Map<String, Object> values = field.getFormValues();
            if (values != null) {
                // putAll lets a later field replace an earlier field's value for the same key.
                fields.putAll(values);
            }
        }
        String productId;
        try {
            // A null or absent product argument becomes "{}", so productId is "". Here the key
            // read is "ProductID". An empty string argument throws, which shows the generic error.
            productId = new JSONObject(getArguments().getString(ARG_PRODUCT_JSON, "{}")).optString("ProductID");
        } catch (JSONException e) {
            ToastUtils.show(R.string.ui_misc_generic_err);
            return;
        }
        showProgress(true);
        // Customer and session ids are passed as null when there is no logged-in session.
        CalvaFenApplication.getComponent().getReviewRepository().submitReviewFields(fields,
                SessionManager.getCustomerId().orNull(), LoginHelper.getSessionIdOrNull(), productId, response -> {
                    showProgress(false);
                    // When the review was not kept, the page stays open so the user can try again.
                    if (!response.getReviewSubmitted()) {
                        ToastUtils.showToast(R.string.ui_submit_review_error);
                        return;
                    }
                    ToastUtils.showToast(R.string.ui_submit_review_success);
                    // The activity may be gone by the time the answer arrives.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }, formErrorCallback);
    }

    /**
     * Sends the reset mail to the address typed into the form.
     */
    private void requestPasswordReset() {
        String email = null;
        // The last email-named field with a non-null value wins. With none, Email is null, and
        // org.json's put with a null value leaves the key out of the body.
        for (FormField2 field : formFields.values()) {
            if (field.getField() != null && field.getField().toLowerCase().contains("email")
                    && field.getValue() != null) {
                email = field.getValue().toString();
            }
        }
        JSONObject body = new JSONObject();
        try {
            body.put("MerchantID", getString(R.string.merchant_id));
            body.put("Email", email);
        } catch (JSONException e) {
            return;
        }
        showProgress(true);
        // On success the user is told the mail was sent; notifyListener then does not finish a
        // non-listener host for FORGOTPASSWORD.
        ApiClient.postRequest("forgotpassword", body, "v1/customer/forgot", response -> {
            showProgress(false);
            ToastUtils.showToast(R.string.ui_login_merchant_sign_in_forgot_password_sent_msg);
            notifyListener(null, ButtonConfig.Action.FORGOTPASSWORD, null);
        }, formErrorCallback);
    }

    /**
     * Shared by all four form calls. It hides the spinner and prefers the server's message,
     * falling back to the generic error when there is no error or its message is empty.
     */
    private final ApiCallback formErrorCallback = new ApiCallback() {
        @Override
        public void onError(ApiError error) {
            showProgress(false);
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                ToastUtils.show(error.getMessage());
            } else {
                ToastUtils.show(R.string.ui_misc_generic_err);
            }
        }

        @Override
        public void onFailure(ApiError error) {
            onError(error);
        }
    };

    private void showProgress(boolean show) {
        // The progress bar is null before onCreateView has run.
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A LayoutFragmentListener host decides what happens next. Any other host is finished, except
     * after a password reset, which keeps the user on the page.
     */
    private void notifyListener(LoginResponse response, ButtonConfig.Action action, EventAction event) {
        if (getActivity() instanceof LayoutFragmentListener) {
            ((LayoutFragmentListener) getActivity()).onLoginResult(response, action, event);
        } else if (getActivity() != null && action != ButtonConfig.Action.FORGOTPASSWORD) {
            getActivity().finish();
        }
    }

    /**
     * Leaves the page: to the main screen when asked, else back.
     */
    private void goToMain(boolean toMain) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Only an AbstractBaseActivity can start the main screen; the activity is finished either
        // way.
        if (toMain && activity instanceof AbstractBaseActivity) {
            LoginHelper.startMainActivity((AbstractBaseActivity) activity);
        }
        activity.finish();
    }

    private void openLink(String url, boolean external) {
        // An empty url, or no activity to start from, does nothing.
        if (TextUtils.isEmpty(url) || getActivity() == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent;
        // The app's own scheme becomes an in-app screen through DeepLink. Otherwise an external
        // link goes to whatever app handles ACTION_VIEW, and any other link opens in
        // WebViewActivity.
        if (DeepLink.SCHEME.equalsIgnoreCase(uri.getScheme())) {
            intent = DeepLink.fromUri(uri).toIntent(getActivity());
        } else if (external) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else {
            intent = WebViewActivity.createIntentForUrl(getActivity(), url);
        }
        // A deep link that yields no intent is ignored.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
