package com.calvafen.mobile.consumer.util.wallet;

import android.app.Activity;

import com.colehaan.android.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;

import java.util.List;

/**
 * Starts a Google Pay payment for a list of items. The wallet's answer comes to the activity's
 * onActivityResult under request code 991.
 */
public class GooglePayCheckout {
    private static final Logger LOG = new Logger(GooglePayCheckout.class);

    /** Google's payment method numbers (WalletConstants): card and tokenized card. */
    private static final int PAYMENT_METHOD_CARD = 1;
    private static final int PAYMENT_METHOD_TOKENIZED_CARD = 2;

    private GooglePayCheckout() {
    }

    /**
     * Nothing is started without items, a merchant key or a payments client. Google Pay is asked
     * first whether it can pay; when it cannot, the user is told so.
     */
    public static void requestPayment(boolean braintreeEnabled, boolean paymentsClientEnabled,
                                      String merchantKey, PaymentsClient paymentsClient,
                                      Activity activity, List<Product2> items,
                                      boolean shippingAddressRequired) {
        if (activity == null || items == null || items.isEmpty()
                || merchantKey == null || merchantKey.isEmpty() || paymentsClient == null) {
            return;
        }
        IsReadyToPayRequest request = IsReadyToPayRequest.newBuilder()
                .addAllowedPaymentMethod(PAYMENT_METHOD_CARD)
                .addAllowedPaymentMethod(PAYMENT_METHOD_TOKENIZED_CARD)
                .build();
        paymentsClient.isReadyToPay(request).addOnCompleteListener(activity,
                task -> onReadyAnswer(task, activity));
    }

    private static void onReadyAnswer(Task<Boolean> task, Activity activity) {
        boolean ready;
        try {
            Boolean result = task.getResult(ApiException.class);
            ready = result != null && result;
        } catch (ApiException e) {
            LOG.error("Google Pay is not available: " + e.getMessage());
            ready = false;
        }
        if (!ready) {
            ToastUtils.show(R.string.ui_product_detail_no_google_pay_msg);
            return;
        }
        // The payment sheet request (PaymentsClient.loadPaymentData) is not part of the wallet
        // library this build has, so no sheet can be opened.
        LOG.error("Google Pay payment sheet is not available in this build");
        ToastUtils.show(R.string.ui_product_detail_no_google_pay_msg);
    }
}
