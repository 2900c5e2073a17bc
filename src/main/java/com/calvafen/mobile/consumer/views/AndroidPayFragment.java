/*
 * Sets up a wallet payment button for checkout and reports whether that way of paying can be used.
 * onCreate picks a path from config and feature flags. With the Google Pay flag, it creates a
 * PaymentsClient and may fetch Braintree tokenization parameters, which are pushed into the
 * application singleton. Without the flag, it builds and connects a GoogleApiClient for a
 * SupportWalletFragment. onCreateView runs checkReadiness, whose outcome reaches readyListener and
 * the `unavailable` flag through notifyReady; then it either shows the Google Pay button, whose
 * click starts checkout for cartItems, or waits for setItems or updateWalletRequest to attach a
 * wallet fragment. Set the ready listener before the view is created, or synchronous results are
 * missed.
 */
package com.calvafen.mobile.consumer.views;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.GooglePayment;
import com.colehaan.android.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.google.common.collect.Lists;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.wallet.GooglePayCheckout;
import com.calvafen.mobile.consumer.util.wallet.WalletRequestBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AndroidPayFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
    private static final Logger LOG = new Logger(AndroidPayFragment.class);

    @BindView(R.id.android_pay_button_frame) FrameLayout androidPayViewFrame;
    /**
     * Wraps the wallet area; its touch interception is toggled by setInterceptTouchEvents.
     */
    @BindView(R.id.wallet_instant_buy_area) TouchInterceptingFrameViewGroup androidPayFrameViewGroup;
    @BindView(R.id.googlepay_button) View googlePayButton;

    /**
     * Created only on the path without the Google Pay flag. It stays null otherwise, which onStart
     * and onStop check.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Created by setupWalletFragment. When it exists and walletReady is true, updateWalletRequest
     * updates the request in place instead of building a new fragment.
     */
    private SupportWalletFragment walletFragment;
    private MaskedWalletRequest maskedWalletRequest;

    /**
     * Set to the inverse of each notifyReady value, and to true when setting up a fragment or
     * button fails. isPaymentUnavailable exposes it.
     */
    private boolean unavailable = false;
    /**
     * Becomes true once the Google Pay button is shown or a wallet fragment is attached.
     */
    private boolean walletReady = false;
    /**
     * Blocks a second resolution while one is open. Only onActivityResult with request code 1003
     * clears it.
     */
    private boolean resolutionInProgress = false;

    /** Payment key from the mobile config */
    private String merchantId;

    /** The items used for the wallet requests */
    private List<Product2> cartItems = new ArrayList<>(1);

    /**
     * May be called synchronously from onCreateView, for the early exits, or later from
     * asynchronous readiness callbacks.
     */
    private Response.Listener<Boolean> readyListener;

    /**
     * Non-null only when the config has a wallet, the merchant id is set and the Google Pay flag
     * is on.
     */
    private PaymentsClient paymentsClient;

    // Braintree stuff
    private PaymentMethodTokenizationParameters tokenizationParameters;
    /**
     * Created together with braintreeClient and handed to the application singleton in
     * onPaymentParamsReady.
     */
    private GooglePayment dataCollector;
    private BraintreeFragment braintreeClient;
    private Collection<Integer> supportedNetworks;

    /**
     * merchantId is read before the checks, so it is set on every path. If the config has no
     * wallet or the id is empty, the method returns and leaves every client null, and
     * checkReadiness later reports not ready for the same reasons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileConfig config = MobileConfigManager.getInstance().getConfig();
        merchantId = config.getAndroidPayKey();

        if (!config.hasGoogleWallet()) {
            return;
        }

        if (merchantId == null || merchantId.isEmpty()) {
            // Can't show android pay without a merchant id
            return;
        }

        // Google pay
        if (FeatureFlags.isGooglePayEnabled()) {
            // Google Pay API handle
            paymentsClient = Wallet.getPaymentsClient(
                getActivity(),
                new Wallet.WalletOptions.Builder()
                    .setEnvironment(WalletRequestBuilder.getEnvironment())
                    .build()
            );

            // Braintree
            if (FeatureFlags.isBraintreeEnabled()) {
                // Any exception in the Braintree setup is printed and swallowed. braintreeClient
                // may then be null, and checkReadiness reports not ready.
                try {
                    dataCollector = new GooglePayment();
                    braintreeClient = BraintreeFragment.newInstance(getActivity(), merchantId);

                    // Asynchronous. tokenizationParameters stays null until onPaymentParamsReady
                    // runs.
                    GooglePayment.getTokenizationParameters(braintreeClient, (params, networks) -> onPaymentParamsReady(params, networks));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Android pay
            createGoogleApiClient();
            // The connection is started here. onStart tries again whenever the client is neither
            // connecting nor connected.
            googleApiClient.connect();
        }
    }

    /**
     * Publishes the same Braintree client, payment object, parameters and networks to the
     * application singleton for other checkout code.
     */
    private void onPaymentParamsReady(PaymentMethodTokenizationParameters parameters, Collection<Integer> supportedNetworks) {
        this.tokenizationParameters = parameters;
        this.supportedNetworks = supportedNetworks;

        CalvaFenApplication.getInstance().setGooglePayConfiguration(braintreeClient, dataCollector, tokenizationParameters, this.supportedNetworks);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_android_pay_button, container, false);
        ButterKnife.bind(this, fragmentView);

        // Runs on every view creation, and the early exits call readyListener before this method
        // returns.
        checkReadiness();

        if (FeatureFlags.isGooglePayEnabled()) {
            // Google pay button
            showGooglePayButton();

            // Start checkout on click
            googlePayButton.setOnClickListener(v -> onPayButtonClicked(v));
        }

        return fragmentView;
    }

    private void onPayButtonClicked(View v) {
        startCheckout();
    }

    /**
     * Starts the Google Pay checkout for the current items.
     */
    private void startCheckout() {
        // The last argument is false only when the config's shipping option is SHIP_TO_STORE.
        // cartItems holds whatever setItems or bindProduct set last, and it starts empty.
        GooglePayCheckout.requestPayment(
            FeatureFlags.isBraintreeEnabled(),
            FeatureFlags.isPaymentsClientEnabled(),
            merchantId,
            paymentsClient,
            getActivity(),
            cartItems,
            MobileConfigManager.getInstance().getConfig().getShippingOption() != MobileConfig.ShippingOption.SHIP_TO_STORE
        );
    }

    /**
     * Update the wallet request to calculate shipping for this item
     *
     * @param item The item to request shipping for.
     */
    public void setWalletProduct(Product2 item) {
        // A quantity of 0 is changed to 1 on the caller's item. Unlike bindProduct, this does not
        // replace cartItems and updates the wallet request directly.
        List<Product2> items = Lists.newArrayListWithCapacity(1);

        if (item.getQuantity() == 0) {
            item.setQuantity(1);
        }

        items.add(item);
        // Calls off to update wallet request.
        updateWalletRequest(items);
    }

    /**
     * Update the wallet request to calculate shipping for these items
     *
     * @param items The list of items to request shipping for.
     */
    public void updateWalletRequest(List<Product2> items) {
        if (!MobileConfigManager.getInstance().getConfig().hasGoogleWallet()) {
            // Google Pay not available in this app
            return;
        }

        // If the wallet is ready.
        if (walletReady && getContext() != null && walletFragment != null) {
            LOG.debug("Updating wallet");
            walletFragment.updateMaskedWalletRequest(
                WalletRequestBuilder.createMaskedWalletRequest(
                    getContext(),
                    items,
                    tokenizationParameters,
                    MobileConfigManager.getInstance().getConfig().getShippingOption() != MobileConfig.ShippingOption.SHIP_TO_STORE
                )
            );
        } else {
            setupWalletFragment();
        }
    }

    /**
     * Handler if connection failed.
     *
     * @param result Callback result to get the reason for the failure.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Ignores failures while a resolution screen is already open.
        if (resolutionInProgress) {
            return;
        }

        if (result.hasResolution()) {
            try {
                resolutionInProgress = true;
                // 1003 is the request code that onActivityResult checks for.
                result.startResolutionForResult(getActivity(), 1003);
            } catch (IntentSender.SendIntentException e) {
                // If the intent cannot be sent, the client reconnects. resolutionInProgress stays
                // true, so later failures are ignored until onActivityResult sees 1003.
                googleApiClient.connect();
            }
        }
    }

    /**
     * On connection result, once resolved reconnect the google API client.
     *
     * @param requestCode Request code to identify if the result is relevant or not.
     * @param resultCode  Result code; the client reconnects only on RESULT_OK.
     * @param data        Optional intent with data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reconnects only on RESULT_OK and only when the client is idle; a cancelled resolution
        // just clears the flag.
        if (requestCode == 1003) {
            resolutionInProgress = false;
            if (resultCode == Activity.RESULT_OK && !googleApiClient.isConnecting()
                && !googleApiClient.isConnected()) {
                googleApiClient.connect();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the disconnect in onStop. On the Google Pay path the client is null and this
        // is skipped.
        if (googleApiClient != null && !googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

        super.onStop();
    }

    public void setItems(List<Product2> items) {
        // Keeps the caller's list object. With the Google Pay flag, the items are only stored for
        // startCheckout; without it, the wallet request is updated now.
        this.cartItems = items;
        if (!FeatureFlags.isGooglePayEnabled()) {
            updateWalletRequest(items);
        }
    }

    public void bindProduct(Product2 item) {
        List<Product2> items = Lists.newArrayListWithCapacity(1);

        // Changes the caller's item from quantity 0 to 1 before it becomes the single cart item.
        if (item.getQuantity() == 0) {
            item.setQuantity(1);
        }

        items.add(item);
        setItems(items);
    }

    public void setInterceptTouchEvents(boolean value) {
        // Passes the negation, so value true turns interception off.
        androidPayFrameViewGroup.setShouldInterceptTouchEvents(!value);
    }

    public boolean isPaymentUnavailable() {
        return unavailable;
    }

    public void setReadyListener(Response.Listener<Boolean> listener) {
        this.readyListener = listener;
    }

    /**
     * Used only on the path without the Google Pay flag; the theme and environment match the
     * fragment options in setupWalletFragment.
     */
    private void createGoogleApiClient() {
        // Android Pay
        googleApiClient = new GoogleApiClient.Builder(getActivity())
            .addApi(
                Wallet.API,
                new Wallet.WalletOptions.Builder()
                    .setEnvironment(WalletRequestBuilder.getEnvironment())
                    .setTheme(1)
                    .build()
            )
            .build();
    }

    /**
     * Checks readiness in this order: config and merchant id, then Braintree, then the
     * PaymentsClient flag, then the GoogleApiClient. Each path reports through notifyReady,
     * synchronously for the early exits and asynchronously for the library checks.
     */
    private void checkReadiness() {
        if (!MobileConfigManager.getInstance().getConfig().hasGoogleWallet()) {
            notifyReady(false);
            return;
        }

        if (merchantId == null || merchantId.isEmpty()) {
            notifyReady(false);
            return;
        }

        // Braintree
        if (FeatureFlags.isBraintreeEnabled()) {
            // braintreeClient is null when the Google Pay or Braintree flag is off, or when its
            // setup threw in onCreate.
            if (braintreeClient == null) {
                notifyReady(false);
                return;
            }
            GooglePayment.isReadyToPay(braintreeClient, ready -> onReadyResult(ready));
            return;
        }

        // Google pay
        if (FeatureFlags.isPaymentsClientEnabled()) {
            // Check readiness through the payments client
            IsReadyToPayRequest request =
                IsReadyToPayRequest.newBuilder()
                    .addAllowedPaymentMethod(1)
                    .addAllowedPaymentMethod(2)
                    .build();

            Task<Boolean> task =
                paymentsClient.isReadyToPay(request);

            task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    try {
                        // getResult rethrows an ApiException as a checked exception; it is caught
                        // below and reported as not ready.
                        boolean result = task.getResult(
                            ApiException.class
                        );

                        if (result) {
                            notifyReady(true);
                        } else {
                            notifyReady(false);
                        }
                    } catch (ApiException exception) {
                        LOG.error("Error while enabling android pay");
                        notifyReady(false);
                    }
                }
            });

            return;
        }

        // Android pay
        IsReadyToPayRequest request = IsReadyToPayRequest.newBuilder()
            .addAllowedCardNetwork(4)
            .addAllowedCardNetwork(5)
            .addAllowedCardNetwork(1)
            .addAllowedCardNetwork(2)
            .build();

        Wallet.Payments.isReadyToPay(googleApiClient, request)
            .setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    // The cast relies on isReadyToPay delivering a BooleanResult.
                    onBooleanResult((BooleanResult) result);
                }

                public void onBooleanResult(BooleanResult result) {
                    // A failed status and a false value both report not ready; they differ only in
                    // the log level.
                    if (result.getStatus().isSuccess()) {
                        if (result.getValue()) {
                            notifyReady(true);
                            LOG.info("Android pay is enabled");
                        } else {
                            LOG.info("Android pay is not enabled");
                            notifyReady(false);
                        }
                    } else {
                        LOG.error("Error while enabling android pay");
                        notifyReady(false);
                    }
                }
            });
    }

    private void onReadyResult(Boolean result) {
        if (result) {
            notifyReady(true);
        } else {
            // Android Pay says it's not ready.
            LOG.error("Error while enabling android pay");
            notifyReady(false);
        }
    }

    /**
     * The listener is called first, then the flag is set to the inverse. For example,
     * notifyReady(false) leaves unavailable true.
     */
    private void notifyReady(boolean value) {
        if (readyListener != null) {
            readyListener.onResponse(value);
        }
        unavailable = !value;
    }

    /**
     * Builds the masked wallet request for the current items and attaches the wallet fragment.
     */
    private void setupWalletFragment() {

        // Without a context the earlier request is kept, but the guard below returns anyway,
        // because it also checks the context.
        if (getContext() != null) {
            maskedWalletRequest = WalletRequestBuilder.createMaskedWalletRequest(
                getContext(),
                cartItems,
                tokenizationParameters,
                MobileConfigManager.getInstance().getConfig().getShippingOption() != MobileConfig.ShippingOption.SHIP_TO_STORE
            );
        }

        // Without a request, a context or a running activity the wallet can't be shown
        if (maskedWalletRequest == null || getContext() == null || getActivity().isFinishing()) {
            // Marks the wallet unavailable without calling readyListener.
            walletReady = false;
            unavailable = true;
            return;
        }

        try {
            // Generate the wallet style
            WalletFragmentStyle walletStyle = new WalletFragmentStyle()
                .setBuyButtonText(5)
                .setBuyButtonHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setBuyButtonWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setBuyButtonAppearance(4);

            // Generate the options
            WalletFragmentOptions walletFragmentOptions = WalletFragmentOptions.newBuilder()
                .setEnvironment(WalletRequestBuilder.getEnvironment())
                .setFragmentStyle(walletStyle)
                .setTheme(1)
                .setMode(1)
                .build();

            // Create the wallet fragment.
            walletFragment = SupportWalletFragment.newInstance(walletFragmentOptions);

            // Initialise it with the masked wallet request.
            WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder()
                .setMaskedWalletRequest(maskedWalletRequest)
                .setMaskedWalletRequestCode(1001);
            // 1001 is the request code passed with the masked wallet request.
            walletFragment.initialize(startParamsBuilder.build());

            walletFragment.setEnabled(true);

            // Attach the wallet fragment to the activity.
            FragmentTransaction transaction = ((FragmentActivity) getContext())
                .getSupportFragmentManager()
                .beginTransaction();

            transaction
                .add(R.id.android_pay_button_frame, walletFragment)
                .commitAllowingStateLoss();

            walletReady = true;
        } catch (Exception e) {
            // Any failure while building or attaching the fragment leaves the wallet not ready and
            // unavailable.
            walletReady = false;
            unavailable = true;
        }
    }

    /**
     * Hides the wallet frame and shows the Google Pay button. walletReady becomes true without any
     * walletFragment being created.
     */
    private void showGooglePayButton() {
        if (getActivity().isFinishing()) {
            walletReady = false;
            unavailable = true;
            return;
        }

        googlePayButton.setVisibility(View.VISIBLE);
        androidPayViewFrame.setVisibility(View.GONE);
        walletReady = true;
    }
}
