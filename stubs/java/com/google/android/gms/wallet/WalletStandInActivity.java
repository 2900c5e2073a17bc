/*
 * Part of the stand-in for Google Play services Wallet (com.google.android.gms.wallet), which no
 * package registry this project can use serves: the wallet's own screen, where a buyer would
 * confirm the card. It shows nothing and answers at once, as Wallet's comment says: with the
 * masked wallet of its transaction, or, given the total and currency of a full wallet request,
 * with the full wallet and its payment token. Its result goes to the screen that started it, under
 * the extras the wallet uses.
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.identity.intents.model.UserAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletStandInActivity extends Activity {
    static final String EXTRA_TRANSACTION_ID = "WalletStandIn.transactionId";
    static final String EXTRA_MERCHANT_TRANSACTION_ID = "WalletStandIn.merchantTransactionId";
    static final String EXTRA_TOTAL_PRICE = "WalletStandIn.totalPrice";
    static final String EXTRA_CURRENCY_CODE = "WalletStandIn.currencyCode";

    static final String EXTRA_MASKED_WALLET = "com.google.android.gms.wallet.EXTRA_MASKED_WALLET";
    static final String EXTRA_FULL_WALLET = "com.google.android.gms.wallet.EXTRA_FULL_WALLET";

    /** The stand-in wallet's one card and its buyer. */
    static final String CARD_DESCRIPTION = "Visa 1111";
    static final String EMAIL = "katherine@example.com";
    static final UserAddress ADDRESS = new UserAddress("12 Orbit Way", "Hampton", "VA", "23666", "US");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String googleTransactionId = intent.getStringExtra(EXTRA_TRANSACTION_ID);
        MaskedWalletRequest request = Wallet.maskedWalletRequest(googleTransactionId);
        if (request == null) {
            setResult(RESULT_CANCELED);
        } else if (intent.hasExtra(EXTRA_TOTAL_PRICE)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_FULL_WALLET, new FullWallet(googleTransactionId,
                    new PaymentMethodToken(token(googleTransactionId, intent.getStringExtra(EXTRA_TOTAL_PRICE),
                            intent.getStringExtra(EXTRA_CURRENCY_CODE))))));
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_MASKED_WALLET, new MaskedWallet(googleTransactionId,
                    intent.getStringExtra(EXTRA_MERCHANT_TRANSACTION_ID), EMAIL, new String[]{CARD_DESCRIPTION},
                    ADDRESS, request.isShippingAddressRequired() ? ADDRESS : null)));
        }
        finish();
    }

    private static String token(String googleTransactionId, String totalPrice, String currencyCode) {
        try {
            return new JSONObject()
                    .put("googleTransactionId", googleTransactionId)
                    .put("cardDescription", CARD_DESCRIPTION)
                    .put("totalPrice", totalPrice)
                    .put("currencyCode", currencyCode)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
