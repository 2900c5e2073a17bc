/*
 * Signs a customer in or up and turns the server's answer into app-wide state held on the
 * application instance: cart, wishlist, addresses, cards, loyalty, profile, session and cookies.
 * Both login paths, the merchant login and the saved-credential login, hand a successful answer to
 * handleLoginResponse. A sign-up answer goes through the same method. handleLoginResponse resets
 * the old cart and wishlist before loading the new data. The saved-credential path reads the login
 * id, password and token from FeatureFlags and writes them back through storeCredentials after a
 * successful login. The remaining methods read the stored profile and loyalty data, mostly to fill
 * ':ps_' placeholders in display text before it is bound to views.
 */
package com.calvafen.mobile.consumer.login;

import static com.calvafen.mobile.consumer.CalvaFenApplication.getInstance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.FeatureFlags.FeatureFlag;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.login.callbacks.LoginCallback;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiSuccessListener;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddAddressResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddCardResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CookieModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerProfileModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoginRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoginResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyProfileModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyRewardsModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SignUpResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.WishlistResponse;
import com.calvafen.mobile.consumer.ui.base.AbstractBaseActivity;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.util.CurrencyFormatter;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsTypes;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.v2.core.ViewTextBinder;
import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.collection.model.CollectionOverview;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    private static final Logger LOGGER = new Logger(LoginHelper.class);

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private LoginHelper() {
    }

    /**
     * Applies a login or sign-up answer to the application. The order matters: old cart and
     * wishlist state is cleared first, so nothing from a previous account survives. The completion
     * flags are set last, so anything that reacts to them sees the fully loaded account.
     */
    public static void handleLoginResponse(LoginResponse response) {
        CartStore.reset();
        getInstance().getWishlistManager().reset();

        if (response.getLoginMessage() != null) {
            ToastUtils.show(response.getLoginMessage());
        }

        // A config sent with the login replaces the current mobile config before anything below
        // reads it. This includes the isCollectionsEnabled check further down.
        JsonObject mobileConfig = response.getMobileConfig();
        if (mobileConfig != null) {
            try {
                // The flag is set before the update is attempted, so it stays true even if the
                // JSON fails to parse.
                CalvaFenApplication.loginConfigReceived = true;
                MobileConfigManager.getInstance().update(new JSONObject(mobileConfig.toString()));
            } catch (JSONException e) {
                // We can't fix this, so just continue
            }

            // Runs whether or not the update succeeded, so on a parse failure the manager's
            // existing config is applied again.
            getInstance().applyMobileConfig(MobileConfigManager.getInstance().getConfig());
        }

        // Stored without a presence check. The loyalty readers below therefore check for both null
        // and absent.
        getInstance().setLoyaltyProfile(response.getLoyaltyProfile());

        // The customer id and the analytics user id are set only when the answer carries a
        // profile. Otherwise the values from before are left untouched.
        if (response.getProfile().isPresent()) {
            setProfile(response.getProfile());
            setCustomerId(response.getProfile().get().getCustomerId());

            if (getInstance().getAnalyticsManager().getTracker() != null) {
                getInstance().getAnalyticsManager().getTracker().setUserId(response.getProfile().get().getCustomerId());
            }
        }

        SessionManager.startSession(response.getSessionId(), response.getSessionLifetime());
        getInstance().setCustomerGroups(response.getCustomerGroups());
        getInstance().setShouldUpdateLoyalty(response.shouldUpdateLoyalty());

        setCookies(response.getCookieList());

        getInstance().setIncompleteProfile(response.isIncompleteProfile());

        // Sync the cart returned with the login, if any
        if (response.getCartProductList().isPresent()) {
            syncCart(response.getCartProductList().get());
            getInstance().cartSyncedOnLogin = true;
        }

        // A wishlist embedded in the answer is used directly. Otherwise it is fetched, but only
        // when a session id is available.
        if (response.getWishListProducts() != null) {
            getInstance().getWishlistManager().setWishlistProducts(response.getWishListProducts());
        } else if (getOptionalSessionId().isPresent()) {
            getInstance().getWishlistManager().fetchWishlist(getOptionalSessionId().get(),
                    new WishlistListener(null, response1 -> handleWishlist(response1)), new ApiCallback());
        }

        final AddressBook addressBook = getInstance().getAddressBook();

        // Addresses are loaded before cards because the card update is built with the address
        // book's current list.
        if (response.getAddressList() != null) {
            addressBook.updateAddresses(new AddAddressResponse(response.getAddressList()));
        }

        if (response.getCardList() != null) {
            getInstance().getCardManager().updateCards(new AddCardResponse(response.getCardList(), addressBook.getAddressList2()));
        }

        // Collections are fetched only when the config enables them and a session id exists. The
        // config here is the one just updated from the login answer.
        if (MobileConfigManager.getInstance().getConfig().isCollectionsEnabled() && getOptionalSessionId().isPresent()) {
            getInstance().getCollectionManager().fetchCollections(getOptionalSessionId().get(),
                    new ApiSuccessListener<CollectionOverview>(null,
                            overview -> handleCollectionOverview(overview)),
                    new ApiCallback());
        }

        getInstance().loginDataLoaded = true;
        getInstance().notifyAccountChanged();
        getInstance().setLoginComplete(true);
    }

    /**
     * Logs in with a typed user name and password. It returns whatever ApiClient.login returns.
     * When remember is true, context must be an AbstractBaseActivity, because it is cast to one in
     * order to restart the main screen.
     */
    public static String loginMerchant(final Context context, String username, String password,
            final LoginCallback callback, final ApiCallback errorCallback, final boolean remember) {
        LOGGER.log("Sending merchant login request");

        return ApiClient.login(new LoginRequest(username, password), new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                // A null answer counts as a failed login. It goes to errorCallback as an
                // INVALID_LOGIN error rather than to callback.onInvalidLogin.
                if (response != null) {
                    handleLoginResponse(response);
                    if (remember) {
                        startMainActivity((AbstractBaseActivity) context);
                    }
                    // Runs after the main activity has been started, so the caller's success
                    // handling happens once the new task is already launched.
                    callback.onSuccess();
                } else {
                    errorCallback.onError(new ApiError("INVALID_LOGIN", "Please Try Again"));
                }
            }
        }, new ApiCallback() {
            @Override
            public void handleError(ApiError error) {
                // Only the INVALID_LOGIN code is routed to the login callback. Every other server
                // error goes to errorCallback unchanged.
                if (error.getCode().equals("INVALID_LOGIN")) {
                    callback.onInvalidLogin();
                } else {
                    errorCallback.onError(error);
                }
            }
        });
    }

    /**
     * Logs in again with the credentials saved in FeatureFlags. A saved token is preferred over
     * the saved password. When error is non-null and errorCallback is given, a failure is reported
     * as that error instead of the server's own.
     */
    public static String login(final ApiError error, final Response.Listener<LoginResponse> listener, final ApiCallback errorCallback) {
        // The config can require the local cart to be cleared before a login starts.
        if (MobileConfigManager.getInstance().getConfig().shouldClearCartBeforeLogin()) {
            CartStore.clearLocal();
        }


        // Login-in-progress is set here and reset to null in both the success and the failure
        // handler.
        getInstance().setLoginInProgress(true);

        final String email = FeatureFlags.getLoginId();
        final String password = FeatureFlags.getSavedPassword();
        final String encryptedPassword = FeatureFlags.getSavedToken();

        // A token counts as present only when it is non-null and non-empty. For example, a stored
        // empty string falls back to the password.
        final boolean useEncrypted = encryptedPassword != null && !encryptedPassword.isEmpty();

        // Reports the caller's error, if one was given, in place of the failure itself
        ApiCallback failureCallback = new ApiCallback(true) {
            @Override
            public void onError(ApiError fail) {
                // Routing onError into handleError makes both entry points clear the in-progress
                // flag and report the error the same way.
                handleError(fail);
            }

            @Override
            public void handleError(ApiError fail) {
                getInstance().setLoginInProgress(null);
                if (errorCallback != null && error != null) {
                    errorCallback.onError(error);
                } else if (errorCallback != null) {
                    errorCallback.onError(fail);
                }
            }
        };

        Response.Listener<LoginResponse> successListener = new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                getInstance().setLoginInProgress(null);
                handleLoginResponse(response);

                // The credential stored back is the one the login was made with: the token when
                // useEncrypted is true, otherwise the saved password.
                String chosenPassword;

                if (useEncrypted) {
                    chosenPassword = encryptedPassword;
                } else {
                    chosenPassword = password;
                }

                // useEncrypted also selects the key the credential is stored under (see
                // storeCredentials).
                storeCredentials(email, chosenPassword, useEncrypted);

                getInstance().getAnalyticsManager().logEvent(new AnalyticsEvent("SIGN_IN", EventCategory.NAVIGATION,
                        AnalyticsTypes.Action.SIGN_IN, getEmail(), 0));

                if (listener != null) {
                    listener.onResponse(response);
                }

                if (errorCallback != null && error != null) {
                    errorCallback.onError(new ApiError("", getInstance().getString(R.string.ui_misc_generic_err)));
                }
            }
        };

        MobileConfig config = MobileConfigManager.getInstance().getConfig();

        // A stored token is sent as a map to the token login instead of the email and password
        if (config != null && config.getTokenLoginConfig() != null && useEncrypted) {

            try {
                // The saved token is JSON text parsed into a string-keyed map. That map is sent in
                // place of the email and password.
                Map<String, Object> map = (new Gson()).fromJson(encryptedPassword,
                        new TypeToken<HashMap<String, Object>>() {
                        }.getType());

                if (map != null) {
                    getInstance().getAccountService().loginWithToken(map, successListener, failureCallback);
                    // The token call's own return value is not passed on, so this path returns an
                    // empty string.
                    return "";
                }
            } catch (JsonSyntaxException ignored) {
            }

            // A token that fails to parse, or that parses to null, is deleted. This way the next
            // attempt does not reuse it. The failure is then reported through the usual failure
            // path.
            FeatureFlags.remove(FeatureFlags.KEY_SAVED_TOKEN);
            failureCallback.onError(new ApiError("", "Please Try Again"));

            return "";
        }
        // Plain login with the saved email and password, used whenever the token branch is not
        // taken.
        return ApiClient.login(new LoginRequest(email, password), successListener, failureCallback);
    }

    /**
     * Stores the login's cart products and syncs with the server only when the application then
     * holds a non-empty cart. For example, an empty list from the login answer skips the sync
     * call.
     */
    private static void syncCart(List<Product2> carts) {
        CartStore.setCartProducts(carts);
        if (getInstance().getCartProducts().isEmpty()) {
            return;
        }

        CartStore.sync();
    }

    private static void handleWishlist(WishlistResponse response) {
    }

    /**
     * Wishlist fetch listener. Its onResponse runs the parent's handling first, then notifies
     * account listeners and marks the wishlist as loaded.
     */
    private static class WishlistListener extends ApiSuccessListener<WishlistResponse> {


        public WishlistListener(Activity activity, Response.Listener<WishlistResponse> listener) {
            super(activity, listener);
        }

        @Override
        public void onResponse(WishlistResponse response) {
            handleWishlistResponse(response);
        }

        public void handleWishlistResponse(WishlistResponse response) {
            super.onResponse(response);

            getInstance().notifyAccountChanged();
            getInstance().setWishlistLoaded(true);
        }
    }

    private static void handleCollectionOverview(CollectionOverview collectionOverview) {

    }

    /**
     * Adds a psDevice object to the caller's body before sending the sign-up. The object always
     * carries deviceOS "ANDROID", plus the push token when one exists. The body is modified in
     * place.
     */
    public static String signUp(JSONObject body, Response.Listener<SignUpResponse> listener,
            ApiCallback errorCallback) {
        LOGGER.log("Signing user up");

        JSONObject psDevice = new JSONObject();
        try {
            psDevice.put("deviceOS", "ANDROID");
            if (BuildEnvironment.getPushToken().isPresent()) {
                psDevice.put("token", BuildEnvironment.getPushToken().get());
            }
            // If building the device object throws JSONException, the exception is ignored. The
            // sign-up is still sent, possibly without psDevice.
            body.put("psDevice", psDevice);
        } catch (JSONException e) {
        }

        return ApiClient.signUp(body.toString(), listener, errorCallback);
    }

    public static void clearSession() {
        getInstance().logout();
    }

    /**
     * Returns an empty string rather than null when no profile is loaded. The null check guards
     * against an Optional field that was never set.
     */
    public static String getEmail() {
        if (getInstance().getCustomerProfile() != null && getInstance().getCustomerProfile().isPresent()) {
            return getInstance().getCustomerProfile().get().getEmail();
        }
        return "";
    }

    public static Optional<String> getFirstName() {
        if (getInstance().getCustomerProfile() != null && getInstance().getCustomerProfile().isPresent()) {
            return getInstance().getCustomerProfile().get().getFirstName();
        }
        return Optional.absent();
    }

    public static Optional<String> getLastName() {
        if (getInstance().getCustomerProfile() != null && getInstance().getCustomerProfile().isPresent()) {
            return getInstance().getCustomerProfile().get().getLastName();
        }
        return Optional.absent();
    }

    /**
     * The phone is wrapped with fromNullable, so a profile with no mobile number also yields
     * absent.
     */
    public static Optional<String> getPhoneMobile() {
        if (getInstance().getCustomerProfile() != null && getInstance().getCustomerProfile().isPresent()) {
            return Optional.fromNullable(getInstance().getCustomerProfile().get().getPhoneMobile());
        }
        return Optional.absent();
    }

    /**
     * The loyalty account's id, which loyalty redemption is made against.
     */
    public static Optional<String> getAccountId() {
        return getLoyaltyId();
    }

    /**
     * A completed sign-up answers like a login, so the new account is signed in.
     */
    public static void handleSignUpResponse(SignUpResponse response) {
        handleLoginResponse(response);
    }

    /**
     * Optional.of fails on a null id, so the login answer's profile must carry a customer id.
     */
    private static void setCustomerId(String customerId) {
        getInstance().setCustomerId(Optional.of(customerId));
    }

    private static void setProfile(Optional<CustomerProfileModel> profile) {
        getInstance().setCustomerProfile(profile);
    }

    /**
     * Three views of the same session id: an empty string, an Optional, or null when none exists.
     */
    public static String getSessionId() {
        return getInstance().getSessionId().isPresent() ?  getInstance().getSessionId().get() : "";
    }

    public static Optional<String> getOptionalSessionId() {
        return getInstance().getSessionId();
    }

    public static String getSessionIdOrNull() {
        return getInstance().getSessionId().isPresent() ?  getInstance().getSessionId().get() : null;
    }

    /**
     * Absent when no loyalty profile is stored, or when the stored profile has no loyalty id.
     */
    public static Optional<String> getLoyaltyId() {
        Optional<LoyaltyProfileModel> profile = getInstance().getLoyaltyProfile();
        if (profile == null || !profile.isPresent()) {
            return Optional.absent();
        }

        return Optional.fromNullable(profile.get().getLoyaltyId());
    }

    /**
     * An empty string when there is no loyalty profile. Otherwise it reads the current tier's name
     * directly.
     */
    public static String getLoyaltyTierName() {
        Optional<LoyaltyProfileModel> profile = getInstance().getLoyaltyProfile();
        if (profile == null || !profile.isPresent()) {
            return "";
        }

        return profile.get().getCurrentTier().getName();
    }

    public static List<CookieModel> getCookies() {
        return getInstance().getCookies();
    }

    public static void setCookies(List<CookieModel> cookies) {
        getInstance().setCookies(cookies);
    }

    /**
     * Starts the main screen as the root of a new task. CLEAR_TASK together with NEW_TASK removes
     * the existing activities, so Back does not return to the login screens. The extras open it as
     * the first activity on tab 0.
     */
    public static void startMainActivity(AbstractBaseActivity context) {
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("com.calvafen.isFirstActivity", true);
        i.putExtra("TabNumber", 0);
        context.startActivity(i);
    }

    /**
     * When a user is logged in, the text is resolved against the stored profile and loyalty data
     * and bound to views under parent. When no user is logged in, the raw template is bound
     * instead. Returns the resolved text, or whatever bindTemplate returns.
     */
    public static String fillViewPlaceholders(String s, View parent) {
        if (SessionManager.isLoggedIn()) {
            String formatted = resolvePlaceholders(s);
            ViewTextBinder.bindText(parent, formatted);

            // Cards are bound only when a session id exists.
            if (getInstance().getSessionId().isPresent()) {

                ViewTextBinder.bindCards(getInstance().getCardManager(),
                        getInstance().getSessionId().get(),
                        parent, formatted);
            }

            String loyaltyId;
            if (LoginHelper.getOptionalSessionId().isPresent()) {
                loyaltyId = LoginHelper.getOptionalSessionId().get();
            } else {
                loyaltyId = FeatureFlags.getFlagValue(FeatureFlag.LOYALTY_ID);
            }

            // Loyalty binding is skipped for a null or empty id. The wishlist and address binders
            // below still run with the same id.
            if (!TextUtils.isEmpty(loyaltyId)) {
                ViewTextBinder.bindLoyalty(getInstance().getLoyaltyManager(), loyaltyId, parent, formatted);
            }

            ViewTextBinder.bindWishlist(getInstance().getWishlistManager(), loyaltyId, parent, formatted);
            ViewTextBinder.bindAddresses(getInstance().getAddressBook(), loyaltyId, parent, formatted);

            return formatted;
        } else {
            return ViewTextBinder.bindTemplate(parent, s);
        }
    }

    /**
     * Replaces every known ':ps_' placeholder with data from the stored customer and loyalty
     * profiles. Without a loyalty profile, a new default LoyaltyProfileModel is used, so loyalty
     * placeholders still get that model's values. Longer placeholders are always replaced before
     * any shorter one that is their prefix. For example, ':ps_num_rewards_total_2' must go before
     * ':ps_num_rewards_total', which must go before ':ps_num_rewards'. Otherwise the short form
     * would cut into the long one.
     */
    public static String resolvePlaceholders(String s) {
        LoyaltyProfileModel loyalty;
        String firstName = "";
        String lastName = "";

        Optional<CustomerProfileModel> custOpt = getInstance().getCustomerProfile();
        if (custOpt.isPresent() && custOpt.get().getFirstName().isPresent()) {
            firstName = getInstance().getCustomerProfile().get().getFirstName().get();
        }

        if (custOpt.isPresent() && custOpt.get().getLastName().isPresent()) {
            lastName = getInstance().getCustomerProfile().get().getLastName().get();
        }

        if (getInstance().getLoyaltyProfile().isPresent()) {
            loyalty = getInstance().getLoyaltyProfile().get();
        } else {
            loyalty = new LoyaltyProfileModel();
        }

        int pointsToReward = loyalty.getNextRewardPoints();
        // -1 from the model is shown as 0 points to the next reward.
        if (pointsToReward == -1) {
            pointsToReward = 0;
        }

        BigDecimal totalRewards = BigDecimal.ZERO;

        if (loyalty.getTotalCashRewards() != null) {
            totalRewards = loyalty.getTotalCashRewards();
        }

        // The _no_dec form is formatted with zero decimals in the app currency. The plain total
        // uses formatAmount.
        s = replaceAllOccurrences(s, ":ps_num_cash_rewards_total_no_dec",
                CurrencyFormatter.format(totalRewards, getInstance().getCurrency(null), 0));


        s = replaceAllOccurrences(s, ":ps_num_cash_rewards_total",
                CurrencyFormatter.formatAmount(totalRewards));


        s = replaceAllOccurrences(s, ":ps_num_cash_rewards", Integer.toString(loyalty.
                getCashRewardsList().size()));


        // This total is summed from the individual rewards list. The _2 placeholders below use the
        // model's own total instead. For example, rewards of 5 and 10 give 15 for
        // ':ps_num_rewards_total'.
        BigDecimal rewardsTotal = BigDecimal.ZERO;
        for (LoyaltyRewardsModel reward : loyalty.getRewardsList()) {
            rewardsTotal = rewardsTotal.add(new BigDecimal(reward.getAmount()));
        }

        s = replaceAllOccurrences(s, ":ps_num_rewards_total_2_no_dec",
                CurrencyFormatter.format(loyalty.getTotalRewards(), getInstance().getCurrency(null), 0));

        s = replaceAllOccurrences(s, ":ps_num_rewards_total_2",
                CurrencyFormatter.formatAmount(loyalty.getTotalRewards()));

        s = replaceAllOccurrences(s, ":ps_num_rewards_total",
                CurrencyFormatter.formatAmount(rewardsTotal));

        // From here, replaceAll treats the placeholder as a regex and the value as a replacement
        // string. This differs from replaceAllOccurrences, which is literal.
        s = s.replaceAll(":ps_num_rewards", String.valueOf(loyalty.getRewardsList().size()));

        s = s.replaceAll(":ps_points_to_next_reward", String.valueOf(pointsToReward));

        s = s.replaceAll(":ps_account_number", loyalty.getAccountNumber());
        s = s.replaceAll(":ps_points_to_next_tier", String.valueOf(loyalty.getRemainingNextTierPoints()));
        s = s.replaceAll(":ps_current_loyalty_tier_name", loyalty.getCurrentTier().getName());
        s = s.replaceAll(":ps_next_loyalty_tier_name", loyalty.getNextTier().getName());
        s = s.replaceAll(":ps_current_loyalty_tier_display", loyalty.getCurrentTier().getDisplay());
        s = s.replaceAll(":ps_next_loyalty_tier_display", loyalty.getNextTier().getDisplay());
        s = s.replaceAll(":ps_current_tier_date",
                getInstance().formatDate(loyalty.getCurrentTier().getMemberSinceDate()));
        s = s.replaceAll(":ps_current_tier_expiry_date",
                getInstance().formatDate(loyalty.getCurrentTier().getMembershipExpiryDate()));
        s = replaceAllOccurrences(s, ":ps_points_total_to_next_tier", String.valueOf(loyalty.
                getNextTier().getPoints()));
        s = replaceAllOccurrences(s, ":ps_current_loyalty_tier_title", loyalty.getCurrentTier().getTitle());
        s = replaceAllOccurrences(s, ":ps_current_loyalty_tier_subtitle", loyalty.getCurrentTier().getSubTitle());
        s = replaceAllOccurrences(s, ":ps_next_loyalty_tier_title", loyalty.getNextTier().getTitle());
        s = replaceAllOccurrences(s, ":ps_next_loyalty_tier_subtitle", loyalty.getNextTier().getSubTitle());

        String storeCredit;

        // Store credit falls back to zero, formatted with the app currency and decimal count, so
        // the placeholder never shows an empty value.
        if (loyalty.getCurrentStoreCredit() == null) {
            storeCredit = CurrencyFormatter.format(BigDecimal.ZERO, getInstance().getCurrency(null), getInstance().getCurrencyDecimals());
        } else {
            storeCredit = CurrencyFormatter.format(loyalty.getCurrentStoreCredit(), getInstance().getCurrency(null), getInstance().getCurrencyDecimals());
        }

        while (s.contains(":ps_current_credits")) {
            s = s.replace(":ps_current_credits", storeCredit);
        }

        s = (s.replaceAll(":ps_current_reward_points", String.valueOf(loyalty.getCurrentPoints())));
        s = (s.replaceAll(":ps_total_points", String.valueOf(loyalty.getLifetimePoints())));

        // Loyalty names are used only when the customer profile gave no name. This happens after
        // the loyalty placeholders are replaced.
        String loyaltyFirstName = loyalty.getFirstName();
        if (TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(loyaltyFirstName)) {
            firstName = loyaltyFirstName;
        }
        String loyaltyLastName = loyalty.getLastName();
        if (TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(loyaltyLastName)) {
            lastName = loyaltyLastName;
        }

        String email = getEmail();
        // With no email, ':ps_email' is left in the text rather than blanked.
        if (!TextUtils.isEmpty(email)) {
            s = s.replaceAll(":ps_email", Matcher.quoteReplacement(email));
        }

        // quoteReplacement makes a '$' or '\' inside a name or email appear literally instead of
        // being read as a group reference.
        s = s.replaceAll(":ps_first_name", Matcher.quoteReplacement(firstName));
        s = s.replaceAll(":ps_last_name", Matcher.quoteReplacement(lastName));
        s = s.replaceAll(":ps_customer_name", Matcher.quoteReplacement(getInstance().getResources().getString(R.string.customer_name_display, firstName, lastName)));

        // Profile placeholders are replaced only when a customer profile exists. A profile without
        // an address blanks every address placeholder. Country code is replaced before country
        // because ':ps_profile_country' is its prefix.
        if (custOpt.isPresent()) {
            s = s.replaceAll(":ps_profile_home_phone_number", custOpt.get().getPhoneHome() != null ? custOpt.get().getPhoneHome() : "");
            CustomerProfileModel profile = custOpt.get();
            s = s.replaceAll(":ps_gender", !TextUtils.isEmpty(profile.getGender()) ? profile.getGender() : "");
            s = s.replaceAll(":ps_birthday", !TextUtils.isEmpty(profile.getBirthday()) ? profile.getBirthday() : "");

            if (profile.getAddress() != null) {
                CustomerAddressModel address = profile.getAddress();

                s = s.replaceAll(":ps_profile_country_code", address.getCountryCode() != null ? address.getCountryCode() : "");
                s = s.replaceAll(":ps_profile_country", address.getCountry() != null ? address.getCountry() : "");
                s = s.replaceAll(":ps_profile_addressline1", address.getAddressLine1() != null ? address.getAddressLine1() : "");
                s = s.replaceAll(":ps_profile_addressline2", address.getAddressLine2().isPresent() ? address.getAddressLine2().get() : "");
                s = s.replaceAll(":ps_profile_city", address.getCity() != null ? address.getCity() : "");
                s = s.replaceAll(":ps_profile_state", address.getState() != null ? address.getState() : "");
                s = s.replaceAll(":ps_profile_zip", address.getPostalCode() != null ? address.getPostalCode() : "");
                s = s.replaceAll(":ps_profile_address_phone_number", address.getPhone().isPresent() ? address.getPhone().get() : "");

            } else {
                s = s.replaceAll(":ps_profile_country_code", "");
                s = s.replaceAll(":ps_profile_country", "");
                s = s.replaceAll(":ps_profile_addressline1", "");
                s = s.replaceAll(":ps_profile_addressline2", "");
                s = s.replaceAll(":ps_profile_city", "");
                s = s.replaceAll(":ps_profile_state", "");
                s = s.replaceAll(":ps_profile_zip", "");
                s = s.replaceAll(":ps_profile_address_phone_number", "");
            }
        }

        // Captures the shortest id that ends at an underscore not followed by a word character.
        // For example, ':ps_loyalty_custom_shoe_size_ today' cannot stop at 'shoe' because 's'
        // follows that underscore, so the id is 'shoe_size'.
        Pattern pattern = Pattern.compile(":ps_loyalty_custom_(.+?)_(?!\\w)");
        Matcher matcher = pattern.matcher(s);

        if (loyalty.getCustomAttributes() != null) {
            if (s.contains("ps_loyalty_custom")) {
                // The matcher scans the string as it stood before this loop, while each replace
                // edits s. An id missing from the custom attributes becomes an empty string.
                while (matcher.find()) {
                    String id = matcher.group(1);
                    JsonObject customAttributes = loyalty.getCustomAttributes();
                    JsonElement toReplaceElement = customAttributes.get(id);

                    String toReplace = (toReplaceElement == null) ? "" : toReplaceElement.getAsString();
                    s = s.replace(":ps_loyalty_custom_" + id + "_", toReplace);
                }
            }
        }

        matcher = pattern.matcher(s);
        if (matcher.matches()) {
            s = matcher.replaceAll("");
        }

        return s;
    }

    /**
     * Replaces every literal occurrence of stub; unlike replaceAll, nothing here is read as a
     * regex.
     */
    public static String replaceAllOccurrences(String s, String stub, String replacement) {
        while (s.contains(stub)) {
            s = s.replace(stub, replacement);
        }

        return s;
    }

    /**
     * Encrypts the credential and saves it together with the login id. A null email removes the
     * saved login id. The flag selects the storage key: the token key when true, the password key
     * otherwise.
     */
    public static void storeCredentials(String email, String password, boolean encryptPassword) {
        // Always use encrypted providers

        String storedPassword;

        try {
            storedPassword = getInstance().getEncryptor().encrypt(password);
        } catch (Exception ex) {
            LOGGER.logError("Failed to encrypt data", ex);
            storedPassword = null;
        }

        if (email == null) {
            FeatureFlags.remove(FeatureFlags.KEY_LOGIN_ID);
        } else {
            FeatureFlags.putString(FeatureFlags.KEY_LOGIN_ID, email);
        }

        if (encryptPassword) {
            FeatureFlags.putString(FeatureFlags.KEY_SAVED_TOKEN, storedPassword);
        } else {
            FeatureFlags.putString(FeatureFlags.KEY_SAVED_PASSWORD, storedPassword);
        }
    }
}
