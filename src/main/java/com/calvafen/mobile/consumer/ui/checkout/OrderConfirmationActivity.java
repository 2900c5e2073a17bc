/*
 * Shows an order receipt. newIntent packs the address (as JSON), payment choice, order number,
 * pickup stores and phone number into Intent extras, and onCreate reads them back through
 * bindReceipt, filling or hiding each section. onCreate also marks the order as confirmed on the
 * application singleton, requests a loyalty refresh and cancels the order facade's pending
 * requests. The continue-shopping button returns to MainActivity, clearing activities above it,
 * and closes this screen.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.v2.api.loyalty.LoyaltyFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.order.OrderFacade;
import com.calvafen.mobile.consumer.views.AddressView;

import dagger.android.AndroidInjection;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Receipt screen filled entirely from the extras written by newIntent. The key strings there and
 * in bindReceipt must stay identical.
 */
public class OrderConfirmationActivity extends AbstractStyledActivity {
    /**
     * Filled by AndroidInjection.inject in onCreate; both facades are used only there.
     */
    @Inject
    LoyaltyFacade loyaltyFacade;
    @Inject
    OrderFacade orderFacade;

    @BindView(R.id.payment_parent)
    View paymentParent;

    @BindView(R.id.payment)
    TextView paymentDetails;

    @BindView(R.id.address_container)
    View addressContainer;

    @BindView(R.id.shipping_address)
    AddressView addressView;

    @BindView(R.id.phone)
    TextView phoneTextView;

    @BindView(R.id.order_number)
    TextView orderNumberView;

    @BindView(R.id.google_pay)
    ImageView googlePayAndroid;

    @BindView(R.id.android_pay)
    ImageView androidPay;

    @BindView(R.id.pick_up_store_parent)
    View pickUpInStoreParent;

    @BindView(R.id.pick_up_store_linear)
    LinearLayout pickUpInStoreLL;

    /**
     * Parses the address JSON in bindReceipt; newIntent is static, so it makes its own Gson
     * instance to write that JSON.
     */
    private final Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so both facades are set before any lifecycle code
        // runs.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_order_confirmation);
        // Must follow setContentView because the bound views are looked up in that layout;
        // bindReceipt then relies on them being non-null.
        ButterKnife.bind(this);

        // Stored on the application singleton, so the flag outlives this activity.
        CalvaFenApplication.getInstance().orderConfirmed = true;

        bindReceipt();

        // Called with null for both arguments.
        loyaltyFacade.fetchLoyalty(null, null);
        orderFacade.cancelRequests();
    }

    /**
     * Each section reads one extra and is filled or hidden; an absent extra reads as null, or
     * false for the two booleans, and that is what each check tests.
     */
    private void bindReceipt() {
        String addressJson = getIntent().getStringExtra("EXTRA_SHIPPING_ADDRESS_KEY");
        // newIntent omits this extra when the address is null, so the shipping block is hidden in
        // that case.
        if (addressJson != null) {
            CustomerAddressModel address = gson.fromJson(addressJson, CustomerAddressModel.class);
            addressView.setAddress(address);
        } else {
            addressContainer.setVisibility(View.GONE);
        }

        String phoneNumber = getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        // Without a phone number the text view keeps its layout text; it is not hidden.
        if (phoneNumber != null) {
            phoneTextView.setText(getString(R.string.order_confirmation_phone_number, phoneNumber));
        }

        final String paymentDetailsText = getIntent().getStringExtra("EXTRA_PAYMENT_KEY");

        boolean isAndroidPay = getIntent().getBooleanExtra("EXTRA_ANDROID_PAY", false);

        boolean isGooglePay = getIntent().getBooleanExtra("EXTRA_GOOGLE_PAY", false);
        // Priority is Google Pay, then Android Pay, then plain text; for example, both flags true
        // shows only the Google Pay image. Every branch hides whichever wallet images it does not
        // show.
        if (isGooglePay) {
            googlePayAndroid.setVisibility(View.VISIBLE);
            paymentDetails.setVisibility(View.GONE);
            androidPay.setVisibility(View.GONE);
        } else if (isAndroidPay) {
            androidPay.setVisibility(View.VISIBLE);
            paymentDetails.setVisibility(View.GONE);
            googlePayAndroid.setVisibility(View.GONE);
        } else if (paymentDetailsText != null) {
            paymentDetails.setText(paymentDetailsText);
            googlePayAndroid.setVisibility(View.GONE);
            androidPay.setVisibility(View.GONE);
        } else {
            // Neither wallet flag nor payment text was passed, so the whole payment section goes.
            paymentParent.setVisibility(View.GONE);
            googlePayAndroid.setVisibility(View.GONE);
            androidPay.setVisibility(View.GONE);
        }

        String orderNumber = getIntent().getStringExtra("EXTRA_ORDER_ID_KEY");
        // A null order number leaves the label as laid out.
        if (orderNumber != null) {
            orderNumberView.setText(getResources().getString(R.string.view_order_id_label, orderNumber));
        }

        ArrayList<String> pickUpStores = getIntent().getStringArrayListExtra("EXTRA_PICK_UP_STORES");
        // A null or empty list hides the pickup section. Otherwise each store gets its own
        // inflated row, appended in list order, and divider ends up pointing at the last row's
        // divider. Hiding it leaves dividers only between rows: with three stores, the dividers
        // under rows 1 and 2 show and row 3's is hidden.
        if (pickUpStores != null && pickUpStores.size() > 0) {
            View divider = null;
            for (String store : pickUpStores) {
                View storeLayout = getLayoutInflater().inflate(R.layout.layout_checkout_pick_up_store, null);
                ((TextView) storeLayout.findViewById(R.id.store_name_textview)).setText(store);
                pickUpInStoreLL.addView(storeLayout);
                divider = storeLayout.findViewById(R.id.store_name_divider);
            }
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        } else {
            pickUpInStoreParent.setVisibility(View.GONE);
        }
    }

    /**
     * CLEAR_TOP brings back an existing MainActivity in the task and removes activities stacked
     * above it; finish() ends this receipt screen either way.
     */
    @OnClick(R.id.continue_shopping_button)
    public void continueShoppingOnClick() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Only the address is transformed, serialised to JSON with Gson. The other values are put in
     * as given, so a null payment text, order number or phone number reads back as null in
     * bindReceipt.
     */
    public static Intent newIntent(Context context, CustomerAddressModel address, boolean isAndroidPay, boolean isGooglePay, String paymentDetails, String orderNumber, ArrayList<String> pickUpInStoreList, String phoneNumber) {
        Intent intent = new Intent(context, OrderConfirmationActivity.class);

        if (address != null) {
            intent.putExtra("EXTRA_SHIPPING_ADDRESS_KEY", new Gson().toJson(address, CustomerAddressModel.class));
        }

        // Both wallet flags may be true here; bindReceipt then shows Google Pay.
        intent.putExtra("EXTRA_PAYMENT_KEY", paymentDetails)
                .putExtra("EXTRA_ANDROID_PAY", isAndroidPay)
                .putExtra("EXTRA_GOOGLE_PAY", isGooglePay)
                .putExtra("EXTRA_ORDER_ID_KEY", orderNumber)
                .putExtra("EXTRA_PICK_UP_STORES", pickUpInStoreList)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);

        return intent;
    }

    @Override
    protected String getScreenName() {
        return "ORDER_RECEIPT";
    }
}
