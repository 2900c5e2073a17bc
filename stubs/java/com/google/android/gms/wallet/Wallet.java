/*
 * Stand-in for Google Play services Wallet / Google Pay (com.google.android.gms.wallet). The
 * wallet library is not served by any package registry this project can use, so this plain
 * replacement lets the app (and the Braintree google-payment classes it calls) compile and run.
 * No payment service is rebuilt: every readiness check answers "not ready to pay" (only a test's
 * own call to setReadyToPay changes that), the Wallet API never connects, and no payment data is
 * ever produced.
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public final class Wallet {
    static final String TAG = "WalletStandIn";

    /** Added to a GoogleApiClient; its client always reports that the API is unavailable. */
    public static final Api<WalletOptions> API = new Api<>(
            "Wallet.API", new UnavailableWalletClient.Builder(), new Api.ClientKey<UnavailableWalletClient>());

    private static volatile boolean readyToPay;

    private Wallet() {
    }

    /** For tests only: what readiness checks answer from now on. No start or setting calls it. */
    public static void setReadyToPay(boolean ready) {
        readyToPay = ready;
    }

    static boolean isReadyToPay() {
        return readyToPay;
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

    /** The calls made through a GoogleApiClient; none of them can reach a wallet. */
    public static final class Payments {
        private Payments() {
        }

        /** Completes at once: not ready to pay, unless a test said otherwise. */
        public static PendingResult<BooleanResult> isReadyToPay(GoogleApiClient client, IsReadyToPayRequest request) {
            return PendingResults.immediatePendingResult(new BooleanResult(Status.RESULT_SUCCESS, readyToPay));
        }

        /** No wallet screen exists to open, so nothing is started. */
        public static void changeMaskedWallet(GoogleApiClient client, String googleTransactionId,
                                              String merchantTransactionId, int requestCode) {
            Log.w(TAG, "changeMaskedWallet ignored: Google Pay is not available in this build");
        }

        /** No wallet screen exists to open, so nothing is started. */
        public static void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
            Log.w(TAG, "loadFullWallet ignored: Google Pay is not available in this build");
        }
    }
}
