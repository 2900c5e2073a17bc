/*
 * Builds payment and cart helpers from the screen that needs them: each static method takes an
 * activity or fragment and reads app data from it. The two BraintreeEncryptionWrapper providers
 * share a type and are told apart by their @Named qualifiers.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.accounts.AccountManager;
import com.calvafen.mobile.consumer.ui.account.PaymentCardActivity;
import com.calvafen.mobile.consumer.ui.checkout.CartActivity;
import com.calvafen.mobile.consumer.ui.checkout.dialogs.PaymentOptionsDialogFragment;
import com.calvafen.mobile.consumer.util.CartHelper;
import com.calvafen.mobile.consumer.util.PaymentHelper;
import com.calvafen.mobile.consumer.v2.data.BraintreeEncryptionWrapper;

import javax.inject.Named;

public class PaymentModule {
    @Named("BRAINTREE_PAYMENT_KEY")
    public static BraintreeEncryptionWrapper provideBraintreeCardClient(PaymentCardActivity activity) {
        // The activity serves both as the source of app data and as the wrapper's second argument.
        return new BraintreeEncryptionWrapper(activity.getAppData(), activity);
    }

    @Named("BRAINTREE_PAYMENT_OPTIONS_KEY")
    public static BraintreeEncryptionWrapper provideBraintreeOptionsClient(PaymentOptionsDialogFragment fragment) {
        // getActivity() is null while the fragment is not attached, and that value goes into the
        // wrapper as it is.
        return new BraintreeEncryptionWrapper(fragment.getAppData(), fragment.getActivity());
    }

    public static PaymentHelper providePaymentHelper(PaymentCardActivity activity, AccountManager accountManager) {
        return new PaymentHelper(activity, activity.getAppData().getPaymentSettings(),
                activity.getAppData().getStoreSettings(), accountManager);
    }

    public static CartHelper provideCartHelper(CartActivity activity) {
        return new CartHelper(activity);
    }

}
