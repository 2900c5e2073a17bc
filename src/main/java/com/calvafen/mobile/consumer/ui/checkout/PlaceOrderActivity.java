/*
 * Drives the checkout screen: it gathers the items, shipping and billing addresses and a payment
 * choice, applies gift cards and rewards, keeps a running set of totals, and submits the order.
 * The payment choice can be a stored or entered card, cash or card on delivery, PayPal, or a
 * Google wallet. Cart responses flow through onCartUpdated into the activity's total fields, which
 * refreshTotals renders and getGrandTotal and getPayableTotal sum. Most actions either start a
 * child screen whose result returns through onActivityResult, or build a cart request and call the
 * cart service to fetch, update, preview or submit. A successful submit goes to
 * SubmitOrderListener, which either polls a 3-D Secure challenge or clears the cart and opens the
 * confirmation screen.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.GooglePaymentCardNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.colehaan.android.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.ErrorDialogFragment;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.login.CacheCleaner;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddAddressResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddCardResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartRequestV2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.DeliverySlotModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.DollarReward;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.GiftCard;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyProfileModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyRewardsModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.PaymentDataModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.PaymentType;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ShippingMethodModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SubmitOrderResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiSuccessListener;
import com.calvafen.mobile.consumer.predictspringapi.client.CountingErrorListener;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.product.ProductsManager;
import com.calvafen.mobile.consumer.ui.account.AddressActivity;
import com.calvafen.mobile.consumer.ui.account.ManageAddressesActivity;
import com.calvafen.mobile.consumer.ui.account.ManageCardsActivity;
import com.calvafen.mobile.consumer.ui.account.PaymentCardActivity;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.checkout.dialogs.BaseCheckoutDialog;
import com.calvafen.mobile.consumer.ui.checkout.dialogs.CashRewardsDialog;
import com.calvafen.mobile.consumer.ui.checkout.dialogs.InstallmentsPayDialog;
import com.calvafen.mobile.consumer.ui.checkout.dialogs.PaymentOptionsDialogFragment;
import com.calvafen.mobile.consumer.ui.checkout.dialogs.RewardsDialog;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.ui.misc.PixelFragment;
import com.calvafen.mobile.consumer.ui.store.StoresActivity;
import com.calvafen.mobile.consumer.util.CurrencyFormatter;
import com.calvafen.mobile.consumer.util.DeviceInfo;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsKeys;
import com.calvafen.mobile.consumer.util.analytics.BaseAnalyticsTracker;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.wallet.WalletEnvironment;
import com.calvafen.mobile.consumer.util.wallet.WalletRequestBuilder;
import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.cart.CartService;
import com.calvafen.mobile.consumer.v2.cart.ThreeDsPoller;
import com.calvafen.mobile.consumer.v2.domain.facade.payment.PaymentFacade;
import com.calvafen.mobile.consumer.v2.checkout.paypal.PaypalCheckout;
import com.calvafen.mobile.consumer.views.AddressSelectorView;
import com.calvafen.mobile.consumer.views.CheckoutTotalsView;
import com.calvafen.mobile.consumer.views.NetworkImageView;
import com.calvafen.mobile.consumer.views.PaymentOptionSelectorView;
import com.calvafen.mobile.consumer.views.placeorder.CashRewardsView;
import com.calvafen.mobile.consumer.views.placeorder.InstallmentsPayView;
import com.calvafen.mobile.consumer.views.placeorder.ShippingView;

import dagger.android.AndroidInjection;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Activity that is used to place orders using Android Pay or regular checkout.
 */
public class PlaceOrderActivity extends AbstractStyledActivity
        implements PaymentMethodNonceCreatedListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        CodPaymentDialog.PaymentOptionListener, DeliverySlotDialog.Listener,
        PaymentOptionsDialogFragment.PaymentOptionsListener, BaseCheckoutDialog.CheckoutDialogHost,
        AddressSelectorView.AddressSelectorHost,
        ShippingView.ShippingHost {
    private static final Logger LOG = new Logger(PlaceOrderActivity.class);

    /**
     * Intent extra keys. The wallet keys are written by createAndroidPayIntent and read back in
     * initOrderState and initWallet. The PayPal key is written by createIntent and read in
     * initOrderState.
     */
    private static final String ANDROID_PAY_KEY = "ANDROID_PAY_KEY";
    private static final String ANDROID_PAY_PAYMENT_DATA_KEY = "ANDROID_PAY_PAYMENT_DATA_KEY";
    private static final String ANDROID_PAY_MASKED_WALLET_KEY = "ANDROID_PAY_MASKED_WALLET_KEY";
    private static final String ANDROID_PAY_PRODUCT_JSON_KEY = "ANDROID_PAY_PRODUCT_JSON_KEY";
    private static final String ANDROID_PAY_PRODUCT_QUANTITY_KEY = "ANDROID_PAY_PRODUCT_QUANTITY_KEY";
    private static final String EXTRA_PRESELECT_PAYPAL_PAYMENT = "EXTRA_PRESELECT_PAYPAL_PAYMENT";

    /**
     * Request codes for startActivityForResult. onActivityResult switches on these values, so each
     * one must stay distinct from the others and from the wallet and Play services codes below.
     */
    private static final int REQUEST_ADD_ADDRESS = 1;
    private static final int REQUEST_ADD_CARD = 2;
    private static final int REQUEST_MANAGE_ADDRESSES = 3;
    private static final int REQUEST_BILLING_ADDRESS = 4;
    private static final int REQUEST_STORES = 5;
    private static final int REQUEST_PAYMENT_CARD = 7;
    private static final int REQUEST_GUEST_BILLING_ADDRESS = 8;
    private static final int REQUEST_LOGIN = 9;
    /**
     * REQUEST_WALLET and REQUEST_FULL_WALLET are handed to the legacy Wallet.Payments calls, and
     * REQUEST_GOOGLE_API_ERROR_RESOLUTION to Play services' resolution and error dialog.
     * REQUEST_PAYMENT_DATA is the payments-client result that onActivityResult handles.
     */
    private static final int REQUEST_WALLET = 1001;
    private static final int REQUEST_FULL_WALLET = 1002;
    private static final int REQUEST_GOOGLE_API_ERROR_RESOLUTION = 1003;
    private static final int REQUEST_PAYMENT_DATA = 991;

    /**
     * Injected by AndroidInjection.inject in onCreate, which runs before super.onCreate and before
     * initOrderState reads any of these facades.
     */
    @Inject
    AddressBook addressFacade;

    @Inject
    PaymentFacade paymentFacade;

    /**
     * Cart service behind every cart fetch, update, tax preview and order submission on this
     * screen. onPause cancels all of its pending requests.
     */
    @Inject
    CartService checkoutFacade;
    /**
     * Views are bound by ButterKnife.bind in onCreate and are null until then. Every setup method
     * relies on that binding having happened first.
     */
    @BindView(R.id.billing_address_selector)
    AddressSelectorView billingAddressSelectorView;

    @BindView(R.id.payment_options_selector)
    PaymentOptionSelectorView paymentOptionSelectorView;

    @BindView(R.id.shipping_view)
    ShippingView shippingView;

    @BindView(R.id.billing_address_clickable_area)
    RelativeLayout billingAddressLayout;

    @BindView(R.id.checkout_date_picker)
    View datePickerView;

    @BindView(R.id.checkout_date_picker_details)
    TextView datePickerDetails;

    /**
     * Only one of the two payment containers is visible at a time. setupPaymentOptions shows the
     * delivery-payment one when delivery payment is enabled and no wallet is in use, and the plain
     * one otherwise.
     */
    @BindView(R.id.payment_option_container_with_cod)
    View paymentContainerCOD;

    @BindView(R.id.payment_option_container_no_cod)
    View paymentContainerNoCOD;

    @BindView(R.id.payment_method_cod_details)
    TextView paymentCodDetails;

    @BindView(R.id.order_list)
    LinearLayout productsLayout;

    @BindView(R.id.totals_view)
    CheckoutTotalsView checkoutTotalsView;

    /**
     * The regular place-order bar. It is made INVISIBLE while PayPal is selected, and it is
     * disabled while the legacy GoogleApiClient is not connected.
     */
    @BindView(R.id.bottom_bar)
    View submitOrderButton;

    @BindView(R.id.paypal_logo)
    NetworkImageView paypalImageView;

    /**
     * Shown in place of the place-order bar when PayPal is selected. Its click runs onClickPaypal.
     */
    @BindView(R.id.paypal_bottom_bar)
    View paypalBottomBar;

    @BindView(R.id.cashrewards_view)
    CashRewardsView cashRewardsView;

    @BindView(R.id.reward_option_right_chevron)
    ImageView rewardsChevronImageView;

    @BindView(R.id.checkout_reward_detail_container)
    View rewardsDetailContainer;

    @BindView(R.id.checkout_number_rewards)
    TextView numberRewardsTextView;

    @BindView(R.id.checkout_total_rewards)
    TextView totalRewardsTextView;

    @BindView(R.id.rewards_header)
    TextView rewardsHeader;

    @BindView(R.id.rewards_disclaimer)
    TextView rewardsDisclaimerTextView;

    @BindView(R.id.reward_card_inline_view)
    CardView rewardInlineCardView;

    @BindView(R.id.reward_card_view)
    CardView rewardCardView;

    /**
     * Points or store credit entry. setupRewards shows it only when the profile has points above
     * zero or non-zero credit, and refreshTotals rewrites its hint after every change.
     */
    @BindView(R.id.rewards_with_points_container)
    LinearLayout rewardsWithPointsLayout;

    @BindView(R.id.rewards_with_points)
    EditText rewardWithPointsEditText;

    @BindView(R.id.rewards_with_points_apply)
    TextView rewardWithPointsApply;

    @BindView(R.id.gift_card_view)
    CardView giftCardView;

    @BindView(R.id.gift_card_list)
    LinearLayout giftCardsLayout;

    @BindView(R.id.gift_wrap_total_container)
    View giftWrapContainer;

    @BindView(R.id.giftwrap_total)
    TextView giftWrapTextview;

    @BindView(R.id.installments_cta)
    InstallmentsPayView installmentsView;

    /**
     * Shows the 3-D Secure challenge HTML from a submit response. onResume reads its visibility to
     * decide whether 3-D Secure polling must resume.
     */
    @BindView(R.id.three_ds_webview)
    WebView threeDsWebView;

    /**
     * Polls for the 3-D Secure outcome. onStop stops it, and onResume restarts it only while the
     * challenge web view is visible.
     */
    @Inject
    ThreeDsPoller threeDsFacade;

    /**
     * Runs the PayPal checkout and polls for approval. Polling is stopped in onStop and resumed in
     * onResume, and closePaypalFragment cancels its requests.
     */
    @Inject
    PaypalCheckout paypalExpressFacade;

    @BindView(R.id.shipping_method_clickable_area)
    View shippingMethodClickableArea;

    // this constant is set as a configuration variable in a respective values-*.xml file
    @BindBool(R.bool.needsStoreIdForSearch)
    boolean needStoreIdForSearch;
    /**
     * When true, refreshTotals shows the count and the sum of the dollar rewards applied in
     * CartStore.
     */
    @BindBool(R.bool.showAppliedRewards)
    boolean showAppliedRewards;
    /**
     * Set true in onResume and false in onStop. Callbacks that may arrive while stopped check it
     * before they hide or show progress, or pop the fragment back stack.
     */
    private boolean resumed;
    private String requestTag = null;

    /**
     * Gift card totals, set from each cart response and from ShippingView through onTotalsUpdated.
     * The applied total feeds the grand total, and both are passed to ShippingView along with the
     * shipping methods.
     */
    private BigDecimal giftCardRemainingTotal;
    private BigDecimal giftCardAppliedTotal;
    /**
     * Cart subtotal. It stays null until the first cart response; until then refreshTotals shows a
     * no-data products line and the total sums start from zero.
     */
    private BigDecimal productsTotal;
    /**
     * These start at zero so the sums can add them before any response arrives. onCartUpdated
     * copies rewardApplied straight from the response, which may be null, and that is why the sums
     * wrap it in nullToZero.
     */
    private BigDecimal rewardApplied = BigDecimal.ZERO;
    private BigDecimal giftWrapTotal = BigDecimal.ZERO;
    /**
     * Server cart id. While it is null, validateOrder starts updateCart and blocks submission.
     */
    private String cartId;
    /**
     * Order number sent with submit requests. It comes from the cached cart first and is then
     * overwritten by each cart response.
     */
    private String orderNo;
    /**
     * Discount from the last response. The total sums add it as it is, so a discount lowers the
     * total only when its value is negative.
     */
    private Optional<BigDecimal> discount = Optional.absent();
    /**
     * Cart-level tax. getTaxAmount uses it only when the selected shipping method has no tax of
     * its own, and onCartUpdated sets it only when the response lists no shipping methods.
     */
    private BigDecimal tax;
    private Currency currency;
    private String couponErrorMessage;
    /**
     * Gate for refreshCartIfEligible. While it is false and the config calculates tax at checkout,
     * a valid order triggers a preview call to get the tax.
     */
    private boolean taxCalculationDone = false;
    /**
     * Working list of the items being ordered: the whole CartStore cart, or the single product of
     * a one-item wallet purchase. The list is final and refilled in place, so inner classes and
     * later calls all see one instance.
     */
    private final List<Product2> cartItems = new ArrayList<>();

    /**
     * Captured once when the activity is created, so later changes to the application's profile
     * are not seen here. buildDollarRewards reads the application's profile afresh each time
     * instead.
     */
    Optional<LoyaltyProfileModel> loyaltyProfile = CalvaFenApplication.getInstance().getLoyaltyProfile();

    /**
     * Read from the intent in initOrderState. When true the order is paid with a Google wallet,
     * and the addresses and payment label come from wallet data instead of saved addresses and
     * cards.
     */
    private boolean androidPayEnabled;
    /**
     * Legacy wallet path only. It is read from the intent and replaced by each REQUEST_WALLET
     * result, and it must be non-null before changeMaskedWallet or loadFullWallet runs.
     */
    private MaskedWallet maskedWallet;
    /**
     * Current PayPal callback, kept so that closePaypalFragment can report a cancel to it.
     */
    private PaypalCheckout.Callback paypalListener;
    /**
     * The choice made in the delivery-payment dialog. Null means nothing has been chosen yet,
     * which validateOrder rejects while delivery payment is enabled.
     */
    private CodPaymentDialog.PaymentOption selectedPaymentOption = null;
    private boolean preselectPaypal;
    /**
     * Chosen delivery date and time. Null means none, and the value is attached to every submit
     * request.
     */
    private DeliverySlotModel deliverySlot = null;
    /**
     * True only while the contact prompt's continue button re-runs submitOrder. It keeps
     * validateOrder from opening the prompt a second time.
     */
    private boolean confirmingFromDialog = false;
    /**
     * Stops a second Play services resolution from starting while one is running. It is cleared
     * when the resolution result returns or when the error dialog is dismissed.
     */
    private boolean resolutionInProgress = false;
    /**
     * Order number from a PayPal redirect. The next PayPal attempt reuses it instead of the cart
     * response's number.
     */
    private String paypalOrderNo = null;

    /**
     * Exists only on the legacy wallet path. It is connected in onResume and disconnected in
     * onStop.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Exists only on the payments-client wallet path, alongside paymentData.
     */
    private PaymentsClient paymentsClient;
    /**
     * Wallet result on the payments-client path. It comes from the intent and is then replaced by
     * each REQUEST_PAYMENT_DATA result.
     */
    private PaymentData paymentData;

    /**
     * Error handler shared by card, wallet and PayPal submissions. When the config uses CVV, it
     * clears the entered CVC so the card needs it again. It also drops the pending order, returns
     * to the cart on a GO_TO_CART code, shows the message, and closes any PayPal page without
     * reporting a cancel.
     */
    private final ApiCallback submitErrorListener = new ApiCallback() {
        @Override
        public void onError(ApiError error) {
            // Progress is hidden only while resumed; onStop has already hidden it otherwise.
            if (resumed) {
                hideProgress();
            }
            if (getConfig().hasCvv()) {
                Optional<CustomerCardModel> card = paymentOptionSelectorView.getSelectedPaymentCard();
                if (card != null && card.isPresent()) {
                    card.get().setCvc(null);
                }
            }
            paymentOptionSelectorView.refresh();
            CacheCleaner.clearPendingOrder();
            String code = error.getCode();
            // GO_TO_CART replaces CartStore's items with the server's list and finishes checkout,
            // so the user lands back on the cart with the corrected items.
            if (code != null && code.equals("GO_TO_CART")) {
                CartStore.updateCartItems(error.getCartItemList());
                cancelAndFinish();
            }
            ToastUtils.show(error.getMessage());
            closePaypalFragment(false);
        }

        @Override
        public void onFailure(ApiError error) {
            // Network failures are handled exactly like server errors.
            onError(error);
        }
    };

    /**
     * Plain checkout without PayPal preselected.
     */
    private static Intent createIntent(Context context) {
        return createIntent(context, false);
    }

    /**
     * The flag is read in initOrderState and applied in onPaymentCardsLoaded, where it selects
     * PayPal before any card.
     */
    public static Intent createIntent(Context context, boolean preselectPaypalPayment) {
        return new Intent(context, PlaceOrderActivity.class).putExtra(EXTRA_PRESELECT_PAYPAL_PAYMENT, preselectPaypalPayment);
    }

    /**
     * With a product, the product's JSON and quantity are passed, and initOrderState rebuilds that
     * product as the only item instead of using the CartStore cart. With a null product the
     * CartStore cart is used and only the wallet data is carried.
     */
    public static Intent createAndroidPayIntent(
            Activity activity, PaymentData paymentData, MaskedWallet wallet, Product2 product) {
        Intent intent =
                createIntent(activity).putExtra(ANDROID_PAY_KEY, true)
                        .putExtra(ANDROID_PAY_PAYMENT_DATA_KEY, paymentData)
                        .putExtra(ANDROID_PAY_MASKED_WALLET_KEY, wallet);
        if (product != null) {
            intent.putExtra(ANDROID_PAY_PRODUCT_JSON_KEY, product.getJson().toString())
                    .putExtra(ANDROID_PAY_PRODUCT_QUANTITY_KEY, product.getQuantity());
        }
        return intent;
    }

    @Override
    public void requestWalletPaymentData() {
        // Asks the payments client for wallet data. The last argument is false only when the
        // configured shipping option is ship-to-store.
        WalletRequestBuilder.requestMaskedWallet(FeatureFlags.isBraintreeEnabled(),
                FeatureFlags.isDirectPaymentEnabled(),
                getConfig().getAndroidPayKey(),
                paymentsClient,
                this,
                cartItems,
                getConfig().getShippingOption() != MobileConfig.ShippingOption.SHIP_TO_STORE);
    }

    @Override
    public void changeMaskedWallet() {
        // Legacy path: asks Wallet to let the user change the current masked wallet. The
        // replacement wallet comes back under REQUEST_WALLET.
        Wallet.Payments.changeMaskedWallet(
                googleApiClient,
                maskedWallet.getGoogleTransactionId(),
                maskedWallet.getMerchantTransactionId(),
                REQUEST_WALLET);
    }

    @Override
    public void onChooseStore() {
        openStorePicker();
    }

    @Override
    public void openShippingAddressPicker() {
        // Edits the selected shipping address when there is one, otherwise opens a blank address
        // form. Either way the result returns as REQUEST_ADD_ADDRESS and becomes the shipping
        // address.
        if (shippingView.getSelectedAddress() != null) {
            startActivityForResult(
                    AddressActivity.createEditIntent(this, shippingView.getSelectedAddress(), CartStore.email),
                    REQUEST_ADD_ADDRESS);
        } else {
            startActivityForResult(AddressActivity.createIntent(this, true), REQUEST_ADD_ADDRESS);
        }
    }

    @Override
    public void openManageAddresses() {
        // The reply reloads the address list, then selects in ShippingView the address that was
        // added or edited.
        startActivityForResult(ManageAddressesActivity.createIntent(this), REQUEST_MANAGE_ADDRESSES);
    }

    @Override
    public void updateBillingAddresses(List<CustomerAddressModel> models) {
        // Keeps the billing selector in step with a changed address list. A selected billing
        // address that is no longer in the list is cleared, so a removed address cannot stay
        // selected for billing.
        billingAddressSelectorView.setAddresses(models);
        if (billingAddressSelectorView.getSelectedAddress().isPresent()
                && !models.contains(billingAddressSelectorView.getSelectedAddress().get())) {
            billingAddressSelectorView.clearSelection();
        }
        refreshTotals();
    }

    @Override
    public void refreshOrderState() {
        // Totals are re-rendered first, and CartStore then records whether billing differs from
        // shipping. A fresh cart fetch follows only when a shipping address exists, because a cart
        // request needs one.
        refreshTotals();

        CartStore.useSeparateBilling = !shippingView.isBillingSameAsShipping();

        if (shippingView.getSelectedAddress() != null) {
            updateCart();
        }
    }

    @Override
    public void onTotalsUpdated(Boolean taxCalDone, BigDecimal remainingTotal, BigDecimal appliedTotal) {
        // Tries a tax preview before storing the new gift card totals. That is safe, since the
        // preview sends getPayableTotal, which leaves gift cards out.
        refreshCartIfEligible();

        giftCardRemainingTotal = remainingTotal;
        giftCardAppliedTotal = appliedTotal;
        // A null flag leaves taxCalculationDone unchanged.
        if (taxCalDone != null) {
            this.taxCalculationDone = taxCalDone;
        }
        // Turns off pay-with-installments on every eligible item that had it on. Both Boolean
        // flags may be null, and null counts as false.
        if (CartStore.getCartItems() != null) {
            for (final Product2 product : CartStore.getCartItems()) {
                if (product.hasInstallmentEligibility() != null && product.hasInstallmentEligibility() && product.shouldPayWithInstallment() != null && product.shouldPayWithInstallment()) {
                    product.setPayWithInstallment(false);
                }
            }
        }
        refreshTotals();
    }

    @Override
    public String getSelectedShippingMethodId() {
        // Null when no shipping method is selected. Cart requests accept that null id.
        return shippingView.getShippingMethod() != null ?
                shippingView.getShippingMethod().getShippingMethodId() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, and ButterKnife.bind after setContentView.
        // initOrderState needs both the injected facades and the bound views.
        returnToMainOnBack = false;
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_place_order);
        ButterKnife.bind(this);

        checkoutTotalsView.showPlaceOrderContainer();

        initOrderState();
    }

    private void initOrderState() {
        // Builds the order state from the intent and CartStore and wires every section. It runs
        // again after a sign-in from the installments entry. It finishes the activity when there
        // is neither a cart nor a wallet product.
        JSONObject productJson = getJsonExtra(ANDROID_PAY_PRODUCT_JSON_KEY);
        if (CartStore.getCartItems().isEmpty() && productJson == null) {
            LOG.warn("Got to PlaceOrderActivity without items in the cart");
            finish();
            return;
        }
        // Clearing first keeps a second run from duplicating the items.
        cartItems.clear(); //incase we initOrderState more than once

        androidPayEnabled = getIntent().getBooleanExtra(ANDROID_PAY_KEY, false);
        preselectPaypal = getIntent().getBooleanExtra(EXTRA_PRESELECT_PAYPAL_PAYMENT, false);

        if (productJson != null) {
            // The quantity defaults to 1 when the extra is missing.
            int quantity = getIntent().getIntExtra(ANDROID_PAY_PRODUCT_QUANTITY_KEY, 1);
            Product2 ap_product = new Product2(productJson);
            ap_product.setQuantity(quantity);
            cartItems.add(ap_product);
        } else {
            cartItems.addAll(CartStore.getCartItems());
        }
        // The currency comes from the first item. The emptiness check above guarantees that an
        // item exists here, either the wallet product or a CartStore item.
        currency = cartItems.get(0).getCurrency();
        if (CartStore.getCartResponse() != null) {
            cartId = CartStore.getCartResponse().getCartId();
        }

        // The order of these calls matters. initWallet sets paymentData and maskedWallet, which
        // setupPaymentOptions, loadBillingAddress and loadShippingAddresses then read.
        initWallet();
        refreshProductList();
        setupPaymentOptions();
        loadBillingAddress();
        setupGiftCards();
        setupCashRewards();
        setupRewards();
        setupDeliverySlot();
        updateInstallmentsVisibility();

        // Ends in onShippingAddressesLoaded, which configures ShippingView and may start the first
        // cart fetch.
        loadShippingAddresses();

        // Configs that hide tax drop the tax line from the totals view.
        if (getConfig().hidesTax()) {
            checkoutTotalsView.hideTax();
        }

        // Remote logo, with the bundled drawable used while it loads and if it fails.
        paypalImageView.setImageUrl("https://www.paypalobjects.com/webstatic/en_US/i/buttons/PP_logo_h_200x51.png",
                ApiClient.getImageLoader());
        paypalImageView.setDefaultImageResId(R.drawable.paypal_logo);
        paypalImageView.setErrorImageResId(R.drawable.paypal_logo);

        // Plain submit button inside the totals view; it runs submitOrder.
        findViewById(R.id.checkout_button).setOnClickListener(this::onSubmitClicked);

        // Applies a cart response already held by CartStore, so totals show before any fresh fetch
        // returns.
        if (CartStore.getCartResponse() != null) {
            onCartUpdated(CartStore.getCartResponse());
        }
    }

    private void onSubmitClicked(View v) {
        submitOrder();
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        // Braintree callback after a Google Pay tokenize started by submitOrder or the full-wallet
        // result. The listener is removed first so that a later nonce does not reach this
        // activity. Only Google Pay card nonces are stored on the application and turned into an
        // order, and only when PaymentData exists.
        CalvaFenApplication.getInstance().braintreeFragment.removeListener(this);
        if (paymentMethodNonce instanceof GooglePaymentCardNonce) {
            CalvaFenApplication.getInstance().paymentMethodNonce = paymentMethodNonce;
            if (paymentData != null) {
                placeOrder(null, Optional.<CustomerCardModel>absent(), null, paymentData);
            }
        }
    }

    private void updateInstallmentsVisibility() {
        // Shows the installments entry only when the config offers installments and CartStore
        // holds at least one installment option.
        if (getConfig().hasInstallmentOptions()
                && CartStore.getInstallmentOptions() != null
                && !CartStore.getInstallmentOptions().isEmpty()) {
            installmentsView.setVisibility(View.VISIBLE);
        }
        else {
            installmentsView.setVisibility(View.GONE);
        }
    }

    private void initWallet() {
        // Wallet checkouts only. With the payments-client flag, PaymentData comes from the intent
        // and a PaymentsClient is built for the configured environment. Otherwise a
        // GoogleApiClient is built and the masked wallet read, and the submit bar stays disabled
        // until onConnected.
        if (androidPayEnabled) {
            if (FeatureFlags.isPaymentsClientEnabled()) {
                paymentData = getIntent().getParcelableExtra(ANDROID_PAY_PAYMENT_DATA_KEY);
                paymentsClient = Wallet.getPaymentsClient(
                        this,
                        new Wallet.WalletOptions.Builder()
                                .setEnvironment(WalletEnvironment.getEnvironment())
                                .build());
            } else {
                submitOrderButton.setEnabled(false);
                googleApiClient =
                        new GoogleApiClient.Builder(this)
                                .addConnectionCallbacks(this)
                                .addOnConnectionFailedListener(this)
                                .addApi(
                                        Wallet.API,
                                        new Wallet.WalletOptions.Builder()
                                                .setEnvironment(WalletEnvironment.getEnvironment())
                                                .setTheme(1)
                                                .build())
                                .build();
                maskedWallet = getIntent().getParcelableExtra(ANDROID_PAY_MASKED_WALLET_KEY);
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Submission needs a connected client on the legacy path, so the bar is enabled only here.
        submitOrderButton.setEnabled(true);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Disabled again until the client reconnects.
        submitOrderButton.setEnabled(false);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Play services' own resolution is started when one exists, and its error dialog is shown
        // otherwise. The guard keeps repeated failures from stacking resolutions. If the
        // resolution intent cannot be sent, the connection is simply retried.
        if (resolutionInProgress) {
            return;
        }
        if (result.hasResolution()) {
            try {
                resolutionInProgress = true;
                result.startResolutionForResult(this, REQUEST_GOOGLE_API_ERROR_RESOLUTION);
            } catch (IntentSender.SendIntentException e) {
                googleApiClient.connect();
            }
        } else {
            Dialog d =
                    GooglePlayServicesUtil.getErrorDialog(
                            result.getErrorCode(), this, REQUEST_GOOGLE_API_ERROR_RESOLUTION);
            ErrorDialogFragment.newInstance(d, this::onErrorDialogDismissed).show(getFragmentManager(), "googleApiErrorDialog");
        }
    }

    private void onErrorDialogDismissed(DialogInterface dialog) {
        // Allows a later connection failure to start a new resolution.
        resolutionInProgress = false;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is running so that it cannot be abandoned mid-flight.
        if (isProgressShowing()) {
            // Only allow cancel when not in progress
            return;
        }
        // CVC is cleared where the config always prompts for it, and CartStore's payment data is
        // dropped before leaving.
        clearCvc();
        CartStore.setPaymentData(null);
        HashMap<Object, Object> properties = new HashMap<>();
        properties.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP1, "Checkout");
        properties.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP2, "Checkout");
        properties.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP3, "Checkout");
        properties.put(AnalyticsKeys.AnalyticsParam.PREV_PAGEVIEW_PROP, "Cart");
        properties.put(AnalyticsKeys.AnalyticsParam.PAGE_CATEGORY_VALUE, "Checkout");
        CalvaFenApplication.getInstance().getTracker().trackEventWithData(new AnalyticsEvent("CHECKOUT",
                EventCategory.NAVIGATION, AnalyticsKeys.AnalyticsAction.CANCEL_CHECKOUT, null, 0), properties);
        super.onBackPressed();
        // Runs after the default back handling. Passing true reports a cancel to any PayPal
        // callback, whose onCancelled finishes checkout.
        closePaypalFragment(true);
    }

    private void refreshProductList() {
        LOG.debug("refreshProductList");

        // Items without product JSON are fetched, and onProductLoaded adds their rows when the
        // replies arrive. Those rows are appended after the others, so the order can differ from
        // cartItems. Fetch errors are ignored and leave the item without a row.
        productsLayout.removeAllViews();
        for (final Product2 product : cartItems) {
            if (product.getJson() == null || product.getJson().length() == 0) {
                // Fetch the product data.
                ProductsManager.getInstance().getProduct(
                        product.getProductID(),
                        response -> onProductLoaded(product, response),
                        new ApiCallback() {
                            @Override
                            public void onFailure(ApiError error) {
                            }

                            @Override
                            public void onError(ApiError error) {
                            }
                        });
                continue;
            }

            ViewGroup product_el = CartActivity.createProductView(product, this);
            productsLayout.addView(product_el);
        }
    }

    private void onProductLoaded(Product2 stub, Product2 complete) {
        // Copies the loaded JSON into the stub that lives in cartItems, so later refreshes render
        // it directly. A reply without JSON adds nothing.
        if (complete.getJson() == null) {
            return;
        }
        stub.setJson(complete.getJson());

        ViewGroup product_el = CartActivity.createProductView(stub, this);
        productsLayout.addView(product_el);
    }

    private void loadBillingAddress() {
        // Regular checkout loads saved addresses and lets onBillingAddressesLoaded wire the
        // selector.
        if (!androidPayEnabled) {
            addressFacade.loadAddresses(LoginHelper.getSessionIdOrNull(),
                    new ApiSuccessListener<>(this, this::onBillingAddressesLoaded),
                    new ApiCallback() {
                        @Override
                        public void onError(ApiError error) {
                            onFailure(error);
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                ToastUtils.show(error.getMessage());
                            }
                        }
                    });
        } else {
            // AndroidPay: Use the wallet address information still
            // and update the view whenever user wishes to change.
            findViewById(R.id.billing_address_clickable_area).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWalletChange();
                        }
                    });
            if (paymentData != null) {
                CustomerAddressModel address = WalletEnvironment.toAddressModel(paymentData.getCardInfo().getBillingAddress());
                billingAddressSelectorView.setSelectedGuestAddress(address);
            } else if (maskedWallet != null) {
                CustomerAddressModel address =
                        WalletEnvironment.toAddressModel(maskedWallet.getBuyerBillingAddress());
                billingAddressSelectorView.setSelectedGuestAddress(address);
            }
        }

        // Restores the order number of a cached cart. onBillingAddressesLoaded repeats this once
        // the addresses arrive.
        if (CacheCleaner.getCachedCart().isPresent()) {
            orderNo = CacheCleaner.getCachedCart().get().getOrderNo();
        }
    }

    private void onBillingAddressesLoaded(AddAddressResponse response) {
        // Fills and preselects the billing selector. Clearing its selection opens the billing
        // picker, and a tap on the surrounding area is forwarded to the selector's own click.
        billingAddressSelectorView.setAddresses(response.getAddressList());
        preselectAddress(billingAddressSelectorView, response.getAddressList(), false);

        if (CacheCleaner.getCachedCart().isPresent()) {
            orderNo = CacheCleaner.getCachedCart().get().getOrderNo();
        }

        billingAddressSelectorView.setOnAddressSelectorEntryClickedListener(
                new AddressSelectorView.SelectionListener() {
                    @Override
                    public void onSelectionCleared() {
                        openBillingAddressPicker();
                    }

                    @Override
                    public void onAddressSelected(CustomerAddressModel address, boolean isEdit) {
                    }
                });
        findViewById(R.id.billing_address_clickable_area).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        billingAddressSelectorView.performClick();
                    }
                });
    }

    private void preselectAddress(
            AddressSelectorView addressSelectorView,
            List<CustomerAddressModel> addresses,
            boolean isShippingAddressSelectorView) {
        // With saved addresses, the preferred one is selected by id, or the first one when there
        // is no preference. With none, the cached guest shipping or guest billing address is used,
        // depending on the flag, or null when nothing is cached.
        if (addresses != null && !addresses.isEmpty()) {
            CustomerAddressModel preferredAddress = addressFacade.getPreferredAddress();
            if (preferredAddress != null) {
                addressSelectorView.setSelectedAddressById(preferredAddress.getAddressId());
            } else {
                addressSelectorView.setSelectedAddressByIndex(0);
            }
        } else {
            addressSelectorView.setSelectedGuestAddress(
                    isShippingAddressSelectorView
                            ? (CacheCleaner.getGuestShippingAddress().isPresent()
                            ? CacheCleaner.getGuestShippingAddress().get() : null)
                            : (CacheCleaner.getGuestBillingAddress().isPresent()
                            ? CacheCleaner.getGuestBillingAddress().get() : null));
        }
    }

    private void loadShippingAddresses() {
        // Errors only show a toast, and only when they carry a message. ShippingView is then left
        // unconfigured.
        addressFacade.loadAddresses(LoginHelper.getSessionIdOrNull(),
                new ApiSuccessListener<>(this, this::onShippingAddressesLoaded),
                new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        onFailure(error);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                            ToastUtils.show(error.getMessage());
                        }
                    }
                });
    }

    private void onShippingAddressesLoaded(AddAddressResponse response) {
        // Picks the shipping address to preselect. Regular checkout uses the preferred or first
        // saved address for signed-in users, and the cached guest address for guests. Wallet
        // checkout uses the wallet's shipping address, except for ship-to-store.
        CustomerAddressModel preselectedAddress = null;
        if (!androidPayEnabled) {
            if (SessionManager.isSessionActive()) {
                // Preselect the address in the same way as the
                // AddressSelectorView so it matches/lines up.
                preselectedAddress = addressFacade.getPreferredAddress();
                if (preselectedAddress == null && !addressFacade.getAddressList().isEmpty()) {
                    preselectedAddress = addressFacade.getAddressList().get(0);
                }
            } else if (CacheCleaner.getGuestShippingAddress().isPresent()) {
                preselectedAddress = CacheCleaner.getGuestShippingAddress().get();
            }
        } else if (androidPayEnabled && getConfig().getShippingOption() != MobileConfig.ShippingOption.SHIP_TO_STORE) {
            if (paymentData != null) {
                preselectedAddress =
                        WalletEnvironment.toAddressModel(paymentData.getShippingAddress());
            } else if (maskedWallet != null) {
                preselectedAddress =
                        WalletEnvironment.toAddressModel(maskedWallet.getBuyerShippingAddress());
            }
        }
        // A store already held in CartStore wins over the cart's store. When the config needs a
        // store id for search, the cart's store is written into CartStore first, so both are the
        // same store.
        CustomerAddressModel storeAddrToSelect = null;
        CustomerAddressModel preselectedStoreAddress;
        if (getConfig().getShippingOption() == MobileConfig.ShippingOption.SHIP_TO_STORE && needStoreIdForSearch && CartStore.getStoreOptional().isPresent()) {
            // keep the store in the cart store so that all subsequent calls retain it
            CartStore.selectedStore = CartStore.getStoreOptional().get();
            storeAddrToSelect = new CustomerAddressModel(CartStore.getStoreOptional().get());
        }
        if (CartStore.selectedStore != null) {
            preselectedStoreAddress = new CustomerAddressModel(CartStore.selectedStore);
        } else {
            preselectedStoreAddress = storeAddrToSelect;
        }

        // The two wallet flags never are both true: the first marks the payments-client path, the
        // second the legacy path. The session id, address book and cart service let ShippingView
        // load methods and addresses on its own.
        shippingView.configure(SessionManager.isSessionActive(), isPickupOnly(),
                androidPayEnabled && FeatureFlags.isPaymentsClientEnabled(),
                androidPayEnabled && !FeatureFlags.isPaymentsClientEnabled(),
                getConfig().getShippingOption(),
                getConfig().getShippingOption() == MobileConfig.ShippingOption.SHIP_TO_STORE && needStoreIdForSearch,
                getConfig().showsDeletionAddresses(),
                LoginHelper.getSessionIdOrNull(),
                addressFacade, addressFacade.getAddressList(), preselectedAddress,
                preselectedStoreAddress,
                getConfig().isShippingMethodTaxCall(), checkoutFacade, cartId, isPickupOnly());
        // Renders totals and, with a preselected address, starts the first cart fetch.
        refreshOrderState();
    }

    private void openWalletChange() {
        // Same two branches as the wallet constructor: the payments client asks again for wallet
        // data, and the legacy path asks Wallet to change the masked wallet.
        if (FeatureFlags.isPaymentsClientEnabled()) {
            WalletRequestBuilder.requestMaskedWallet(FeatureFlags.isBraintreeEnabled(),
                    FeatureFlags.isDirectPaymentEnabled(),
                    getConfig().getAndroidPayKey(),
                    paymentsClient,
                    this,
                    cartItems,
                    getConfig().getShippingOption() != MobileConfig.ShippingOption.SHIP_TO_STORE);
        } else {
            Wallet.Payments.changeMaskedWallet(
                    googleApiClient,
                    maskedWallet.getGoogleTransactionId(),
                    maskedWallet.getMerchantTransactionId(),
                    REQUEST_WALLET);
        }
    }

    private void applyWalletPaymentDescription() {
        // Shows the wallet card in the payment selector: PaymentData's card description and email,
        // or the masked wallet's descriptions joined one per line. Nothing is shown when the
        // matching wallet object is missing.
        if (FeatureFlags.isPaymentsClientEnabled()) {
            if (paymentData != null) {
                paymentOptionSelectorView.showAndroidPay(paymentData.getCardInfo().getCardDescription(),
                        paymentData.getEmail(), false);
            }
        } else if (maskedWallet != null) {
            paymentOptionSelectorView.showAndroidPay(
                    Joiner.on('\n').join(maskedWallet.getPaymentDescriptions()), maskedWallet.getEmail(), true);
        }
    }

    private boolean isPickupOnly() {
        // Counts store-valid items and virtual gift cards and compares the sum with the item
        // count. For example, two store-valid items and one gift card give 2 + 1 == 3 for three
        // items, which is true. An empty list also gives true.
        if (cartItems != null) {
            int i = 0;
            int j = 0;
            for (Product2 p : cartItems) {
                if (p.isStoreValid()) {
                    i++;
                }
                if (p.isVirtualGiftCard() != null && p.isVirtualGiftCard()) {
                    j++;
                }
            }
            return (i + j) == cartItems.size();
        }
        return false;
    }

    private void setupPaymentOptions() {
        // Starts with no payment data in CartStore. This method runs again after wallet changes
        // and card deletion, and each run replaces the listeners set here.
        CartStore.setPaymentData(null);
        if (!androidPayEnabled && getConfig().isCodEnabled()) {
            paymentContainerNoCOD.setVisibility(View.GONE);
            paymentContainerCOD.setVisibility(View.VISIBLE);

            paymentContainerCOD.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog starts on the current option and reports back through
                    // onPaymentOptionChanged.
                    CodPaymentDialog.newInstance(selectedPaymentOption)
                            .show(getSupportFragmentManager(), null);
                }
            });
            String codDisclaimer = getConfig().getCodDisclaimer();
            checkoutTotalsView.setCodDisclaimer(codDisclaimer);
        } else {
            paymentContainerNoCOD.setVisibility(View.VISIBLE);
            paymentContainerCOD.setVisibility(View.GONE);
        }

        paymentOptionSelectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-in users reload their cards first. Guests go straight to the card picker
                // unless the config has native PayPal Express, in which case they get the options
                // dialog.
                if (CacheCleaner.isLoggedIn()) {
                    paymentFacade.loadPaymentCards(LoginHelper.getSessionIdOrNull(),
                            new ApiSuccessListener<>(PlaceOrderActivity.this,
                                    response -> onCardsLoaded(response)),
                            new CountingErrorListener());
                } else if (!getConfig().hasNativePayPalExpress()) {
                    openPaymentCardPicker();
                } else {
                    showPaymentOptionsDialog();
                }
            }

            private void onCardsLoaded(AddCardResponse response) {
                // && binds tighter than ||, so the dialog opens when cards exist or when PayPal
                // Express is native, even with a null response.
                if (response != null && !response.getCardList().isEmpty() || getConfig().hasNativePayPalExpress()) {
                    showPaymentOptionsDialog();
                } else {
                    openPaymentCardPicker();
                }
            }
        });

        if (!androidPayEnabled) {
            paymentOptionSelectorView.setOnPaymentOptionClickedListener(
                    new PaymentOptionSelectorView.OnPaymentOptionClickedListener() {
                        @Override
                        public void onPaymentCardSelected(CustomerCardModel cardModel) {
                            // A card pick shows billing again and reloads the stored cards, so the
                            // delivery-payment label can show the chosen card.
                            billingAddressLayout.setVisibility(View.VISIBLE);
                            paymentFacade.loadPaymentCards(LoginHelper.getSessionIdOrNull(),
                                    new ApiSuccessListener<>(PlaceOrderActivity.this,
                                            response -> onCardsLoaded(cardModel, response)),
                                    new CountingErrorListener());
                        }

                        private void onCardsLoaded(CustomerCardModel cardModel, AddCardResponse response) {
                            if (CacheCleaner.isLoggedIn()) {
                                // A signed-in user's label is updated only when the card is found
                                // in the reloaded list. A guest's label is updated directly.
                                List<CustomerCardModel> cards = response.getCardList();
                                for (int i = 0; i < cards.size(); i++) {
                                    if (cards.get(i).equals(cardModel)) {
                                        if (selectedPaymentOption == CodPaymentDialog.PaymentOption.CREDIT_CARD) {
                                            // Builds a label such as " <option text> (#-1234
                                            // <type>)" from the option string, the card's last
                                            // four digits and its type.
                                            String informationText =
                                                    String.format(
                                                            " %s (#-%s %s)",
                                                            getString(R.string.cod_dialog_option_3),
                                                            cardModel.getCardNumberLastFour(),
                                                            cardModel.getType());
                                            paymentCodDetails.setText(informationText);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                if (selectedPaymentOption == CodPaymentDialog.PaymentOption.CREDIT_CARD) {
                                    String informationText =
                                            String.format(
                                                    " %s (#-%s %s)",
                                                    getString(R.string.cod_dialog_option_3),
                                                    cardModel.getCardNumberLastFour(),
                                                    cardModel.getType());
                                    paymentCodDetails.setText(informationText);
                                }
                            }
                            // Runs for both signed-in users and guests, after the label update.
                            refreshForPlccCard(cardModel);
                        }
                    });
            // Loads stored cards, then onPaymentCardsLoaded picks the first selection.
            paymentFacade.loadPaymentCards(LoginHelper.getSessionIdOrNull(),
                    new ApiSuccessListener<>(this, response -> onPaymentCardsLoaded(response)),
                    new CountingErrorListener());
        } else {
            // In wallet checkout the selector reopens the wallet instead of listing cards.
            paymentOptionSelectorView.setOnClickListener(this::onWalletPaymentClicked);
            applyWalletPaymentDescription();
        }

        findViewById(R.id.payment_option_container_no_cod).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the plain container is forwarded to the selector's click
                        // handler.
                        paymentOptionSelectorView.performClick();
                    }
                });
    }

    private void onPaymentCardsLoaded(AddCardResponse response) {
        // Selection order: PayPal when the intent asked for it. Otherwise, when the config does
        // not use CVV and cards exist, the cached guest card if no cart is cached, or else the
        // first card. With CVV in use nothing is preselected.
        paymentOptionSelectorView.setPaymentCards(response.getCardList());

        if (preselectPaypal) {
            onPaypalSelected();
        } else if (!getConfig().hasCvv() && !response.getCardList().isEmpty()) {
            if (!CacheCleaner.getCachedCart().isPresent() && CacheCleaner.getGuestCard().isPresent()) {
                paymentOptionSelectorView.setSelectedPaymentCardById(
                        CacheCleaner.getGuestCard().get());
            } else {
                paymentOptionSelectorView.setSelectedPaymentCardByIndex(0);
            }
        }
    }

    private void onWalletPaymentClicked(View v) {
        openWalletChange();
    }

    private boolean refreshForPlccCard(CustomerCardModel card) {
        // Only when the config updates totals for PLCC cards: it refreshes if the given card is
        // PLCC, or if the selector still has a PLCC card selected. The result tells callers
        // whether a refresh already ran, so they can skip their own.
        if (getConfig().hasUpdateTotalsWithPlcc()) {
            if (card != null && card.isTypePLCC()) {
                refreshOrderState();
                return true;
            } else if (paymentOptionSelectorView.isPlccSelected()) {
                refreshOrderState();
                return true;
            }
        }
        return false;
    }

    private void setupDeliverySlot() {
        // The picker shows when the config enables it and either no cart response exists yet or
        // the cart asks for a delivery slot. The dialog reports back through
        // onDeliverySlotSelected.
        if (getConfig().isDeliveryDatePickerEnabled() &&
                (CartStore.getCartResponse() == null ||
                        CartStore.getCartResponse().getShowDeliverySlot())) {
            datePickerView.setVisibility(View.VISIBLE);
            datePickerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DeliverySlotDialog.newInstance(getConfig().getDeliveryDates(),
                            getConfig().getDeliveryTimes()).show(getSupportFragmentManager(), null);
                }
            });
        } else {
            datePickerView.setVisibility(View.GONE);
        }
    }

    private List<DollarReward> buildDollarRewards() {
        // Turns every loyalty reward into a DollarReward, with the amount as value, the code as
        // id, the label as name and the profile's redemption type. The list is empty without a
        // profile.
        List<DollarReward> rewards = new ArrayList<>();

        if (CalvaFenApplication.getInstance().getLoyaltyProfile().isPresent()) {

            for (int i = 0; i < CalvaFenApplication.getInstance().getLoyaltyProfile().get().getRewardsList().size(); i++) {
                LoyaltyRewardsModel model = CalvaFenApplication.getInstance().getLoyaltyProfile().get().getRewardsList().get(i);
                DollarReward reward = new DollarReward();
                reward.setValue(model.getAmount());
                reward.setRewardId(model.getCode());
                reward.setName(model.getLabelText());
                reward.setRewardType(CalvaFenApplication.getInstance().getLoyaltyProfile().get().getRewardRedemptionType());

                rewards.add(reward);
            }
        }
        return rewards;
    }

    private void setupCashRewards() {
        // setFlags gets true only when the application holds no cash rewards.
        if (!CalvaFenApplication.getInstance().getCashRewards().isEmpty()) {
            cashRewardsView.setFlags(false);
        } else {
            cashRewardsView.setFlags(true);
        }
    }

    private void setupRewards() {
        // Inline rewards display
        if (getConfig().showsInlineRewards()) {
            rewardCardView.setVisibility(View.GONE);
            rewardInlineCardView.setVisibility(View.GONE);
            if (loyaltyProfile != null && loyaltyProfile.isPresent() && loyaltyProfile.get().getRewardsList().size() > 0) {
                rewardInlineCardView.setVisibility(View.VISIBLE);
                LoyaltyRewardsModel model;
                final CheckBox rewardInlineCheckbox = (CheckBox) findViewById(R.id.reward_inline_checkbox);
                TextView rewardInlineText = (TextView) findViewById(R.id.reward_inline_text);
                // Sums the amounts as a float; for example, rewards of 5 and 10 show as 15 in the
                // app currency.
                float total = 0;
                for (int i = 0; i < loyaltyProfile.get().getRewardsList().size(); i++) {
                    model = loyaltyProfile.get().getRewardsList().get(i);
                    total += model.getAmount();
                }
                rewardInlineText.setText(getString(R.string.apply_my_rewards) + " " + CurrencyFormatter.format(new BigDecimal(total), CalvaFenApplication.getInstance().getLocale(null), CalvaFenApplication.getInstance().getCurrency()));
                // The checkbox starts checked when CartStore already holds dollar rewards. The
                // listener is attached after setChecked, so this first state sends no update.
                rewardInlineCheckbox.setChecked(!(CartStore.getDollarRewards() == null || CartStore.getDollarRewards().isEmpty()));

                rewardInlineCheckbox.setOnCheckedChangeListener(this::onInlineRewardsChecked);
            }
            return;
        }

        // By default we will NOT show a reward card.
        rewardCardView.setVisibility(View.GONE);
        // The rest handles the card layout: a dollar-value card that opens RewardsDialog, or an
        // entry field for points or store credit.
        rewardInlineCardView.setVisibility(View.GONE);

        if (loyaltyProfile != null && loyaltyProfile.isPresent()) {
            String rewardRedemptionType = loyaltyProfile.get().getRewardRedemptionType();

            if (CalvaFenApplication.getInstance().getDollarRewards().size() > 0 &&
                    "DOLLAR_VALUE".equals(rewardRedemptionType)) {
                // Display the static rewards link.
                rewardCardView.setVisibility(View.VISIBLE);
                // The disclaimer shows only when it has text.
                if (TextUtils.isEmpty(rewardsDisclaimerTextView.getText())) {
                    rewardsDisclaimerTextView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(rewardsDisclaimerTextView.getText())) {
                    rewardsDisclaimerTextView.setVisibility(View.VISIBLE);
                }
                rewardCardView.setOnClickListener(this::onRewardCardClicked);
            } else if ("POINTS".equals(rewardRedemptionType) ||
                    "CREDIT".equals(rewardRedemptionType)) {
                rewardCardView.setVisibility(View.VISIBLE);
                rewardsChevronImageView.setVisibility(View.GONE);

                // If the user has points or credit value, display
                if ("POINTS".equals(rewardRedemptionType) &&
                        loyaltyProfile.get().getCurrentPoints() > 0 ||
                        "CREDIT".equals(rewardRedemptionType) &&
                                BigDecimal.ZERO.compareTo(loyaltyProfile.get().getCurrentStoreCredit()) != 0) {
                    rewardsWithPointsLayout.setVisibility(View.VISIBLE);
                    if ("POINTS".equals(rewardRedemptionType)) {
                        rewardWithPointsEditText.setHint(getString(R.string.max_points_hint, Integer.valueOf(loyaltyProfile.get().getCurrentPoints())));
                    } else {
                        rewardsHeader.setText(R.string.rewards_store_credit_header);
                        rewardWithPointsEditText.setHint(getString(R.string.max_storecredit_hint, CurrencyFormatter.format(loyaltyProfile.get().getCurrentStoreCredit(), Currency.getInstance(CalvaFenApplication.getCurrencyCode()))));
                        rewardWithPointsEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    // Upper bound for the input filter: the current points, or the store credit as
                    // a double, or 0 when the credit is null. A bound of 0 lets only zero through.
                    double maximum;
                    if ("POINTS".equals(rewardRedemptionType)) {
                        maximum = loyaltyProfile.get().getCurrentPoints();
                    } else if (loyaltyProfile.get().getCurrentStoreCredit() != null) {
                        maximum = loyaltyProfile.get().getCurrentStoreCredit().doubleValue();
                    } else {
                        maximum = 0;
                    }
                    rewardWithPointsEditText.setFilters(new InputFilter[]{new RangeInputFilter(0, maximum)});
                    rewardWithPointsApply.setOnClickListener(v -> applyPointsOrCredit(rewardRedemptionType, v));
                } else {
                    rewardsDisclaimerTextView.setVisibility(View.VISIBLE);
                    rewardsDisclaimerTextView.setText(R.string.no_reward_points);
                }
            }
        }
    }

    private void onInlineRewardsChecked(final CompoundButton compoundButton, final boolean isChecked) {
        // Sends all rewards when checked and an empty list when unchecked. On an error the reward
        // points in CartStore are reset to 0 and the message or a generic toast is shown.
        CalvaFenApplication.getInstance().cartChanged = true;
        showProgress(R.string.ui_checkout_rewards_applying_msg);

        CartRequestV2 cartRequestV2 = checkoutFacade.buildCartRequest(getConfig(),
                shippingView.getSelectedAddress(), getSelectedShippingMethodId())
                .setCartId(cartId)
                .setShippingMethodId(shippingView.getShippingMethod() == null
                        ? null : shippingView.getShippingMethod().getShippingMethodId())
                .setCartItemList(cartItems)
                .setDollarRewards(isChecked ? buildDollarRewards() : new ArrayList<>())
                .setCartId(cartId).build();

        checkoutFacade.updateCart(getConfig(), LoginHelper.getSessionId(), cartRequestV2,
                response -> onInlineRewardsApplied(response),
                new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        if ((error.getMessage() != null) && (!error.getMessage().isEmpty())) {
                            ToastUtils.show(error.getMessage());
                        } else {
                            ToastUtils.show();
                        }
                        CartStore.setRewardPoints(Integer.valueOf(0));
                        hideProgress();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        onError(error);
                    }
                });
    }

    private void onInlineRewardsApplied(CartResponse response) {
        // Both this call and onCartUpdated push the shipping methods to ShippingView before totals
        // re-render.
        hideProgress();
        updateShippingMethods(response);
        onCartUpdated(response);
    }

    private void onRewardCardClicked(View v) {
        // Stores the shipping address in CartStore for the dialog. The tag check keeps repeated
        // taps from stacking a second RewardsDialog.
        CalvaFenApplication.getInstance().cartChanged = true;
        Optional<CustomerAddressModel> selectedAddress = Optional.fromNullable(shippingView.getSelectedAddress());
        if (selectedAddress.isPresent()) {
            CartStore.setShippingAddress(selectedAddress.get());
        }

        if (getSupportFragmentManager() != null) {
            Fragment currentDialog = getSupportFragmentManager().findFragmentByTag("RewardsDialog");
            if (currentDialog == null) {
                RewardsDialog.newInstance()
                        .show(getSupportFragmentManager(), "RewardsDialog");
            }
        }
    }

    private void applyPointsOrCredit(String rewardType, View view) {
        // Nothing happens for empty input. Points must parse as a whole number, for example "250"
        // stores 250 while "2.5" returns silently. Credit parses as a decimal, for example "12.50"
        // stores 12.5. Zero or negative values store 0.
        String rewardPointsStoreCreditValue = rewardWithPointsEditText.getText().toString();
        if (TextUtils.isEmpty(rewardPointsStoreCreditValue)) {
            return;
        }
        if ("POINTS".equals(rewardType)) {
            try {
                Integer value = Integer.parseInt(rewardPointsStoreCreditValue);
                if (value > 0) {
                    CartStore.setRewardPoints(value);
                } else {
                    CartStore.setRewardPoints(Integer.valueOf(0));
                }

                showProgress(R.string.ui_checkout_rewards_applying_msg);
            } catch (NumberFormatException nfe) {
                return;
            }
        } else if ("CREDIT".equals(rewardType)) {
            try {
                Double doubleVal = Double.parseDouble(rewardPointsStoreCreditValue);
                if (doubleVal > 0) {
                    CartStore.setRewardCredit(doubleVal);
                } else {
                    CartStore.setRewardCredit(Double.valueOf(0.0));
                }

                showProgress(R.string.ui_checkout_credits_applying_msg);
            } catch (NumberFormatException nfe) {
                return;
            }
        }
        // The update carries the current address, shipping method and items. On any error, reward
        // points are reset to 0, even for a credit entry.
        CartRequestV2 cartRequestV2 = checkoutFacade.buildCartRequest(getConfig(),
                shippingView.getSelectedAddress(), getSelectedShippingMethodId())
                .setCartId(cartId)
                .setShippingMethodId(shippingView.getShippingMethod() == null
                        ? null : shippingView.getShippingMethod().getShippingMethodId())
                .setCartItemList(cartItems)
                .setCartId(cartId).build();
        checkoutFacade.updateCart(getConfig(), LoginHelper.getSessionId(), cartRequestV2,
                response -> onPointsApplied(response),
                new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        if ((error.getMessage() != null) && (!error.getMessage().isEmpty())) {
                            ToastUtils.show(error.getMessage());
                        } else {
                            ToastUtils.show();
                        }
                        CartStore.setRewardPoints(Integer.valueOf(0));
                        hideProgress();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        onError(error);
                    }
                });
    }

    private void onPointsApplied(CartResponse response) {
        // Applies the response, which also re-renders the reward hint.
        hideProgress();
        onCartUpdated(response);
    }

    private void setupGiftCards() {
        // Rebuilds the list from CartStore. Cards with a balance of exactly zero are dropped with
        // a toast, and one blank entry row is appended. The whole card is hidden when the config
        // has no gift cards.
        if (!MobileConfigManager.getInstance().getConfig().hasGiftCard()) {
            giftCardView.setVisibility(View.GONE);
            return;
        }

        giftCardView.setVisibility(View.VISIBLE);
        giftCardsLayout.removeAllViews();

        for (GiftCard giftCard : CartStore.getGiftCards()) {
            View v = createGiftCardView(giftCard);
            if (giftCard.getBalance() != null &&
                    BigDecimal.ZERO.compareTo(giftCard.getBalance()) == 0) {
                CartStore.removeGiftCard(giftCard);
                ToastUtils.show(R.string.gift_card_contains_no_balance);
            } else {
                giftCardsLayout.addView(v);
            }
        }
        View giftEntry = addGiftCardEntry();
        giftCardsLayout.addView(giftEntry);
    }

    private View addGiftCardEntry() {
        // Inflates an entry row with its applied frame hidden and the app's view styling applied.
        final ViewGroup line = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.activity_checkout_gift_card, null);
        MobileConfigManager.getInstance().getViewCustomizer().apply(line);
        //hide gift applied frame
        line.findViewById(R.id.gift_applied_frame).setVisibility(View.GONE);
        final EditText codeText = (EditText) line.findViewById(R.id.et_gift_code);
        final EditText pinText = (EditText) line.findViewById(R.id.et_gift_pin);
        // Configs with an optional PIN hide the PIN field. The click handler below checks a
        // required PIN separately.
        if (getConfig().isGiftPinOptional()) {
            pinText.setVisibility(View.GONE);
        }
        line.findViewById(R.id.btn_apply_gift_card).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Apply checks for an empty number, then for a missing PIN when one is
                        // required, then for a number already in CartStore. Only then does it hide
                        // the keyboard, add the card and send it.
                        if (codeText.getText() == null ||
                                codeText.getText().toString().isEmpty()) {
                            ToastUtils.show(getResources().getString(R.string.ui_checkout_gift_number_empty));
                            return;
                        }
                        if (getConfig().isPinRequired() &&
                                (pinText.getText() == null ||
                                        pinText.getText().toString().isEmpty())) {
                            ToastUtils.show(getResources()
                                    .getString(R.string.ui_checkout_gift_pin_empty));
                            return;
                        }
                        if (CartStore.findGiftCard(codeText.getText().toString()) != null) {
                            ToastUtils.show(getResources().getString(R.string.ui_checkout_gift_duplicate));
                        } else {
                            InputMethodManager inputManager =
                                    (InputMethodManager) getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(line.getWindowToken(), 0);
                            final GiftCard card = new GiftCard();
                            card.setCardNum(codeText.getText().toString().trim());
                            if (pinText.getText() != null) {
                                card.setCardPin(pinText.getText().toString().trim());
                            } else {
                                card.setCardNum("");
                            }
                            CartStore.addGiftCard(card);
                            onGiftCardAdded(line, card);
                        }
                    }
                });
        return line;
    }

    private void onGiftCardAdded(final View parentView, final GiftCard giftCard) {
        // The row switches to its applied look before the server answers. The error path removes
        // the card again and rebuilds the list.
        resendGiftCards(giftCard);
        bindGiftCard(parentView, giftCard, true);
    }

    private void bindGiftCard(
            final View gift_layout, final GiftCard giftCard, boolean addMoreCard) {
        // A card without a balance hides the balance text instead of showing an empty amount.
        if (giftCard.getBalance() != null) {
            String balance = CurrencyFormatter.format(giftCard.getBalance(), Currency.getInstance(CalvaFenApplication.getCurrencyCode()));
            ((TextView) gift_layout.findViewById(R.id.tv_gift_balance)).setText(balance);
        } else {
            gift_layout.findViewById(R.id.tv_gift_balance).setVisibility(View.GONE);
        }
        ((TextView) gift_layout.findViewById(R.id.tv_gift_num)).setText(giftCard.getCardNum());

        gift_layout.findViewById(R.id.gift_applied_frame).setVisibility(View.VISIBLE);
        gift_layout.findViewById(R.id.gift_frame).setVisibility(View.GONE);

        // Only a newly added card gets a fresh entry row below it. Cards rebuilt from CartStore do
        // not, since setupGiftCards appends a single entry row itself.
        if (addMoreCard) {
            View layoutMore = addGiftCardEntry();
            ViewUtils.applyBottomMargin(layoutMore, this);
            giftCardsLayout.addView(layoutMore);
        }
        gift_layout.findViewById(R.id.btn_discard_gift).setOnClickListener(v -> onGiftCardDiscarded(giftCard, gift_layout, v));
    }

    private void onGiftCardDiscarded(GiftCard giftCard, View gift_layout, View v) {
        // The card is passed on only so that the error path can remove it again.
        CartStore.removeGiftCard(giftCard);
        resendGiftCards(giftCard);
        gift_layout.setVisibility(View.GONE);
    }

    private View createGiftCardView(final GiftCard giftCard) {
        // A row already in its applied state, for cards that CartStore holds.
        final ViewGroup line = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.activity_checkout_gift_card, null);
        bindGiftCard(line, giftCard, false);
        return line;
    }

    private void openPaymentCardPicker() {
        // Billing is the selected billing address, or else shipping unless shipping is ignored.
        // The shipping address is also stored in CartStore for the card screen.
        CustomerAddressModel billingAddress = null;
        if (billingAddressSelectorView.getSelectedAddress().isPresent()) {
            billingAddress = billingAddressSelectorView.getSelectedAddress().get();
        }
        boolean selectedShippingAsBilling = !CartStore.isShippingAddressIgnored()
                && billingAddress == null && shippingView.getSelectedAddress() != null;
        CustomerAddressModel shippingAddress =
                CartStore.isShippingAddressIgnored() ? null : shippingView.getSelectedAddress();
        if (shippingAddress != null) {
            CartStore.setShippingAddress(shippingAddress);
        }
        // Signed-in users go to ManageCardsActivity, with a flag saying billing equals shipping
        // when ids are ignored. Guests go to PaymentCardActivity with their cached card, unless
        // the config requires them to enter it again.
        if (CacheCleaner.isLoggedIn()) {
            if (billingAddress == null) {
                billingAddress = shippingAddress;
            }
            startActivityForResult(
                    ManageCardsActivity.createIntent(this, billingAddress,
                            billingAddress != null && billingAddress.equalsWithoutId(shippingAddress)),
                    REQUEST_ADD_CARD);
        } else {
            CustomerCardModel card = CacheCleaner.getGuestCard().isPresent() ? CacheCleaner.getGuestCard().get() : null;
            if (getConfig().isGuestCardReentryRequired()) {
                card = null;
            }
            startActivityForResult(
                    PaymentCardActivity.createIntent(this, card,
                            billingAddress != null ? billingAddress : shippingAddress,
                            CartStore.email.isPresent() ? CartStore.email.get() : null,
                            selectedShippingAsBilling,
                            CartStore.useSeparateBilling),
                    REQUEST_PAYMENT_CARD);
        }
    }

    private void resendGiftCards(GiftCard giftCard) {
        // Needs a cart id. Before the cart exists nothing is sent, and the card stays only in
        // CartStore until the next cart request.
        String quoteKey = cartId;
        if (quoteKey == null) {
            // if quote Id is null, they tried to enter promo code before the cart was created.
            LOG.warn("Quote ID is null, but user clicked on promo code changed");
            return;
        }
        applyGiftCards(quoteKey, giftCard);
    }

    private void openStorePicker() {
        // Fills CartStore's contact fields before the store list opens. Each value comes from
        // CartStore first, then from the billing address or the login.
        CartStore.firstName = resolveFirstName();
        CartStore.lastName = resolveLastName();
        CartStore.email = resolveEmail();
        CartStore.phone = resolvePhone();
        startActivityForResult(
                StoresActivity.createIntent(this),
                REQUEST_STORES);
    }

    private void openBillingAddressPicker() {
        // Signed-in users manage saved addresses and the reply reloads them. Guests edit their
        // current or cached billing address, or start a blank one.
        if (CacheCleaner.isLoggedIn()) {
            startActivityForResult(
                    ManageAddressesActivity.createIntent(this),
                    REQUEST_BILLING_ADDRESS);
        } else {
            CustomerAddressModel addressModel = null;
            if (billingAddressSelectorView.getSelectedAddress().isPresent()) {
                addressModel = billingAddressSelectorView.getSelectedAddress().get();
            } else if (CacheCleaner.getGuestBillingAddress().isPresent()) {
                addressModel = CacheCleaner.getGuestBillingAddress().get();
            }
            if (addressModel != null) {
                startActivityForResult(
                        AddressActivity.createEditIntent(this, addressModel, CartStore.email),
                        REQUEST_GUEST_BILLING_ADDRESS);
            } else {
                startActivityForResult(
                        AddressActivity.createIntent(this, true), REQUEST_GUEST_BILLING_ADDRESS);
            }
        }
    }

    private void submitOrder() {
        // Copies email and phone into CartStore first, so both paths submit current contact data.
        syncSelectedAddresses();
        if (androidPayEnabled) {
            ShippingMethodModel shippingMethod = shippingView.getShippingMethod();
            showProgress(R.string.ui_checkout_submitting_order_msg);
            // Braintree tokenizes PaymentData and onPaymentMethodNonceCreated places the order.
            // Direct payment places it at once. The legacy path loads the full wallet and
            // continues in onActivityResult.
            if (FeatureFlags.isBraintreeEnabled()) {
                CalvaFenApplication.getInstance().braintreeFragment.addListener(this);
                com.braintreepayments.api.GooglePayment.tokenize(CalvaFenApplication.getInstance().braintreeFragment, paymentData);
            } else if (FeatureFlags.isDirectPaymentEnabled()) {
                placeOrder(null, Optional.<CustomerCardModel>absent(), null, paymentData);
            } else {
                Wallet.Payments.loadFullWallet(
                        googleApiClient,
                        WalletEnvironment.toFullWalletRequest(
                                maskedWallet.getGoogleTransactionId(), shippingMethod, cartItems),
                        REQUEST_FULL_WALLET);
            }
        } else {
            LOG.debug("Place order clicked");
            // Validation may itself start a cart fetch or the contact prompt, and it stops
            // submission either way.
            if (!validateOrder(true)) {
                return;
            }
            Optional<CustomerCardModel> selectedCard = paymentOptionSelectorView.getSelectedPaymentCard();
            // Without delivery payment, a paid order with no card gets a generic error.
            if (!getConfig().isCodEnabled() && !selectedCard.isPresent() && !isOrderFree()) {
                ToastUtils.show(R.string.ui_misc_generic_err);
            } else {
                // Any delivery option other than credit card pays on delivery.
                if (selectedPaymentOption != null && selectedPaymentOption != CodPaymentDialog.PaymentOption.CREDIT_CARD) {
                    placeOrder(PaymentType.PAY_ON_DELIVERY, Optional.<CustomerCardModel>absent(), null, paymentData);
                } else if (isOrderFree() || selectedCard.isPresent()) {
                    // A card with a payment id is a stored card, otherwise an entered one. A free
                    // order with no card goes out as an entered card with an absent card.
                    placeOrder(
                            selectedCard.isPresent() && !TextUtils.isEmpty(selectedCard.get().getPaymentId())
                                    ? PaymentType.STORED_CARD : PaymentType.ENTERED_CARD,
                            selectedCard, null , paymentData);
                } else {
                    // Remaining case: delivery payment enabled, no card, and an order that is not
                    // free.
                    placeOrder(PaymentType.ENTERED_CARD,
                            selectedCard, null, paymentData);
                }
            }
        }
    }

    @Override
    protected String getAnalyticsPageName() {
        return "CHECKOUT";
    }

    private void sendOrderAnalytics(String orderId, List<Product2> orderItems) {
        // Shipping cost comes from the selected method and defaults to zero. The tracker gets the
        // grand total and tax as the screen shows them.
        BigDecimal shipping = BigDecimal.ZERO;
        ShippingMethodModel shippingMethod = shippingView.getShippingMethod();
        if (shippingMethod != null) {
            shipping = shippingMethod.getPrice();
        }

        String shippingDesc = (shippingMethod != null) ? shippingMethod.getName() : null;
        CalvaFenApplication.getInstance().getTracker().trackOrder(orderItems, orderId, getGrandTotal(), getTaxAmount(),
                shipping, Boolean.valueOf(false), shippingView.getSelectedAddress(), shippingDesc);
    }

    private boolean validateShipping(boolean showError) {
        // Don't enforce shipping unless we're showing the shipping methods
        final CustomerAddressModel shippingAddressModel = shippingView.getSelectedAddress();
        // A hidden shipping section, as for pickup, always passes. Otherwise an address is needed
        // and then a method, and only the first one missing is reported.
        if (shippingView.getVisibility() == View.VISIBLE) {
            if (shippingAddressModel == null) {
                if (showError) {
                    ToastUtils.show(R.string.ui_checkout_place_order_no_shipping_err);
                }
                return false;
            }
            if (shippingView.getShippingMethod() == null) {
                if (showError) {
                    ToastUtils.show(R.string.ui_checkout_no_shipping_method_err);
                }
                return false;
            }
        }
        return true;
    }

    private boolean validateOrder(boolean showError) {
        // Checks in order: shipping, then the cart id, then billing for signed-in users while
        // billing is shown, then a delivery option, then a card unless the order is free, then
        // contact data. With showError false there is no toast or prompt, though a missing cart id
        // still starts a fetch.
        if (!validateShipping(showError)) {
            return false;
        }

        // A missing cart id starts updateCart and fails, so the user has to submit again once the
        // cart exists.
        if (cartId == null) {
            updateCart();
            return false;
        }

        Optional<CustomerAddressModel> address = billingAddressSelectorView.getSelectedAddress();
        if (CacheCleaner.isLoggedIn()) {
            if (!address.isPresent() && billingAddressLayout.getVisibility() == View.VISIBLE) {
                if (showError) {
                    ToastUtils.show(R.string.ui_checkout_place_order_no_billing_err);
                }
                return false;
            }
        }

        if (selectedPaymentOption == null && getConfig().isCodEnabled()) {
            if (showError) {
                ToastUtils.show(R.string.cod_warning);
            }
            return false;
        }

        // Cash or card on delivery needs no card, so validation ends here.
        if (selectedPaymentOption == CodPaymentDialog.PaymentOption.CASH_ON_DELIVERY ||
                selectedPaymentOption == CodPaymentDialog.PaymentOption.CC_ON_DELIVERY) {
            return true;
        }

        Optional<CustomerCardModel> card = paymentOptionSelectorView.getSelectedPaymentCard();
        if (!card.isPresent() && !isOrderFree()) {
            if (showError) {
                ToastUtils.show(R.string.ui_checkout_place_order_no_payment_err);
            }
            return false;
        }

        // Only free orders with separate billing ask for contact data. The prompt opens when
        // errors may be shown and no prompt is already confirming; otherwise the check passes only
        // if both values now exist.
        if (CartStore.useSeparateBilling && (!CartStore.email.isPresent() || !CartStore.phone.isPresent()) && isOrderFree()) {
            if (showError && !confirmingFromDialog) {
                promptContactInfo();
                return false;
            } else if (!CartStore.email.isPresent() || !CartStore.phone.isPresent()) {
                return false;
            }
        }

        return true;
    }

    private void syncSelectedAddresses() {
        // Copies the billing phone and the login email into CartStore. A wallet order without an
        // email yet takes it from the masked wallet or from PaymentData.
        Optional<CustomerAddressModel> customerAddress = billingAddressSelectorView.getSelectedAddress();
        if (customerAddress.isPresent()) {
            CustomerAddressModel address = customerAddress.get();
            String phone = address.getPhoneStr();
            if (!TextUtils.isEmpty(phone)) {
                CartStore.phone = address.getPhone();
            }
        }
        String emailAddress = LoginHelper.getEmail();
        if (!TextUtils.isEmpty(emailAddress)) {
            CartStore.email = Optional.fromNullable(LoginHelper.getEmail());
        }
        if (androidPayEnabled && !CartStore.email.isPresent()) {
            if (maskedWallet != null) {
                CartStore.email = Optional.fromNullable(maskedWallet.getEmail());
            } else if (paymentData != null) {
                CartStore.email = Optional.fromNullable(paymentData.getEmail());
            }
        }
    }

    /**
     * Fallback alert dialog for when nothing can be gleaned from user for their email contact and phone
     */
    private void promptContactInfo() {

        // Builds two plain fields, prefilled from CartStore, for email and phone.
        LinearLayout entryLay = new LinearLayout(this);
        entryLay.setOrientation(LinearLayout.VERTICAL);
        final EditText emailEntry = new EditText(this);
        emailEntry.setHint(R.string.ui_account_address_email_label);
        entryLay.addView(emailEntry);
        final EditText phoneEntry = new EditText(this);
        phoneEntry.setHint(R.string.view_edit_address_phone_label);
        entryLay.addView(phoneEntry);

        if (CartStore.phone.isPresent()) {
            phoneEntry.setText(CartStore.phone.get());
        }
        if (CartStore.email.isPresent()) {
            emailEntry.setText(CartStore.email.get());
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.ui_customer_info_label)
                .setView(entryLay)
                .setPositiveButton(R.string.ui_checkout_place_order_continue_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String email = emailEntry.getText().toString();
                        String phone = phoneEntry.getText().toString();
                        // Continue needs a valid email and a non-empty phone. It stores both and
                        // re-submits, with confirmingFromDialog set around the call so
                        // validateOrder does not reopen this dialog. Cancel only shows a toast.
                        if (FeatureFlags.isValidEmail(email)) {
                            CartStore.email = Optional.fromNullable(email);
                            if (!phone.isEmpty()) {
                                CartStore.phone = Optional.fromNullable(phone);
                                if (validateOrder(false)) {
                                    confirmingFromDialog = true;
                                    submitOrder();
                                    confirmingFromDialog = false;
                                }
                            } else {
                                ToastUtils.show(R.string.ui_invalid_number);
                            }
                        } else {
                            ToastUtils.show(R.string.ui_invalid_email);
                        }
                    }
                }).setNegativeButton(R.string.ui_login_check_login_dlg_neg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToastUtils.show(R.string.ui_checkout_no_email_address_err);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Routes child-screen results by request code. Address and card results update the
        // selectors and the guest caches and usually end in refreshOrderState. Managed-list
        // results reload from the server. Wallet results replace the wallet data and rebuild the
        // wallet sections.
        switch (requestCode) {
            case REQUEST_ADD_ADDRESS:
                if (resultCode == RESULT_OK) {
                    // Optional.of throws if the intent holds no address, so a RESULT_OK reply must
                    // carry one.
                    Optional<CustomerAddressModel> addressArrayModel =
                            Optional.of(AddressActivity.getAddressFromIntent(intent));
                    CartStore.email = Optional.of(AddressActivity.getEmailFromIntent(intent));
                    // A guest who already has a card but no billing address gets this address as
                    // billing too.
                    if (paymentOptionSelectorView.getSelectedPaymentCard().isPresent()
                            && !billingAddressSelectorView.getSelectedAddress().isPresent()) {
                        billingAddressSelectorView.setSelectedGuestAddress(addressArrayModel.get());
                        CacheCleaner.saveGuestBillingAddress(addressArrayModel);
                    }
                    if (addressArrayModel.isPresent()) {
                        shippingView.setSelectedAddress(addressArrayModel.get());
                    }
                    CacheCleaner.saveGuestShippingAddress(addressArrayModel);
                    refreshOrderState();
                }
                break;
            case REQUEST_LOGIN:
                // After a sign-in started from the installments entry, the whole order state is
                // rebuilt for the signed-in user.
                if (CacheCleaner.isLoggedIn()) {
                    initOrderState();
                }
                super.onActivityResult(requestCode, resultCode, intent);
                break;
            case REQUEST_MANAGE_ADDRESSES:
                // Reloads addresses, then selects the one that was added or edited.
                addressFacade.loadAddresses(LoginHelper.getSessionIdOrNull(),
                        new ApiSuccessListener<>(this,
                                response -> onManagedShippingAddressesLoaded(intent, response)),
                        new ApiCallback() {
                            @Override
                            public void onError(ApiError error) {
                                onFailure(error);
                            }

                            @Override
                            public void onFailure(ApiError error) {
                                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                    ToastUtils.show(error.getMessage());
                                }
                            }
                        });
                super.onActivityResult(requestCode, resultCode, intent);
                break;
            case REQUEST_STORES:
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen store arrives as JSON under "storeModel" in the "store" bundle
                    // and is parsed with Gson. A null result shows a selection error.
                    Bundle extras = intent.getBundleExtra("store");
                    String store = extras.getString("storeModel");
                    Gson gson = new Gson();
                    CartStore.selectedStore =
                            gson.fromJson(store, StoreModel.class);
                    if (CartStore.selectedStore != null) {
                        CustomerAddressModel address =
                                new CustomerAddressModel(CartStore.selectedStore);
                        shippingView.setSelectedAddress(address);
                        refreshOrderState();
                    } else {
                        ToastUtils.show(R.string.ui_checkout_store_selection_error);
                    }
                }
                super.onActivityResult(requestCode, resultCode, intent);
                break;
            case REQUEST_BILLING_ADDRESS:
                // Reloads addresses, then selects the billing address that was chosen.
                addressFacade.loadAddresses(LoginHelper.getSessionIdOrNull(),
                        new ApiSuccessListener<>(this,
                                response -> onManagedBillingAddressesLoaded(intent, response)),
                        new ApiCallback() {
                            @Override
                            public void onError(ApiError error) {
                                onFailure(error);
                            }

                            @Override
                            public void onFailure(ApiError error) {
                                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                    ToastUtils.show(error.getMessage());
                                }
                            }
                        });
                super.onActivityResult(requestCode, resultCode, intent);
                break;
            case REQUEST_ADD_CARD:
                // Reloads stored cards, then selects the card that was added.
                paymentFacade.loadPaymentCards(LoginHelper.getSessionIdOrNull(),
                        new ApiSuccessListener<>(this,
                                response -> onManagedCardsLoaded(intent, response)),
                        new ApiCallback() {
                            @Override
                            public void onError(ApiError error) {
                                onFailure(error);
                            }

                            @Override
                            public void onFailure(ApiError error) {
                                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                    ToastUtils.show(error.getMessage());
                                }
                            }
                        });
                super.onActivityResult(requestCode, resultCode, intent);
                break;
            case REQUEST_GUEST_BILLING_ADDRESS:
                if (resultCode == Activity.RESULT_OK) {
                    Optional<CustomerAddressModel> addressArrayModel =
                            Optional.of(AddressActivity.getAddressFromIntent(intent));
                    CartStore.email = Optional.of(AddressActivity.getEmailFromIntent(intent));
                    // The guest billing address also supplies the contact phone.
                    CartStore.phone = addressArrayModel.get().getPhone();
                    billingAddressSelectorView.setSelectedGuestAddress(addressArrayModel.get());
                    CacheCleaner.saveGuestBillingAddress(addressArrayModel);
                }
                break;
            case REQUEST_PAYMENT_CARD:
                if (resultCode == Activity.RESULT_OK) {
                    CustomerCardModel card = PaymentCardActivity.getCardFromIntent(intent);
                    // Clearing the payment id makes this guest card count as entered, not stored.
                    // An empty or "Unknown" type is filled in from the card.
                    card.setPaymentId(null);

                    if (TextUtils.isEmpty(card.getType()) || "Unknown".equals(card.getType())) {
                        card.fillType();
                    }

                    Optional<CustomerCardModel> cardArrayModel = Optional.of(card);
                    CacheCleaner.saveGuestCard(cardArrayModel);
                    paymentOptionSelectorView.setPaymentCardForGuest(cardArrayModel);
                    if (CartStore.useSeparateBilling) {
                        CartStore.email = Optional.of(PaymentCardActivity.getEmailFromIntent(intent));
                    }
                    // Billing comes from the card screen unless it matched shipping. In that case
                    // the cached guest shipping address becomes billing, but only when billing is
                    // not separate.
                    if (!PaymentCardActivity.isBillingSameAsShipping(intent)) {
                        Optional<CustomerAddressModel> addressArrayModel = Optional.of(
                                PaymentCardActivity.getAddressFromIntent(intent));
                        billingAddressSelectorView
                                .setSelectedGuestAddress(addressArrayModel.get());
                    } else {
                        if (!CartStore.useSeparateBilling
                                && CacheCleaner.getGuestShippingAddress().isPresent()) {
                            billingAddressSelectorView.setSelectedGuestAddress(
                                    CacheCleaner.getGuestShippingAddress().get());
                        }
                    }
                    // A tax preview, when one starts, replaces the PLCC and delivery-payment
                    // refreshes below.
                    if (refreshCartIfEligible()) {
                        break;
                    }
                    if (card.isTypePLCC() && getConfig().hasUpdateTotalsWithPlcc()) {
                        refreshOrderState();
                    } else if (getConfig().isCodEnabled()) {
                        refreshOrderState();
                    }
                }
                break;
            case REQUEST_PAYMENT_DATA:
                if (resultCode == Activity.RESULT_OK) {
                    if (FeatureFlags.isPaymentsClientEnabled()) {
                        // Payments-client path: keeps the new wallet data and rebuilds shipping,
                        // payment and billing from it. A result other than OK or CANCELED closes
                        // checkout through handleWalletError.
                        paymentData = PaymentData.getFromIntent(intent);
                        loadShippingAddresses();
                        setupPaymentOptions();
                        loadBillingAddress();
                    }
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    handleWalletError(intent);
                }
                break;
            case REQUEST_FULL_WALLET:
                if (resultCode == Activity.RESULT_OK) {
                    // Legacy path after loadFullWallet. Braintree tokenizes the result's
                    // PaymentData; otherwise the order is placed with the full wallet.
                    if (intent.hasExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET")) {
                        FullWallet fullWallet =
                                intent.getParcelableExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET");

                        if (FeatureFlags.isBraintreeEnabled()) {
                            CalvaFenApplication.getInstance().braintreeFragment.addListener(this);
                            com.braintreepayments.api.GooglePayment.tokenize(CalvaFenApplication.getInstance().braintreeFragment,
                                    PaymentData.getFromIntent(intent));
                        } else {
                            placeOrder(null, Optional.<CustomerCardModel>absent(), fullWallet, paymentData);
                        }
                    }
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    handleWalletError(intent);
                }
                break;
            case REQUEST_WALLET:
                if (resultCode == RESULT_OK) {
                    if (intent.hasExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET")) {
                        MaskedWallet newWallet = intent.getParcelableExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET");

                        if (maskedWallet.getBuyerShippingAddress() != null
                                && newWallet.getBuyerShippingAddress() != null) {
                            maskedWallet.getBuyerShippingAddress().getAddress1().equals(
                                    newWallet.getBuyerShippingAddress().getAddress1());
                        }
                        Arrays.equals(maskedWallet.getPaymentDescriptions(),
                                newWallet.getPaymentDescriptions());
                        // Replaces the masked wallet and rebuilds shipping, payment and billing
                        // from it.
                        maskedWallet = newWallet;

                        loadShippingAddresses();
                        setupPaymentOptions();
                        loadBillingAddress();
                    }
                } else if (resultCode != RESULT_CANCELED) {
                    handleWalletError(intent);
                }
                break;
            case REQUEST_GOOGLE_API_ERROR_RESOLUTION:
                // Clears the guard, and after a successful resolution connects again unless a
                // connection is already open or under way.
                resolutionInProgress = false;
                if (resultCode == RESULT_OK) {
                    if (!googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
                        googleApiClient.connect();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    private void onManagedShippingAddressesLoaded(Intent intent, AddAddressResponse response) {
        // Logs an analytics event, then selects the address returned by the address screen,
        // matched while ignoring ids, or else the last one. For example, three addresses and no
        // intent select index 2. An empty list gives index -1.
        HashMap<Object,Object> properties = new HashMap<>();
        properties.put(AnalyticsKeys.AnalyticsParam.PREV_PAGEVIEW_PROP, "CART");
        properties.put(AnalyticsKeys.AnalyticsParam.PAGE_CATEGORY_VALUE, "Checkout");

        CalvaFenApplication.getInstance().getTracker().trackEventWithData(new AnalyticsEvent("Checkout:manage_shipping_address",
                EventCategory.NAVIGATION, AnalyticsKeys.AnalyticsAction.ADD_ADDRESS, null, 0), properties);

        int countWithNewAddress = response.getAddressList().size();
        int index = countWithNewAddress - 1;
        if (intent != null) {
            CustomerAddressModel address = CustomerAddressModel.fromBundle(intent.getExtras());
            index = findAddressIndex(address, response.getAddressList());
        }
        shippingView.setAddressesWithSelection(response.getAddressList(), index);
        refreshOrderState();
        // Billing also gets the list, and its last address is selected when nothing is selected.
        billingAddressSelectorView.setAddresses(response.getAddressList());
        if (!billingAddressSelectorView.getSelectedAddress().isPresent()) {
            billingAddressSelectorView.setSelectedAddressByIndex(response.getAddressList().size() - 1);
        }
    }

    private void onManagedBillingAddressesLoaded(Intent intent, AddAddressResponse response) {
        // Selects the returned billing address, or else the last one. ShippingView gets the list
        // as well and takes its last address only when it has none selected.
        billingAddressSelectorView.setAddresses(response.getAddressList());
        if (!response.getAddressList().isEmpty()) {
            int countWithNewAddress = response.getAddressList().size();
            int index = countWithNewAddress - 1;
            if (intent != null) {
                CustomerAddressModel address = CustomerAddressModel.fromBundle(intent.getExtras());
                index = findAddressIndex(address, response.getAddressList());
            }
            billingAddressSelectorView.setSelectedAddressByIndex(index);
        }
        shippingView.setAddressMemberShipToHomeList(response.getAddressList());
        if (shippingView.getSelectedAddress() == null) {
            shippingView.setAddressesWithSelection(response.getAddressList(),
                    response.getAddressList().size() - 1);
            refreshOrderState();
        }
    }

    private void onManagedCardsLoaded(Intent intent, AddCardResponse response) {
        CustomerCardModel newCard = ManageCardsActivity.getCardFromIntent(intent);

        // Billing addresses are reloaded in parallel with the card update below.
        addressFacade.loadAddresses(LoginHelper.getSessionIdOrNull(),
                new ApiSuccessListener<>(this,
                        response1 -> onCardBillingAddressesLoaded(intent, newCard, response1)),
                new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        onFailure(error);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                            ToastUtils.show(error.getMessage());
                        }
                    }
                });
        paymentOptionSelectorView.setPaymentCards(response.getCardList());

        if (newCard != null) {
            boolean match = false;
            // The loop does not stop at a match, so when several cards match, the last match stays
            // selected with the new card's CVC.
            for (CustomerCardModel card : response.getCardList()) {
                if (card.isMatch(newCard)) {
                    paymentOptionSelectorView.setSelectedPaymentCardWithCvc(card, newCard.getCvc());
                    match = true;
                }
            }
            // No match and no CVV: the last card is selected. A tax preview runs first if it can,
            // then a PLCC refresh, then a delivery-payment refresh, and only the first of these
            // that applies.
            if (!match && !response.getCardList().isEmpty() && !getConfig().hasCvv()) {
                paymentOptionSelectorView.setSelectedPaymentCardByIndex(
                        response.getCardList().size() - 1);
                if (!refreshCartIfEligible() && !refreshForPlccCard(newCard) && getConfig().isCodEnabled()) {
                    refreshOrderState();
                }
            } else {
                if (getConfig().isCodEnabled()) {
                    refreshOrderState();
                }
            }
        }
    }

    private void onCardBillingAddressesLoaded(Intent intent, CustomerCardModel newCard, AddAddressResponse response) {
        // Billing selection order: shipping when the card screen chose billing from shipping, then
        // the card's billing address id, then the last address.
        shippingView.setAddressMemberShipToHomeList(response.getAddressList());
        billingAddressSelectorView.setAddresses(response.getAddressList());
        if (ManageCardsActivity.isBillingFromShipping(intent) && shippingView.getSelectedAddress() != null) {
            billingAddressSelectorView.setSelectedAddressById(shippingView.getSelectedAddress().getAddressId());
        } else if (newCard != null && !TextUtils.isEmpty(newCard.getBillingAddressId())) {
            billingAddressSelectorView.setSelectedAddressById(newCard.getBillingAddressId());
        } else if (!response.getAddressList().isEmpty()) {
            billingAddressSelectorView.setSelectedAddressByIndex(response.getAddressList().size() - 1);
        }
    }

    private int findAddressIndex(CustomerAddressModel newAddress, List<CustomerAddressModel> addressList) {
        // Returns the first address equal ignoring ids, or else the last index. For example, no
        // match among four addresses returns 3, and an empty list returns -1.
        for (int i = 0; i < addressList.size(); i++) {
            CustomerAddressModel address = addressList.get(i);
            if (address.equalsWithoutId(newAddress)) {
                return i;
            }
        }
        return addressList.size() - 1;
    }

    private void handleWalletError(Intent data) {
        // -1 means no error code in the intent, and that case is ignored. Any real code shows a
        // toast and closes checkout.
        int errorCode = data.getIntExtra("com.google.android.gms.wallet.EXTRA_ERROR_CODE", -1);
        if (errorCode == -1) {
            return;
        }
        LOG.error("Got error from wallet request. Error code: " + errorCode);
        ToastUtils.show();
        finish();
    }

    private void refreshTotals() {
        // refresh rewards
        List<DollarReward> rewards = CartStore.getDollarRewards();
        int rewardsCount = rewards == null ? 0 : rewards.size();

        if (rewardsCount > 0 && showAppliedRewards) {
            numberRewardsTextView.setText(getResources().getQuantityString(
                    R.plurals.checkout_rewards_applied, rewardsCount, Integer.valueOf(rewardsCount)));

            BigDecimal totalRewards = BigDecimal.ZERO;
            for (DollarReward reward : rewards) {
                // Each reward value is converted to BigDecimal and summed; for example, rewards of
                // 5 and 10 show "15" in the cart currency.
                totalRewards = totalRewards.add(new BigDecimal(reward.getValue()));
            }
            totalRewardsTextView.setText(getResources()
                    .getQuantityString(R.plurals.checkout_rewards_total,
                            rewardsCount, CurrencyFormatter.format(totalRewards, currency)));
            rewardsDetailContainer.setVisibility(View.VISIBLE);
        } else {
            rewardsDetailContainer.setVisibility(View.GONE);
        }

        // refresh reward with points layout
        if (loyaltyProfile != null && loyaltyProfile.isPresent()) {

            // clear the reward field; its hint shows the applied value or the maximum value
            rewardWithPointsEditText.setText("");

            // The hint shows the applied amount next to the maximum once something is applied, and
            // otherwise only the maximum.
            if ("POINTS".equals(loyaltyProfile.get().getRewardRedemptionType())) {
                if (CartStore.getRewardPoints() != null && CartStore.getRewardPoints().intValue() > 0) {
                    rewardWithPointsEditText.setHint(getString(R.string.applied_reward_points_text, CartStore.getRewardPoints(), Integer.valueOf(loyaltyProfile.get().getCurrentPoints())));
                } else {
                    rewardWithPointsEditText.setHint(getString(R.string.max_points_hint, Integer.valueOf(loyaltyProfile.get().getCurrentPoints())));
                }
            } else if ("CREDIT".equals(loyaltyProfile.get().getRewardRedemptionType())) {
                if (CartStore.getRewardCredit() != null && CartStore.getRewardCredit() > 0.0) {
                    rewardWithPointsEditText.setHint(getString(R.string.applied_store_credit_text,
                            CurrencyFormatter.format(new BigDecimal(CartStore.getRewardCredit().doubleValue()), currency),
                            CurrencyFormatter.format(loyaltyProfile.get().getCurrentStoreCredit(), currency)));
                } else {
                    rewardWithPointsEditText.setHint(getString(R.string.max_storecredit_hint, CurrencyFormatter.format(loyaltyProfile.get().getCurrentStoreCredit(), currency)));
                }
            }
        }

        if (productsTotal != null) {
            this.checkoutTotalsView.setProductsTotal(productsTotal);
        } else {
            this.checkoutTotalsView.showProductsTotalNoData();
        }

        // The coupon error message is passed even when there is no discount, so a rejected coupon
        // still shows its error.
        if (discount != null && discount.isPresent()) {
            checkoutTotalsView.updateDiscountTotal(discount.get(), couponErrorMessage);
        } else {
            checkoutTotalsView.updateDiscountTotal(null, couponErrorMessage);
        }
        checkoutTotalsView.updateRewardTotal(rewardApplied, loyaltyProfile);

        checkoutTotalsView.setGiftTotal(getGiftCardTotal());

        checkoutTotalsView.setGiftWrapTotal(giftWrapTotal);

        checkoutTotalsView.setTaxTotal(getTaxAmount());

        if (CartStore.getCartResponse() != null) {
            checkoutTotalsView.setCashRewardsTotal(CartStore.getCartResponse().getCashRewardTotal());
        }

        // A null tax shows a no-data tax line.
        if (getTaxAmount() != null) {
            this.checkoutTotalsView.setTaxTotal(getTaxAmount());
        } else {
            this.checkoutTotalsView.showTaxNoData();
        }

        ShippingMethodModel shippingMethod = this.shippingView.getShippingMethod();
        // Hidden shipping means pickup: no shipping line, and the grand total is shown. Visible
        // shipping without a method shows no-data for both shipping and the grand total.
        if (shippingView.getVisibility() != View.VISIBLE) {
            this.checkoutTotalsView.hideShipping();
            this.checkoutTotalsView.setGrandTotal(getGrandTotal());
        } else if (shippingMethod == null) {
            this.checkoutTotalsView.showShippingNoData();
            this.checkoutTotalsView.showGrandTotalNoData();
        } else {
            this.checkoutTotalsView.setShippingTotal(shippingMethod.getPrice());
            this.checkoutTotalsView.setGrandTotal(getGrandTotal());
        }
        // This is Due Today amount
        if (!CartStore.getInstallments().isEmpty()) {
            // The due-today amount comes from the installment plan for the selected shipping
            // method. Without one the installments entry shows its hint state.
            CartResponse.PaymentInstallment installment =
                    CartStore.findInstallment(getSelectedShippingMethodId());
            if (installment != null && installment.getAmountDueToday() != null) {
                checkoutTotalsView.setInstallments(installment.getAmountDueToday());
                installmentsView.showSelectedState();
            } else {
                checkoutTotalsView.hideDueToday();
                installmentsView.showHintState();
            }
        } else {
            checkoutTotalsView.hideDueToday();
            installmentsView.showHintState();
        }
    }

    private BigDecimal getTaxAmount() {
        // The shipping method's tax wins over the cart's tax; for example, a method tax of 4.20
        // and a cart tax of 3.00 give 4.20. The result is null when neither is set.
        ShippingMethodModel shippingMethod = shippingView.getShippingMethod();
        if (shippingMethod != null && shippingMethod.getTax() != null) {
            return shippingMethod.getTax();
        }
        return tax;
    }

    private BigDecimal getShippingPriceIfTaxed() {
        // Shipping counts toward the total only when its method carries tax. For example, a method
        // priced 5.00 with tax 0.40 adds 5.00, while a method with a null tax adds nothing.
        ShippingMethodModel shippingMethod = shippingView.getShippingMethod();
        if (shippingMethod != null && shippingMethod.getTax() != null) {
            return shippingMethod.getPrice();
        }
        return null;
    }

    private BigDecimal getGiftCardTotal() {
        // Adds the method's gift card amount only when both amounts are non-null; otherwise it
        // returns the cart amount alone, or zero. It never returns null.
        ShippingMethodModel shippingMethod = shippingView.getShippingMethod();
        if (shippingMethod != null && shippingMethod.getGiftCardAppliedTotal() != null
                && giftCardAppliedTotal != null) {
            return CacheCleaner.nullToZero(giftCardAppliedTotal).add(
                    CacheCleaner.nullToZero(shippingMethod.getGiftCardAppliedTotal()));
        }
        return CacheCleaner.nullToZero(giftCardAppliedTotal);
    }

    private BigDecimal getGrandTotal() {
        // Adds subtotal, tax, discount, gift card, gift wrap, reward, taxed shipping and cash
        // rewards as they come, then floors at zero. For example, 100 + 8 - 10 - 20 + 5 gives 83.
        // With a gift card of -150 instead, the sum is -67 and 0 is returned.
        BigDecimal total = productsTotal != null ? productsTotal : BigDecimal.ZERO;
        if (getTaxAmount() != null) {
            total = total.add(getTaxAmount());
        }
        if (discount != null && discount.isPresent()) {
            total = total.add(CacheCleaner.nullToZero(discount.get()));
        }
        if (getGiftCardTotal() != null) {
            total = total.add(CacheCleaner.nullToZero(getGiftCardTotal()));
        }
        if (giftWrapTotal != null) {
            total = total.add(giftWrapTotal);
        }
        total = total.add(CacheCleaner.nullToZero(rewardApplied));

        if (getShippingPriceIfTaxed() != null) {
            total = total.add(getShippingPriceIfTaxed());
        }

        if (CartStore.getCartResponse() != null) {
            total = total.add(CacheCleaner.nullToZero(CartStore.getCartResponse().getCashRewardTotal()));
        }

        if (total.compareTo(BigDecimal.ZERO) < 0) {
            total = BigDecimal.ZERO;
        }
        return total;
    }

    private BigDecimal getPayableTotal() {
        // The same sum as getGrandTotal without gift cards; the earlier example gives 100 + 8 - 10
        // + 5 = 103. This is the grand total sent with tax previews, submits and PayPal requests.
        BigDecimal total = productsTotal != null ? productsTotal : BigDecimal.ZERO;
        if (getTaxAmount() != null) {
            total = total.add(getTaxAmount());
        }
        if (discount != null && discount.isPresent()) {
            total = total.add(CacheCleaner.nullToZero(discount.get()));
        }
        if (giftWrapTotal != null) {
            total = total.add(giftWrapTotal);
        }
        total = total.add(CacheCleaner.nullToZero(rewardApplied));

        if (getShippingPriceIfTaxed() != null) {
            total = total.add(getShippingPriceIfTaxed());
        }

        if (CartStore.getCartResponse() != null) {
            total = total.add(CacheCleaner.nullToZero(CartStore.getCartResponse().getCashRewardTotal()));
        }

        if (total.compareTo(BigDecimal.ZERO) < 0) {
            total = BigDecimal.ZERO;
        }
        return total;
    }

    private boolean isOrderFree() {
        // Free when the grand total is within a cent of zero. Since the total is floored at zero,
        // any negative sum also counts as free. For example, 0.004 is free while 0.01 is not.
        BigDecimal total = getGrandTotal();
        return total.doubleValue() < 0.01 && total.doubleValue() > -0.01;
    }

    private void updateShippingMethods(CartResponse response) {
        // Without a shipping address ShippingView gets an empty list, so no method can be chosen.
        List<ShippingMethodModel> shippingMethods = new LinkedList<>();
        if (shippingView.getSelectedAddress() != null) {
            shippingMethods.addAll(response.getShippingMethodList());
        }
        shippingView.setShippingMethods(shippingMethods, giftCardRemainingTotal, giftCardAppliedTotal);
    }

    private void updateCart() {
        // Fetches a fresh cart for the current address, method, items and payment choice. It is
        // skipped while any progress shows, so calls during another request are dropped.
        if (isProgressShowing()) {
            // Don't submit again if we're already in progress
            return;
        }
        showProgress(R.string.ui_checkout_place_order_preparing_order_msg);

        final ApiCallback callback = new ApiCallback() {
            @Override
            public void onError(ApiError error) {
                // On an error, a separate-billing checkout forgets the selected store, and the
                // server's item list replaces CartStore's. On a network failure only a generic
                // toast is shown.
                if (CartStore.useSeparateBilling) {
                    CartStore.selectedStore = null;
                }
                CartStore.updateCartItems(error.getCartItemList());
                ToastUtils.show(error.getMessage());
                hideProgress();
                refreshTotals();
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtils.show(getApplicationContext());
                hideProgress();
                refreshTotals();
            }
        };

        PaymentDataModel paymentDataModel = null;
        // Wallet orders send no payment data here. A non-credit-card delivery option pays on
        // delivery; otherwise the selected card is sent as stored or entered depending on its
        // payment id.
        if (!androidPayEnabled) {
            paymentDataModel = new PaymentDataModel();
            if (getConfig().isCodEnabled() &&
                    selectedPaymentOption != null &&
                    selectedPaymentOption != CodPaymentDialog.PaymentOption.CREDIT_CARD) {
                paymentDataModel.setMethod(selectedPaymentOption.getMethod());
                paymentDataModel.setPaymentType(PaymentType.PAY_ON_DELIVERY);
            } else {
                if (paymentOptionSelectorView.getSelectedPaymentCard().isPresent()) {
                    CustomerCardModel card = paymentOptionSelectorView.getSelectedPaymentCard().get();
                    paymentDataModel.setPaymentCard(card);
                    paymentDataModel.setPaymentType(
                            !TextUtils.isEmpty(card.getPaymentId()) ? PaymentType.STORED_CARD : PaymentType.ENTERED_CARD);
                } else {
                    paymentDataModel.setPaymentType(PaymentType.ENTERED_CARD);
                }
            }
        }
        CartStore.setPaymentData(paymentDataModel);

        // This local shadows the cartId field and takes the id held in CartStore's response.
        String cartId = null;
        if (CartStore.getCartResponse() != null) {
            cartId = CartStore.getCartResponse().getCartId();
        }
        CartRequestV2.Builder cartRequestBuilder = checkoutFacade.buildCartRequest(getConfig(),
                shippingView.getSelectedAddress(), getSelectedShippingMethodId())
                .setCartId(cartId)
                .setDeviceFingerPrint(null)
                .setCustomerGroups(CalvaFenApplication.getInstance().getCustomerGroups())
                .setCartItemList(cartItems);
        // Marks wallet checkouts with the ANDROID_PAY checkout type.
        cartRequestBuilder.setCheckoutType(androidPayEnabled ? "ANDROID_PAY" : null);

        checkoutFacade.fetchCart(getConfig(), LoginHelper.getSessionId(), cartRequestBuilder.build(),
                response -> onCartFetched(callback, response),
                callback);
    }

    private void onCartFetched(ApiCallback callback, CartResponse cartResponse) {
        // One invalid shipping method rejects the whole response through the error callback. A
        // null response reports a retry message.
        if (cartResponse != null) {
            if (cartResponse.getShippingMethodList() != null) {
                List<ShippingMethodModel> methodList = Lists.newArrayListWithExpectedSize(
                        cartResponse.getShippingMethodList().size());
                for (ShippingMethodModel shippingMethod : cartResponse.getShippingMethodList()) {
                    if (shippingMethod.isValid()) {
                        methodList.add(shippingMethod);
                    } else {
                        LOG.error("Got invalid shipping method: " + shippingMethod);
                        callback.onError(ApiError.forShippingMethod(shippingMethod));
                        hideProgress();
                        return;
                    }
                }
            }
            // A valid response refreshes the session, then stores the items and price adjustments
            // in CartStore before it is applied.
            SessionManager.touchSession();
            CartStore.updateCartItems(cartResponse.getCartItemList());
            CartStore.setProductPriceAdjustments(cartResponse.getProductPriceAdjustments());
            onCartUpdated(cartResponse);
            refreshTotals();
        } else {
            callback.onError(new ApiError("Please try again", "Please try again"));
        }
        hideProgress();
    }

    @Override
    public void onCartUpdated(CartResponse cartResponse) {
        // Central sink for cart responses: totals and ids are copied into the fields, then the
        // items, shipping methods, product rows, totals and cash rewards are refreshed.
        this.orderNo = cartResponse.getOrderNo();
        this.giftCardRemainingTotal = cartResponse.getGiftCardRemainingTotal();
        this.giftCardAppliedTotal = cartResponse.getGiftCardAppliedTotal();
        this.cartId = cartResponse.getCartId();
        this.productsTotal = cartResponse.getSubtotal();
        this.rewardApplied = cartResponse.getRewardApplied();
        this.discount = Optional.fromNullable(cartResponse.getDiscount());
        this.couponErrorMessage = cartResponse.getFirstCouponErrorMessage();
        if (cartResponse.getGiftWrapTotal() != null) {
            // A null gift wrap total keeps the previous value.
            this.giftWrapTotal = cartResponse.getGiftWrapTotal();
        }
        // A snapshot of the current items is saved before the price adjustments are applied. From
        // here on cartItems mirrors CartStore's items, also in the single-product wallet flow.
        CartStore.saveCartSnapshot(cartItems);
        CartStore.applyPriceAdjustments(cartResponse.getProductPriceAdjustments(), cartItems);
        cartItems.clear();
        cartItems.addAll(CartStore.getCartItems());
        // Cart tax is taken only when there are no shipping methods. With methods, the selected
        // method's tax is preferred whenever it has one.
        if (cartResponse.getShippingMethodList() == null || cartResponse.getShippingMethodList().isEmpty()) {
            this.taxCalculationDone = cartResponse.getTaxCalculationDone();
            this.tax = cartResponse.getTax();
        }

        updateShippingMethods(cartResponse);
        refreshProductList();

        refreshTotals();

        // A null applied list counts as zero cash rewards.
        int numberCashRewards = cartResponse.getAppliedCashRewards() == null? 0 : cartResponse.getAppliedCashRewards().size();
        cashRewardsView.setCashRewards(numberCashRewards, cartResponse.getCashRewardTotal());
    }

    private void applyGiftCards(String quoteKey, final GiftCard giftCard) {
        // Needs no running request and a shipping address. On an error or failure the new card is
        // removed from CartStore and the list is rebuilt, and an error also replaces the items
        // with the server's list.
        if (isProgressShowing()) {
            return;
        }
        if (!Optional.fromNullable(shippingView.getSelectedAddress()).isPresent()) {
            ToastUtils.show(R.string.ui_checkout_place_order_no_shipping_err);
            return;
        }
        showProgress(R.string.ui_checkout_place_order_preparing_order_msg);
        String shippingMethodId = shippingView.getShippingMethod() != null
                ? shippingView.getShippingMethod().getShippingMethodId() : null;
        CartRequestV2 cartRequestV2 = checkoutFacade.buildCartRequest(getConfig(),
                shippingView.getSelectedAddress(), getSelectedShippingMethodId())
                .setShippingMethodId(shippingMethodId)
                .setCartItemList(cartItems)
                .setCartId(quoteKey).build();
        checkoutFacade.updateCart(getConfig(), LoginHelper.getSessionId(), cartRequestV2,
                response -> onGiftCardsApplied(response),
                new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        CartStore.removeGiftCard(giftCard);
                        CartStore.updateCartItems(error.getCartItemList());
                        setupGiftCards();
                        ToastUtils.show(error.getMessage());
                        hideProgress();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        ToastUtils.show(getApplicationContext());
                        hideProgress();
                        CartStore.removeGiftCard(giftCard);
                        setupGiftCards();
                    }
                });
    }

    private void onGiftCardsApplied(CartResponse response) {
        // Applies the response, then rebuilds the gift card list so it matches the server.
        onCartUpdated(response);
        setupGiftCards();
        hideProgress();
    }

    private boolean refreshCartIfEligible() {
        // Runs a tax preview only when the config calculates tax at checkout, tax is not done yet,
        // and the order is valid. Returns true when the preview started, so callers skip their own
        // refresh. validateOrder may itself start updateCart when no cart id exists yet.
        if (getConfig().calculatesTaxOnCheckout() && !taxCalculationDone && validateOrder(false)) {
            showProgress();
            PaymentDataModel paymentDataModel = null;
            if (!androidPayEnabled) {
                paymentDataModel = new PaymentDataModel();
                if (getConfig().isCodEnabled() &&
                        selectedPaymentOption != null &&
                        selectedPaymentOption != CodPaymentDialog.PaymentOption.CREDIT_CARD) {
                    paymentDataModel.setMethod(selectedPaymentOption.getMethod());
                    paymentDataModel.setPaymentType(PaymentType.PAY_ON_DELIVERY);
                } else {
                    paymentDataModel.setPaymentType(PaymentType.ENTERED_CARD);
                    Optional<CustomerCardModel> selectedCard = paymentOptionSelectorView.getSelectedPaymentCard();
                    if (selectedCard.isPresent()) {
                        paymentDataModel.setPaymentCard(selectedCard.get());
                    }
                }
            }
            CartStore.setPaymentData(paymentDataModel);

            String cartId = null;
            if (CartStore.getCartResponse() != null) {
                cartId = CartStore.getCartResponse().getCartId();
            }
            // The preview sends the billing address and the payable total along with the items.
            CartRequestV2.Builder cartRequestBuilder = checkoutFacade.buildCartRequestWithAttributes(getConfig(),
                    shippingView.getSelectedAddress(), getSelectedShippingMethodId())
                    .setCartId(cartId)
                    .setCustomerGroups(CalvaFenApplication.getInstance().getCustomerGroups())
                    .setBillingAddress(billingAddressSelectorView.getSelectedAddress().isPresent()
                            ? billingAddressSelectorView.getSelectedAddress().get() : null)
                    .setGrandTotal(getPayableTotal())
                    .setShippingMethodId(shippingView.getShippingMethod() == null
                            ? null : shippingView.getShippingMethod().getShippingMethodId())
                    .setCartItemList(null)
                    .setCustomerGroups(null)
                    .setCalculateDefaultTax(null)
                    .setProductList(cartItems);
            cartRequestBuilder.setCheckoutType(androidPayEnabled ? "ANDROID_PAY" : null);

            checkoutFacade.previewCart(getConfig(), LoginHelper.getSessionId(), cartId, cartRequestBuilder.build(),
                    response -> onTaxCalculated(response),
                    new ApiCallback() {
                        @Override
                        public void onFailure(ApiError error) {
                            hideProgress();
                            onTaxCalculationFailed(error.getMessage());
                        }

                        @Override
                        public void onError(ApiError error) {
                            onTaxCalculationFailed(error.getMessage());
                            hideProgress();
                        }
                    });
            return true;
        }
        return false;
    }

    private void onTaxCalculated(CartResponse response) {
        if (response == null) {
            hideProgress();
            return;
        }
        // Keeps the server's flag, so a preview that returns false allows another preview later.
        taxCalculationDone = response.getTaxCalculationDone();
        if (response != null && response.getProductPriceAdjustments() != null) {
            CartStore.setProductPriceAdjustments(response.getProductPriceAdjustments());
        }
        onCartUpdated(response);
        hideProgress();
    }

    private void onTaxCalculationFailed(String message) {
        CartStore.resetTaxCalculation();
        ToastUtils.show(message);
    }

    private void placeOrder(PaymentType paymentType, Optional<CustomerCardModel> selectedCard,
                            FullWallet fullWallet, PaymentData walletPaymentData) {
        // Builds the payment data and the final request, then submits it as a customer or guest
        // order.
        showProgress(R.string.ui_checkout_place_order_submitting_order_msg);
        // The pixel fragment is added before the submit request goes out.
        showPixelFragment();
        CustomerAddressModel billingAddress = null;
        if (billingAddressSelectorView.getSelectedAddress().isPresent()) {
            billingAddress = billingAddressSelectorView.getSelectedAddress().get();
        }
        // Billing falls back to the shipping address.
        if (billingAddress == null) {
            billingAddress = shippingView.getSelectedAddress();
        }
        // Pickup-only orders reset ShippingView before the request is built.
        if (isPickupOnly()) {
            shippingView.resetForPickup();
        }
        CustomerCardModel card = selectedCard != null && selectedCard.isPresent() ? selectedCard.get() : null;
        PaymentDataModel paymentDataModel;
        // Callers always pass an Optional, absent when there is no card. Regular checkout uses the
        // given type and card, plus the delivery method for pay on delivery. Wallet checkout
        // converts the full wallet or PaymentData.
        if (!androidPayEnabled) {
            paymentDataModel = new PaymentDataModel();
            paymentDataModel.setPaymentType(paymentType);
            if (selectedCard.isPresent()) {
                paymentDataModel.setPaymentCard(selectedCard.get());
            }
            if (paymentType == PaymentType.PAY_ON_DELIVERY && selectedPaymentOption != null) {
                paymentDataModel.setMethod(selectedPaymentOption.getMethod());
            }
        } else {
            paymentDataModel = WalletEnvironment.toPaymentDataModel(fullWallet, walletPaymentData);
        }
        String shippingMethodId = shippingView.getShippingMethod() != null
                ? shippingView.getShippingMethod().getShippingMethodId() : null;
        // Without device info the submit is abandoned after hiding progress.
        if (DeviceInfo.getCurrent() == null) {
            hideProgress();
            return;
        }
        CartStore.setPaymentData(paymentDataModel);
        CartRequestV2 requestModel = checkoutFacade.buildCartRequestWithAttributes(getConfig(),
                shippingView.getSelectedAddress(), getSelectedShippingMethodId())
                .setShippingMethodId(shippingMethodId)
                .setBillingAddress(billingAddress)
                .setCartId(cartId)
                .setOrderNo(orderNo)
                .setGrandTotal(getPayableTotal())
                .setProductList(cartItems)
                .addDeliverySlotList(deliverySlot)
                .setCalculateDefaultTax(null)
                .setCartItemList(null)
                .build();
        SubmitOrderListener submitOrderListener =
                new SubmitOrderListener(card, paymentType,
                        Optional.fromNullable(shippingView.getSelectedAddress()),
                        paymentDataModel, shippingMethodId, billingAddress, deliverySlot);
        // An active session submits a customer order, and any other case a guest order. Both share
        // the success and error listeners.
        if (SessionManager.isSessionActive()) {
            checkoutFacade.submitCustomerOrder(LoginHelper.getSessionIdOrNull(), cartId, requestModel,
                    submitOrderListener, submitErrorListener);
        } else {
            checkoutFacade.submitGuestOrder(cartId, requestModel, submitOrderListener, submitErrorListener);
        }
    }

    // Keeps the typed input within the given range.
    private class RangeInputFilter implements InputFilter {

        /**
         * Bounds fixed at construction. isInRange accepts them in either order.
         */
        private double minValue;
        private double maxValue;

        public RangeInputFilter(double minValue, double maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        public CharSequence filter(
                CharSequence source,
                int start,
                int end,
                Spanned dest,
                int dstart,
                int dend) {

            try {
                // The candidate is the existing text with the new input appended. For example,
                // "12" followed by "5" tests 125, which a maximum of 100 rejects. Text that does
                // not parse, such as a lone ".", is rejected by returning "".
                double input =  Double.parseDouble(dest.toString() + source.toString());
                if (isInRange(minValue, maxValue, input)) {
                    // null keeps the input unchanged.
                    return null;
                }
            } catch (NumberFormatException nfe) {
            }
            return "";
        }

        private boolean isInRange(double a, double b, double c) {
            // Inclusive range check with bounds in either order; for example, 0 and 100 accept 0,
            // 50 and 100.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

    private class SubmitOrderListener implements Response.Listener {

        /**
         * Holds the choices made when the order was sent. They are used to label the payment and
         * to rebuild the request for 3-D Secure polling.
         */
        private final CustomerCardModel card;
        private final PaymentType paymentType;
        private final Optional<CustomerAddressModel> shippingAddressOptional;
        private final PaymentDataModel paymentDataModel;
        private final String shippingMethodId;
        private final CustomerAddressModel billingAddressModel;
        private final DeliverySlotModel deliverySlot;

        @Override
        public void onResponse(Object response) {
            // The submit calls deliver a SubmitOrderResponse, so the cast holds.
            handleSubmitResponse((SubmitOrderResponse) response);
        }

        public SubmitOrderListener(CustomerCardModel card, PaymentType paymentType, Optional<CustomerAddressModel>
                shippingAddressOptional, PaymentDataModel paymentDataModel,
                                   String shippingMethodId, CustomerAddressModel billingAddressModel, DeliverySlotModel deliverySlot) {
            this.card = card;
            this.paymentType = paymentType;
            this.shippingAddressOptional = shippingAddressOptional;
            this.paymentDataModel = paymentDataModel;
            this.shippingMethodId = shippingMethodId;
            this.billingAddressModel = billingAddressModel;
            this.deliverySlot = deliverySlot;
        }

        public void handleSubmitResponse(final SubmitOrderResponse orderResponse) {
            String orderId = orderResponse.getOrderId();
            // Falls back to the nested order's number when the top-level id is empty.
            if (TextUtils.isEmpty(orderId) && orderResponse.getOrder() != null && orderResponse.getOrder().getOrderNo() != null) {
                orderId = orderResponse.getOrder().getOrderNo();
            }
            String paymentClause = null;
            boolean fromPaymentData = false;
            boolean fromMaskedWallet = false;
            // Payment label: card type and last four unless the order is free, such as
            // "<type>-1234". Otherwise "Paypal", the masked wallet's descriptions, PaymentData's
            // card details, or "OTHER". Pay on delivery leaves it null.
            if (card != null && !isOrderFree()) {
                paymentClause = card.getType() + "-" + card.getCardNumberLastFour();
                CartStore.paymentMethod = card.getType();
            } else if (paymentType == PaymentType.PAYPAL) {
                CartStore.paymentMethod = "paypal";
                paymentClause = "Paypal";
            } else {
                if (maskedWallet != null) {
                    paymentClause =
                            Joiner.on('\n').join(maskedWallet.getPaymentDescriptions());
                    CartStore.paymentMethod = "android_pay";
                    fromMaskedWallet = true;
                } else if (paymentData != null) {
                    paymentClause = paymentData.getCardInfo().getCardDetails();
                    CartStore.paymentMethod = "android_pay";
                    fromPaymentData = true;
                } else if (paymentType != PaymentType.PAY_ON_DELIVERY) {
                    CartStore.paymentMethod = "other";
                    paymentClause = "OTHER";
                }
            }
            // Analytics run before the cart is cleared, while cartItems still holds the order.
            sendOrderAnalytics(orderId, cartItems);

            String phoneNumber = null;
            // Pickup-only orders carry no shipping address or phone to the confirmation screen.
            CustomerAddressModel shippingAddress = !isPickupOnly() && shippingAddressOptional.isPresent()
                    ? shippingAddressOptional.get() : null;
            if (shippingAddress != null) {
                phoneNumber = shippingAddress.getPhoneStr();
            }

            // Rebuilds the submit request so the 3-D Secure poller can send it again.
            CartRequestV2 cartRequestV2 = checkoutFacade.buildCartRequestWithAttributes(getConfig(),
                    shippingView.getSelectedAddress(), getSelectedShippingMethodId())
                    .setShippingMethodId(shippingMethodId)
                    .setBillingAddress(billingAddressModel)
                    .setCartId(cartId)
                    .setOrderNo(orderNo)
                    .setGrandTotal(getPayableTotal())
                    .setProductList(cartItems)
                    .addDeliverySlotList(deliverySlot)
                    .build();

            // The challenge HTML loads with JavaScript enabled and wide viewport settings. A
            // decline or timeout hides the web view with a toast, while an error only shows its
            // message.
            if (orderResponse.is3DsEnabled()) {
                if (!KeyboardUtils.isActivityValid(PlaceOrderActivity.this)) {
                    return;
                }
                hideProgress();

                threeDsWebView.loadDataWithBaseURL(null, orderResponse.getRedirectDetails().getRedirectHtml(), "text/html", "UTF-8", "");

                threeDsWebView.getSettings().setUseWideViewPort(true);
                threeDsWebView.getSettings().setLoadWithOverviewMode(true);
                threeDsWebView.getSettings().setJavaScriptEnabled(true);

                threeDsWebView.setVisibility(View.VISIBLE);
                threeDsWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading (WebView view, String url){
                        // Returning true after loadUrl keeps every navigation inside the challenge
                        // web view.
                        view.loadUrl(url);
                        return true;
                    }
                });

                // Poll for the 3-D Secure result.
                CustomerAddressModel finalShippingAddress = shippingAddress;
                // Effectively final copies so the anonymous callback can capture them.
                String clause = paymentClause;
                String finalPhoneNumber = phoneNumber;
                boolean finalFromPaymentData = fromPaymentData;
                boolean finalFromMaskedWallet = fromMaskedWallet;
                threeDsFacade.startPolling(new ThreeDsPoller.PollCallback() {
                    @Override
                    public void onApproved(String approvedOrderId) {
                        finishOrderTracking();
                        openConfirmation(finalShippingAddress, clause, approvedOrderId, finalPhoneNumber, finalFromPaymentData, finalFromMaskedWallet);
                    }

                    @Override
                    public void onDeclined() {
                        ToastUtils.show(R.string.three_ds_canceled);
                        threeDsWebView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTimeout() {
                        ToastUtils.show(R.string.three_ds_failure);
                        threeDsWebView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(String message) {
                        ToastUtils.show(message);
                    }
                }, orderResponse.getReferenceId(), orderResponse.getRedirectDetails(), cartRequestV2);
            } else {
                // Without 3-D Secure, the cart is cleared and tracked before the validity check.
                // So a placed order leaves the cart even when the screen is already gone.
                finishOrderTracking();
                if (!KeyboardUtils.isActivityValid(PlaceOrderActivity.this)) {
                    return;
                }
                openConfirmation(shippingAddress, paymentClause, orderId, phoneNumber, fromPaymentData, fromMaskedWallet);
            }
        }

        private void finishOrderTracking() {
            // Clears the cart and the guest data and logs the thank-you event. firstEventPending
            // is reset for the next analytics session.
            CartStore.clearCart();
            CalvaFenApplication.getInstance().getTracker().trackEvent(new AnalyticsEvent("CHECKOUT",
                    EventCategory.NAVIGATION, AnalyticsKeys.AnalyticsAction.PLACED_ORDER_THANK_YOU, "", 0));
            BaseAnalyticsTracker.firstEventPending = true;
            CacheCleaner.clearGuestData();
        }

        private void openConfirmation(CustomerAddressModel address, String paymentClause,
                                      String orderId, String phoneNumber, boolean fromPaymentData,
                                      boolean fromMaskedWallet) {
            // The confirmation screen gets the address, payment label, order id, store names and
            // phone. This screen then finishes with its CVC cleared.
            Intent orderConfIntent = OrderConfirmationActivity.newIntent(PlaceOrderActivity.this,
                    address, fromMaskedWallet, fromPaymentData,
                    paymentClause, orderId, getStoreNames(), phoneNumber);
            startActivity(orderConfIntent);
            cancelAndFinish();
        }
    }

    private ArrayList<String> getStoreNames() {
        // One entry per item that has a store name, with duplicates kept.
        if (cartItems == null) return null;
        ArrayList<String> storeList = new ArrayList<String>();
        for (Product2 p : cartItems) {
            String storeName = p.getStoreName();
            if (storeName != null) {
                storeList.add(storeName);
            }
        }
        return storeList;
    }

    private void showPixelFragment() {
        // Adds the fingerprint pixel only when the config enables it and CartStore holds a device
        // session id.
        if (getConfig().isPixelEnabled() && !TextUtils.isEmpty(CartStore.deviceSessionId)) {
            PixelFragment pixelFragment = PixelFragment.newInstance(
                    CacheCleaner.buildPixelUrl(
                            getConfig().getCheckoutDeviceFingerPrintUrl(),
                            CartStore.deviceSessionId),
                    false, null, false, false);
            getSupportFragmentManager().beginTransaction().add(R.id.single_pixel_fragment_view, pixelFragment).commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending cart requests are cancelled each time the activity pauses.
        checkoutFacade.cancelRequests();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops both pollers and saves the checkout state. Wallet orders save no addresses, so
        // wallet data is not cached as a customer's addresses. The legacy wallet client
        // disconnects here.
        resumed = false;
        hideProgress();
        if (requestTag != null) {
            ApiClient.getInstance().cancelAll(requestTag);
        }

        // Kill any polling in progress
        threeDsFacade.stopPolling();
        paypalExpressFacade.stopPolling();
        if (paymentOptionSelectorView != null && shippingView != null) {
            CacheCleaner.saveCheckoutState(Optional.fromNullable(CartStore.getCartResponse()),
                    androidPayEnabled ? Optional.absent() : Optional.fromNullable(shippingView.getSelectedCustomerAddress()),
                    paymentOptionSelectorView.getSelectedPaymentCard(),
                    androidPayEnabled ? Optional.absent() : billingAddressSelectorView.getSelectedAddress());
        }

        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PayPal polling always resumes; 3-D Secure polling resumes only while its challenge is on
        // screen. The legacy wallet client connects here.
        KeyboardUtils.hideKeyboard((Context) this);
        resumed = true;
        paypalExpressFacade.resumePolling();
        super.invalidateOptionsMenu();

        if (threeDsWebView.getVisibility() == View.VISIBLE) {
            threeDsFacade.resumePolling();
        }

        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.ui_checkout_place_order_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any toolbar item, including Up, is logged as a checkout cancel.
        CalvaFenApplication.getInstance().getTracker().trackEvent(new AnalyticsEvent("CHECKOUT",
                EventCategory.NAVIGATION, AnalyticsKeys.AnalyticsAction.CANCEL_CHECKOUT,
                "", 0));
        return super.onOptionsItemSelected(item);
    }

    private void applyDeliverySlot(Date date, String time) {
        // A null date or time clears the slot and shows the default warning. Otherwise the slot is
        // stored and shown as the medium-format date with the time. Either way a tax preview may
        // start.
        if (date == null || time == null) {
            deliverySlot = null;
            datePickerDetails.setText(R.string.datepicker_delivery_slot_warning_default);
            refreshCartIfEligible();
            return;
        }
        deliverySlot = new DeliverySlotModel(date, time);
        String selectedDateText = getString(R.string.checkout_datepicker_details_format,
                DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date), time);
        datePickerDetails.setText(selectedDateText);

        refreshCartIfEligible();

    }

    @Override
    public void onDeliverySlotSelected(Date date, String time) {
        // applyDeliverySlot already calls refreshCartIfEligible, so this line asks for a preview
        // again.
        applyDeliverySlot(date, time);
        refreshCartIfEligible();
    }

    @Override
    public void onPaymentOptionChanged(CodPaymentDialog.PaymentOption paymentOption) {
        // Credit card shows billing, opens the card selection and clears the delivery slot. The
        // other options hide billing and set their label. With a shipping address, the cart is
        // fetched again with the new option.
        if (paymentOption == CodPaymentDialog.PaymentOption.CREDIT_CARD) {
            billingAddressLayout.setVisibility(View.VISIBLE);
            paymentCodDetails.setText(R.string.cod_dialog_option_3);
            paymentOptionSelectorView.performClick();
            selectedPaymentOption = paymentOption;
            applyDeliverySlot(null, null);
        } else {
            billingAddressLayout.setVisibility(View.GONE);
            selectedPaymentOption = paymentOption;
            if (selectedPaymentOption == CodPaymentDialog.PaymentOption.CC_ON_DELIVERY) {
                paymentCodDetails.setText(R.string.cod_dialog_option_2);
            } else if (selectedPaymentOption == CodPaymentDialog.PaymentOption.CASH_ON_DELIVERY) {
                paymentCodDetails.setText(R.string.cod_dialog_option_1);
            }
        }
        if (shippingView.getSelectedAddress() != null) {
            updateCart();
        }
    }

    @Override
    public void deleteAddress(final CustomerAddressModel addressModel,
                              final Response.Listener<AddAddressResponse> successListener,
                              final ApiCallback errorListener) {
        // Removes the address using the session token, which must be present, since Optional.get
        // throws otherwise. The cart is marked changed, and onAddressDeleted updates both
        // selectors before calling the caller's listener.
        Response.Listener<AddAddressResponse> addressListener = response -> onAddressDeleted(successListener, response);
        addressFacade.removeAddress(CalvaFenApplication.getInstance().getSessionToken().get(),
                addressModel, addressListener, errorListener);
        CalvaFenApplication.getInstance().cartChanged = true;
    }

    private void onAddressDeleted(Response.Listener successListener, AddAddressResponse res) {
        // A billing address that was deleted is cleared from the selection, then totals re-render.
        shippingView.setAddressMemberShipToHomeList(res.getAddressList());
        billingAddressSelectorView.setAddresses(res.getAddressList());
        if (billingAddressSelectorView.getSelectedAddress().isPresent()
                && !res.getAddressList().contains(
                billingAddressSelectorView.getSelectedAddress().get())) {
            billingAddressSelectorView.clearSelection();
        }
        if (successListener != null) {
            successListener.onResponse(res);
        }
        refreshTotals();
    }

    private Optional<String> resolveFirstName() {
        // CartStore's non-empty name comes first, then the billing address's name. The login's
        // name is used only when no billing address is selected.
        if (CartStore.firstName.isPresent() && !CartStore.firstName.get().isEmpty()) {
            return CartStore.firstName;
        }
        Optional<CustomerAddressModel> customerAddress = billingAddressSelectorView.getSelectedAddress();
        if (customerAddress.isPresent()) {
            CustomerAddressModel address = customerAddress.get();
            if (address.getFirstName() != null && !address.getFirstName().isEmpty()) {
                return Optional.fromNullable(address.getFirstName());
            }
        } else if (LoginHelper.getFirstName().isPresent()) {
            return LoginHelper.getFirstName();
        }
        return Optional.absent();
    }

    private Optional<String> resolveLastName() {
        // Same order as resolveFirstName: CartStore, then the billing address, then the login when
        // no billing address is selected.
        if (CartStore.lastName.isPresent() && !CartStore.lastName.get().isEmpty()) {
            return CartStore.lastName;
        }
        Optional<CustomerAddressModel> customerAddress = billingAddressSelectorView.getSelectedAddress();
        if (customerAddress.isPresent()) {
            CustomerAddressModel address = customerAddress.get();
            if (address.getLastName() != null && !address.getLastName().isEmpty()) {
                return Optional.fromNullable(address.getLastName());
            }
        } else if (LoginHelper.getLastName().isPresent()) {
            return LoginHelper.getLastName();
        }
        return Optional.absent();
    }

    private Optional<String> resolveEmail() {
        // CartStore's non-empty email, else the login's. The isEmpty call needs
        // LoginHelper.getEmail to return a non-null value.
        if (CartStore.email.isPresent() && !CartStore.email.get().isEmpty()) {
            return CartStore.email;
        }
        if (!LoginHelper.getEmail().isEmpty()) {
            return Optional.fromNullable(LoginHelper.getEmail());
        }
        return Optional.absent();
    }

    private Optional<String> resolvePhone() {
        // No CartStore check here: the billing address phone comes first, and the login's mobile
        // is used only when no billing address is selected.
        Optional<CustomerAddressModel> customerAddress = billingAddressSelectorView.getSelectedAddress();
        if (customerAddress.isPresent()) {
            CustomerAddressModel address = customerAddress.get();
            String phone = address.getPhoneStr();
            if (!TextUtils.isEmpty(phone)) {
                return address.getPhone();
            }
        } else if (LoginHelper.getPhoneMobile().isPresent()) {
            return LoginHelper.getPhoneMobile();
        }
        return Optional.absent();
    }

    private void clearCvc() {
        // Only configs that always prompt for CVV clear it, so the card asks for it again next
        // time.
        Optional<CustomerCardModel> card = paymentOptionSelectorView.getSelectedPaymentCard();
        if (getConfig().promptsCvvAlways() && card != null && card.isPresent()) {
            // Clear this card, force reentry.
            card.get().setCvc(null);
        }
    }

    private void cancelAndFinish() {
        // Every path that leaves checkout through this method clears the CVC first.
        clearCvc();
        finish();
    }

    /**
     * PaymentOptionsListener implementation.
     */

    @Override
    public void onPaypalSelected() {
        // Swaps the place-order bar for the PayPal bar and shows PayPal in the selector. Passing
        // null makes refreshForPlccCard refresh only if a PLCC card is still selected.
        submitOrderButton.setVisibility(View.INVISIBLE);
        paypalBottomBar.setVisibility(View.VISIBLE);
        paymentOptionSelectorView.clearView();
        paymentOptionSelectorView.showPayPal();
        refreshForPlccCard(null);
    }

    @Override
    public void onAddCardRequested() {
        // Opens the card picker and restores the regular place-order bar.
        openPaymentCardPicker();
        submitOrderButton.setVisibility(View.VISIBLE);
        paypalBottomBar.setVisibility(View.GONE);
        paymentOptionSelectorView.clearView();
    }

    @Override
    public void onCardSelected(CustomerCardModel model) {
        // Selects the card and its saved billing address, and restores the regular place-order
        // bar.
        paymentOptionSelectorView.setSelectedPaymentCardById(model);
        if (model != null) {
            billingAddressSelectorView.setSelectedAddressById(model.getBillingAddressId());
        }
        submitOrderButton.setVisibility(View.VISIBLE);
        paypalBottomBar.setVisibility(View.GONE);
    }

    @Override
    public CustomerCardModel getSelectedCard() {
        // Null when no card is selected.
        return paymentOptionSelectorView.getSelectedPaymentCard() != null && paymentOptionSelectorView.getSelectedPaymentCard().isPresent()
                ? paymentOptionSelectorView.getSelectedPaymentCard().get() : null;
    }

    @Override
    public String getSelectedPaymentType() {
        return paymentOptionSelectorView.getSelectedPaymentType();
    }

    @Override
    public void onCardDeleted() {
        // Rebuilds the payment section, reloading the stored cards and resetting CartStore's
        // payment data.
        setupPaymentOptions();
    }

    private void showPaymentOptionsDialog() {
        // The tag check keeps repeated taps from stacking dialogs.
        if (getSupportFragmentManager() != null) {
            Fragment currentDialog = getSupportFragmentManager().findFragmentByTag("PaymentOptionsDialogFragment");
            if (currentDialog == null) {
                PaymentOptionsDialogFragment.newInstance()
                        .show(getSupportFragmentManager(), "PaymentOptionsDialogFragment");
            }
        }
    }

    /**
     * CashRewards Impl
     */
    @OnClick(R.id.cashrewards_view)
    public void cashRewardsOnClick() {

        // The cash rewards dialog reads the shipping address from CartStore.
        CartStore.setShippingAddress(shippingView.getSelectedAddress());

        if (getSupportFragmentManager() != null) {
            Fragment currentDialog = getSupportFragmentManager().findFragmentByTag("CashRewardsDialog");
            if (currentDialog == null) {
                CashRewardsDialog.newInstance()
                        .show(getSupportFragmentManager(), "CashRewardsDialog");
            }
        }
    }

    @OnClick(R.id.installments_cta)
    public void installmentsOnClick() {
        // When the config disables installments for guests, a guest is sent to sign in first. The
        // REQUEST_LOGIN result rebuilds the order state.
        if (!CacheCleaner.isLoggedIn() && getConfig().isInstallmentsDisabledForGuest()) {
            startActivityForResult(MerchantSignInActivity.createIntent(
                    this, false, false), REQUEST_LOGIN);
            return;
        }
        if (!validateShipping(true)) {
            return;
        }
        // The dialog reads the shipping address from CartStore, as the rewards dialogs do.
        CartStore.setShippingAddress(shippingView.getSelectedAddress());
        if (getSupportFragmentManager() != null) {
            Fragment currentDialog =
                    getSupportFragmentManager().findFragmentByTag("InstallmentsPayDialog");
            if (currentDialog == null) {
                InstallmentsPayDialog installmentsDialog = InstallmentsPayDialog.newInstance();
                // The dialog cannot be dismissed by tapping outside or pressing back.
                installmentsDialog.setCancelable(false);
                installmentsDialog.show(getSupportFragmentManager(),
                        "InstallmentsPayDialog");
            }
        }
    }

    /**
     * PayPal Impl.
     */
    @OnClick(R.id.paypal_bottom_bar)
    public void onClickPaypal() {
        // PayPal needs both a shipping address and a method before it can start.
        if (shippingView.getSelectedAddress() == null || shippingView.getShippingMethod() == null) {
            ToastUtils.show(R.string.paypal_preconditions);
            return;
        }
        // onRedirect shows the PayPal page and remembers its order number. onApproved submits the
        // order with the token, payer and payment ids. A cancel finishes checkout, a failure
        // closes the page, and an error only shows its message.
        paypalListener = new PaypalCheckout.Callback() {
            @Override
            public void onRedirect(String redirectUrl, String redirectOrderNo) {
                if (resumed) {
                    hideProgress();
                }
                paypalOrderNo = redirectOrderNo;
                // Commits allowing state loss because a redirect may arrive while the activity is
                // stopped.
                getSupportFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.fragment_container, PixelFragment.newRedirectInstance(redirectUrl))
                        .commitAllowingStateLoss();
            }

            @Override
            public void onApproved(String paypalToken, String payerId, String paymentId, String approvedOrderNo) {
                if (resumed) {
                    closePaypalFragment(false);
                    showProgress(R.string.ui_checkout_submitting_order_msg);
                }
                // The approved ids turn into PayPal payment data for the submit, which uses the
                // approved order number.
                PaymentDataModel paymentDataModel = new PaymentDataModel();
                paymentDataModel.setPaypalData(paypalToken, payerId, paymentId);

                showPixelFragment();

                // Billing falls back to shipping, the same way as in placeOrder.
                CustomerAddressModel billingAddress = null;
                if (billingAddressSelectorView.getSelectedAddress().isPresent()) {
                    billingAddress = billingAddressSelectorView.getSelectedAddress().get();
                }
                if (billingAddress == null) {
                    billingAddress = shippingView.getSelectedAddress();
                }

                String shippingMethodId = shippingView.getShippingMethod() != null
                        ? shippingView.getShippingMethod().getShippingMethodId() : null;
                CartRequestV2 requestModel = checkoutFacade.buildCartRequestWithAttributes(getConfig(),
                        shippingView.getSelectedAddress(), getSelectedShippingMethodId())
                        .setPaymentData(paymentDataModel)
                        .setShippingMethodId(shippingMethodId)
                        .setBillingAddress(billingAddress)
                        .setCartId(cartId)
                        .setOrderNo(approvedOrderNo)
                        .setGrandTotal(getPayableTotal())
                        .setProductList(cartItems)
                        .addDeliverySlotList(deliverySlot)
                        .setCalculateDefaultTax(null)
                        .setCartItemList(null)
                        .build();
                // There is no card, and the PAYPAL type makes SubmitOrderListener label the
                // payment as PayPal.
                SubmitOrderListener submitOrderListener =
                        new SubmitOrderListener(null, PaymentType.PAYPAL,
                                Optional.fromNullable(shippingView.getSelectedAddress()),
                                paymentDataModel, shippingMethodId, billingAddress, deliverySlot);
                if (SessionManager.isSessionActive()) {
                    checkoutFacade.submitCustomerOrder(
                            LoginHelper.getSessionIdOrNull(),
                            cartId,
                            requestModel,
                            submitOrderListener,
                            submitErrorListener);
                } else {
                    checkoutFacade.submitGuestOrder(cartId, requestModel, submitOrderListener,
                            submitErrorListener);
                }
            }

            @Override
            public void onCancelled() {
                if (resumed) {
                    hideProgress();
                }
                ToastUtils.show(R.string.paypal_payment_canceled);
                cancelAndFinish();
            }

            @Override
            public void onFailed(boolean maxFailures) {
                if (resumed) {
                    hideProgress();
                }
                closePaypalFragment(false);
                if (maxFailures) {
                    ToastUtils.show(R.string.paypal_max_failure);
                }
            }

            @Override
            public void onError(String message) {
                if (resumed) {
                    hideProgress();
                }
                ToastUtils.show(message);
            }
        };
        showProgress(R.string.paypal_initializing);

        PaymentDataModel paymentDataModel = new PaymentDataModel();
        // The start request carries empty PayPal data, since the real ids only exist in
        // onApproved.
        paymentDataModel.setPaypalData(null, null, null);

        CustomerAddressModel billingAddress = null;
        if (billingAddressSelectorView.getSelectedAddress().isPresent()) {
            billingAddress = billingAddressSelectorView.getSelectedAddress().get();
        }
        if (billingAddress == null) {
            billingAddress = shippingView.getSelectedAddress();
        }

        String shippingMethodId = shippingView.getShippingMethod() != null
                ? shippingView.getShippingMethod().getShippingMethodId() : null;
        // Reuses the order number from an earlier redirect when there is one. Otherwise CartStore
        // must hold a cart response to supply it.
        final String orderNo = TextUtils.isEmpty(paypalOrderNo)
                ? CartStore.getCartResponse().getOrderNo() : paypalOrderNo;
        CartRequestV2 requestModel = checkoutFacade.buildCartRequest(getConfig(),
                shippingView.getSelectedAddress(), getSelectedShippingMethodId())
                .setPaymentData(paymentDataModel)
                .setShippingMethodId(shippingMethodId)
                .setBillingAddress(billingAddress)
                .setCartId(cartId)
                .setOrderNo(orderNo)
                .setGrandTotal(getPayableTotal())
                .setProductList(cartItems)
                .addDeliverySlotList(deliverySlot)
                .setCartItemList(null)
                .build();
        paypalExpressFacade.startCheckout(requestModel, paypalListener);
    }

    // Kill the fragment iff on the screen
    private void closePaypalFragment(boolean fireEvent) {
        // Removes whatever fragment sits in the container, whether or not it is the PayPal page.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
            // No commit on a non-resumed state.
            if (resumed) {
                getSupportFragmentManager().popBackStack();
            }
        }

        // PayPal requests are cancelled even when no page was showing.
        paypalExpressFacade.cancelAll();

        // Only the back button passes true, so only leaving through back reports a cancel. That
        // cancel also finishes checkout.
        if (fireEvent) {
            if (paypalListener != null) {
                paypalListener.onCancelled();
            }
        }
    }
}
