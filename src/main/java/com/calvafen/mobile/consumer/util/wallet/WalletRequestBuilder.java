package com.calvafen.mobile.consumer.util.wallet;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.product.Product2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Builds the wallet requests for a list of items, and asks the wallet for the buyer's masked
 * wallet (card and addresses) at checkout.
 */
public class WalletRequestBuilder {

    /**
     * Google's wallet environment numbers (WalletConstants).
     */
    static final int ENVIRONMENT_PRODUCTION = 1;
    static final int ENVIRONMENT_TEST = 3;

    /**
     * Request code of the payment data result, as the checkout and product screens read it.
     */
    static final int REQUEST_PAYMENT_DATA = 991;

    private WalletRequestBuilder() {
    }

    /**
     * Production only when the config's AndroidPayEnvironment says so; test otherwise.
     */
    public static int getEnvironment() {
        String environment = MobileConfigManager.getInstance().getConfig().getAndroidPayEnvironment();
        return "Production".equalsIgnoreCase(environment) ? ENVIRONMENT_PRODUCTION : ENVIRONMENT_TEST;
    }

    /**
     * Null without items, since there is nothing to pay for. The estimated total is the items'
     * prices, in the first item's currency.
     */
    public static MaskedWalletRequest createMaskedWalletRequest(Context context, List<Product2> items,
                                                                PaymentMethodTokenizationParameters tokenizationParameters,
                                                                boolean shippingAddressRequired) {
        if (context == null || items == null || items.isEmpty()) {
            return null;
        }
        return MaskedWalletRequest.newBuilder()
                .setCurrencyCode(items.get(0).getCurrency().getCurrencyCode())
                .setEstimatedTotalPrice(itemsTotal(items).toPlainString())
                .setShippingAddressRequired(shippingAddressRequired)
                .setPaymentMethodTokenizationParameters(tokenizationParameters)
                .build();
    }

    /**
     * Each item at its sales price, else its list price, times its quantity.
     */
    static BigDecimal itemsTotal(List<Product2> items) {
        BigDecimal total = BigDecimal.ZERO;
        for (Product2 item : items) {
            total = total.add(item.getCartPriceBigDecimal().multiply(BigDecimal.valueOf(item.getQuantity())));
        }
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Asks the wallet again for the buyer's card and addresses for these items; the answer comes
     * to the activity's onActivityResult under the payment data request code.
     */
    public static void requestMaskedWallet(boolean braintreeEnabled, boolean directPaymentEnabled,
                                           String merchantKey, PaymentsClient paymentsClient,
                                           Activity activity, List<Product2> items,
                                           boolean shippingAddressRequired) {
        GooglePayCheckout.requestPayment(braintreeEnabled, directPaymentEnabled, merchantKey,
                paymentsClient, activity, items, shippingAddressRequired);
    }
}
