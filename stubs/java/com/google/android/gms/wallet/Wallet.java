/*
 * Stand-in for Google Play services Wallet / Google Pay (com.google.android.gms.wallet). The
 * wallet library is not served by any package registry this project can use, so this plain
 * replacement lets the app (and the Braintree google-payment classes it calls) compile and run.
 * No payment service is rebuilt. Every readiness check answers "not ready to pay" and the Wallet
 * API does not connect, unless a test's own call to setReadyToPay says otherwise. Once ready, the
 * older wallet path answers as the wallet does, for one buyer with one stand-in card:
 * the card "Visa 1111" of Katherine Johnson (katherine@example.com), whose billing and shipping
 * address is 12 Orbit Way, Hampton, VA 23666, US. The wallet fragment's buy button and
 * Payments.changeMaskedWallet open the wallet's screen (WalletStandInActivity), which answers the
 * screen that asked with a masked wallet for the request (the shipping address only when the
 * request wants one); Payments.loadFullWallet answers with a full wallet whose payment token is
 * the JSON {"googleTransactionId", "cardDescription", "totalPrice", "currencyCode"} of the
 * request's transaction and cart. The newer Google Pay path (PaymentsClient, PaymentData) never
 * produces payment data.
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class Wallet {
    static final String TAG = "WalletStandIn";

    /** Added to a GoogleApiClient; its client connects only when the wallet is ready to pay. */
    public static final Api<WalletOptions> API = new Api<>(
            "Wallet.API", new WalletClient.Builder(), new Api.ClientKey<WalletClient>());

    private static volatile boolean readyToPay;

    /** The masked wallet requests answered so far, by the transaction id given to each. */
    private static final Map<String, MaskedWalletRequest> TRANSACTIONS = new HashMap<>();
    private static int nextTransaction = 1;

    private Wallet() {
    }

    /** For tests only: what readiness checks answer from now on. No start or setting calls it. */
    public static void setReadyToPay(boolean ready) {
        readyToPay = ready;
    }

    /** Whether the wallet is ready to pay; the wallet fragment stand-in shows its button only then. */
    public static boolean isReadyToPay() {
        return readyToPay;
    }

    /**
     * The wallet's screen for a new masked wallet request, under a new transaction id; the buy
     * button of the wallet fragment stand-in starts it.
     */
    public static synchronized Intent maskedWalletIntent(Context context, MaskedWalletRequest request) {
        String googleTransactionId = "GTX-" + nextTransaction++;
        TRANSACTIONS.put(googleTransactionId, request);
        return new Intent(context, WalletStandInActivity.class)
                .putExtra(WalletStandInActivity.EXTRA_TRANSACTION_ID, googleTransactionId);
    }

    /** The masked wallet request of a transaction, null for one the wallet never answered. */
    static synchronized MaskedWalletRequest maskedWalletRequest(String googleTransactionId) {
        return TRANSACTIONS.get(googleTransactionId);
    }

    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        return new PaymentsClient();
    }

    /** Options given with {@link #API} or to {@link #getPaymentsClient}. */
    public static final class WalletOptions implements Api.ApiOptions.HasOptions {
        final int environment;
        final int theme;

        WalletOptions(Builder builder) {
            this.environment = builder.environment;
            this.theme = builder.theme;
        }

        public static final class Builder {
            private int environment;
            private int theme;

            public Builder() {
            }

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public Builder setTheme(int theme) {
                this.theme = theme;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(this);
            }
        }
    }

    /** The calls made through a GoogleApiClient; they reach the wallet only once it is ready. */
    public static final class Payments {
        private Payments() {
        }

        /** Completes at once: not ready to pay, unless a test said otherwise. */
        public static PendingResult<BooleanResult> isReadyToPay(GoogleApiClient client, IsReadyToPayRequest request) {
            return PendingResults.immediatePendingResult(new BooleanResult(Status.RESULT_SUCCESS, readyToPay));
        }

        /**
         * Opens the wallet's screen for the transaction from the client's activity, which gets the
         * masked wallet under requestCode; nothing is started unless the wallet is ready.
         */
        public static void changeMaskedWallet(GoogleApiClient client, String googleTransactionId,
                                              String merchantTransactionId, int requestCode) {
            if (!readyToPay) {
                Log.w(TAG, "changeMaskedWallet ignored: Google Pay is not ready to pay");
                return;
            }
            Activity activity = (Activity) client.getContext();
            activity.startActivityForResult(new Intent(activity, WalletStandInActivity.class)
                    .putExtra(WalletStandInActivity.EXTRA_TRANSACTION_ID, googleTransactionId)
                    .putExtra(WalletStandInActivity.EXTRA_MERCHANT_TRANSACTION_ID, merchantTransactionId), requestCode);
        }

        /**
         * Opens the wallet's screen from the client's activity, which gets the full wallet for the
         * request's cart under requestCode; nothing is started unless the wallet is ready.
         */
        public static void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
            if (!readyToPay) {
                Log.w(TAG, "loadFullWallet ignored: Google Pay is not ready to pay");
                return;
            }
            Activity activity = (Activity) client.getContext();
            activity.startActivityForResult(new Intent(activity, WalletStandInActivity.class)
                    .putExtra(WalletStandInActivity.EXTRA_TRANSACTION_ID, request.getGoogleTransactionId())
                    .putExtra(WalletStandInActivity.EXTRA_TOTAL_PRICE, request.getCart().getTotalPrice())
                    .putExtra(WalletStandInActivity.EXTRA_CURRENCY_CODE, request.getCart().getCurrencyCode()), requestCode);
        }
    }
}
