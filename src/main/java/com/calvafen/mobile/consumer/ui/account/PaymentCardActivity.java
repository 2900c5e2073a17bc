/*
 * Collects a payment card on one screen and returns it to the calling activity through a result
 * intent. createIntent packs an optional card, a starting billing address, an email and two flags,
 * and onCreate reads them back into the form. The scan and billing-address screens feed their
 * results back in through onActivityResult. On done, readCard builds a card from the fields and
 * paymentHelper validates it; the billing address and email are then checked, and the CVV may be
 * encrypted in a web view before finishWithCard sets RESULT_OK. The caller reads the result with
 * the static getters, which use the same extra keys as createIntent.
 */
package com.calvafen.mobile.consumer.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.PaymentHelper;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.data.BraintreeEncryptionWrapper;

import dagger.android.AndroidInjection;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Card entry: number (typed or scanned), name, expiry, CVV and the billing address, which is
 * either the shipping address or one entered here. The card comes back to the caller with the
 * billing address, the email (when billing is separate) and whether to save the card.
 */
public class PaymentCardActivity extends AbstractStyledActivity {

    /**
     * The same keys are written by createIntent and by finishWithCard, so the static getters read
     * both the starting intent and the result intent.
     */
    private static final String EXTRA_CARD = makeExtraKey("card");
    private static final String EXTRA_ADDRESS = makeExtraKey("address");
    private static final String EXTRA_EMAIL = makeExtraKey("email");
    private static final String EXTRA_BILLING_SAME_AS_SHIPPING = makeExtraKey("billingSameAsShipping");
    private static final String EXTRA_SEPARATE_BILLING = makeExtraKey("separateBilling");
    private static final String EXTRA_SAVE_CARD = makeExtraKey("saveCard");

    /**
     * Request codes that onActivityResult uses to tell a scanned card from an edited billing
     * address.
     */
    private static final int REQUEST_SCAN_CARD = 1;
    private static final int REQUEST_BILLING_ADDRESS = 2;

    @Inject
    @Named("BRAINTREE_PAYMENT_KEY")
    BraintreeEncryptionWrapper braintreeEncryptionWrapper;

    @Inject
    PaymentHelper paymentHelper;

    private EditText numberEditText;
    private EditText ownerEditText;
    private EditText monthEditText;
    private EditText yearEditText;
    private EditText cvvEditText;
    private CheckBox sameAsShippingCheckBox;
    private TextView billingAddressTextView;
    private View billingAddressEditButton;
    private EditText emailEditText;
    private CheckBox saveCardCheckBox;

    /**
     * Created once in onCreate from the injected wrapper and passed to every encryptCvc call made
     * from onDoneClicked.
     */
    private WebView encryptionWebView;
    /**
     * Starts as the address from the intent and is replaced whenever the address screen returns
     * one. It is attached to the card and to the result only while the same-as-shipping box is
     * unchecked.
     */
    private CustomerAddressModel billingAddress;

    /**
     * @param card                  a card to edit, or null for a new one
     * @param address               the billing address to start with (the shipping address
     *                              when there is no other)
     * @param email                 the email to start with, may be null
     * @param billingSameAsShipping whether billing starts as the shipping address
     * @param separateBilling       whether billing is separate from shipping, so an email is
     *                              asked for with it
     */
    public static Intent createIntent(Context context, CustomerCardModel card, CustomerAddressModel address,
                                      String email, boolean billingSameAsShipping, boolean separateBilling) {
        // Card and address travel as bundles from toBundle and are left out when null, so
        // getAddressFromIntent can return null for a start intent too.
        Intent intent = new Intent(context, PaymentCardActivity.class);
        if (card != null) {
            intent.putExtra(EXTRA_CARD, card.toBundle());
        }
        if (address != null) {
            intent.putExtra(EXTRA_ADDRESS, address.toBundle());
        }
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_BILLING_SAME_AS_SHIPPING, billingSameAsShipping);
        intent.putExtra(EXTRA_SEPARATE_BILLING, separateBilling);
        return intent;
    }

    /**
     * Null without a result.
     */
    public static CustomerCardModel getCardFromIntent(Intent intent) {
        return intent != null ? CustomerCardModel.fromBundle(intent.getBundleExtra(EXTRA_CARD)) : null;
    }

    public static CustomerAddressModel getAddressFromIntent(Intent intent) {
        Bundle bundle = intent != null ? intent.getBundleExtra(EXTRA_ADDRESS) : null;
        // A missing address extra gives null without calling fromBundle.
        return bundle != null ? CustomerAddressModel.fromBundle(bundle) : null;
    }

    public static String getEmailFromIntent(Intent intent) {
        return intent != null ? intent.getStringExtra(EXTRA_EMAIL) : null;
    }

    public static boolean isBillingSameAsShipping(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_BILLING_SAME_AS_SHIPPING, false);
    }

    /**
     * Whether the caller should save the card to the account.
     */
    public static boolean shouldSaveCard(Intent intent) {
        // False when the extra is absent, as in an intent built by createIntent, which never sets
        // it.
        return intent != null && intent.getBooleanExtra(EXTRA_SAVE_CARD, false);
    }

    /**
     * The configuration the card is entered under.
     */
    public MobileConfig getAppData() {
        return getConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        returnToMainOnBack = false;
        // Injection runs before super.onCreate, so braintreeEncryptionWrapper and paymentHelper
        // are set before anything below uses them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_payment_card);

        numberEditText = findViewById(R.id.payment_card_number);
        ownerEditText = findViewById(R.id.payment_card_owner);
        monthEditText = findViewById(R.id.payment_card_expiry_month);
        yearEditText = findViewById(R.id.payment_card_expiry_year);
        cvvEditText = findViewById(R.id.payment_card_cvv);
        sameAsShippingCheckBox = findViewById(R.id.payment_card_same_as_shipping);
        billingAddressTextView = findViewById(R.id.payment_card_billing_address);
        billingAddressEditButton = findViewById(R.id.payment_card_billing_edit);
        emailEditText = findViewById(R.id.payment_card_email);
        saveCardCheckBox = findViewById(R.id.payment_card_save);

        encryptionWebView = braintreeEncryptionWrapper.createWebView();

        Intent intent = getIntent();
        CustomerCardModel card = getCardFromIntent(intent);
        if (card != null) {
            showCard(card);
        }
        billingAddress = getAddressFromIntent(intent);
        // The email is filled in even when its field is hidden, and finishWithCard still returns
        // whatever the field holds.
        emailEditText.setText(intent.getStringExtra(EXTRA_EMAIL));
        // The email field is shown only for separate billing, and onDoneClicked checks the email
        // format only while the field is visible.
        emailEditText.setVisibility(intent.getBooleanExtra(EXTRA_SEPARATE_BILLING, false) ? View.VISIBLE : View.GONE);

        // The listener is attached after setChecked, so setting the starting value does not
        // redraw; showBillingAddress below draws once for either branch. When shipping cannot
        // serve as billing, the box stays unchecked and hidden, so a billing address is required
        // on done.
        if (paymentHelper.canUseShippingAsBilling()) {
            sameAsShippingCheckBox.setChecked(intent.getBooleanExtra(EXTRA_BILLING_SAME_AS_SHIPPING, false));
            sameAsShippingCheckBox.setOnCheckedChangeListener((button, checked) -> showBillingAddress());
        } else {
            sameAsShippingCheckBox.setChecked(false);
            sameAsShippingCheckBox.setVisibility(View.GONE);
        }
        showBillingAddress();

        // The save choice is offered only to a signed-in customer when the config leaves it open.
        boolean saveChoice = paymentHelper.isSaveChoiceShown() && SessionManager.isLoggedIn();
        saveCardCheckBox.setVisibility(saveChoice ? View.VISIBLE : View.GONE);
        // The box is checked even when hidden, so unless the customer unchecks it, the value
        // passed to paymentHelper.shouldSaveCard in finishWithCard is true.
        saveCardCheckBox.setChecked(true);

        billingAddressEditButton.setOnClickListener(v -> openBillingAddress());
        findViewById(R.id.payment_card_scan).setOnClickListener(
                v -> startActivityForResult(new Intent(this, CardScanActivity.class), REQUEST_SCAN_CARD));
        findViewById(R.id.payment_card_done).setOnClickListener(v -> onDoneClicked());
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.ui_account_payment_card_title);
    }

    @Override
    protected String getAnalyticsPageName() {
        return "PAYMENT_CARD";
    }

    /**
     * Copies only the non-null fields, so a scanned card without a CVV leaves any CVV already
     * typed in place.
     */
    private void showCard(CustomerCardModel card) {
        if (card.getNumber() != null) {
            numberEditText.setText(card.getNumber());
        }
        if (card.getOwner() != null) {
            ownerEditText.setText(card.getOwner());
        }
        if (card.getExpirationMonth() != null) {
            monthEditText.setText(String.valueOf(card.getExpirationMonth()));
        }
        if (card.getExpirationYear() != null) {
            yearEditText.setText(String.valueOf(card.getExpirationYear()));
        }
        if (card.getCvc() != null) {
            cvvEditText.setText(card.getCvc());
        }
    }

    /**
     * With billing the same as shipping the address part is hidden.
     */
    private void showBillingAddress() {
        boolean sameAsShipping = sameAsShippingCheckBox.isChecked();
        billingAddressTextView.setVisibility(sameAsShipping ? View.GONE : View.VISIBLE);
        billingAddressEditButton.setVisibility(sameAsShipping ? View.GONE : View.VISIBLE);
        // Each empty name, city or postal code becomes an empty string in the formatted line. With
        // no address at all, a placeholder message is shown instead.
        if (billingAddress != null) {
            billingAddressTextView.setText(getString(R.string.payment_card_billing_address_format,
                    TextUtils.isEmpty(billingAddress.getFirstName()) ? "" : billingAddress.getFirstName(),
                    TextUtils.isEmpty(billingAddress.getLastName()) ? "" : billingAddress.getLastName(),
                    TextUtils.isEmpty(billingAddress.getCity()) ? "" : billingAddress.getCity(),
                    TextUtils.isEmpty(billingAddress.getPostalCode()) ? "" : billingAddress.getPostalCode()));
        } else {
            billingAddressTextView.setText(R.string.payment_card_no_billing_address);
        }
    }

    /**
     * With an address on hand, the address screen opens in edit mode with the typed email, and an
     * empty email is passed as absent. Otherwise the screen opens for a new address.
     */
    private void openBillingAddress() {
        String email = emailEditText.getText().toString();
        if (billingAddress != null) {
            startActivityForResult(AddressActivity.createEditIntent(this, billingAddress,
                    Optional.fromNullable(TextUtils.isEmpty(email) ? null : email)), REQUEST_BILLING_ADDRESS);
        } else {
            startActivityForResult(AddressActivity.createIntent(this, false), REQUEST_BILLING_ADDRESS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the form and billingAddress untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SCAN_CARD) {
            // The scanned card comes back as a bundle under EXTRA_PAYMENT_KEY and is merged into
            // the form through showCard.
            CustomerCardModel scanned = CustomerCardModel.fromBundle(data.getBundleExtra("EXTRA_PAYMENT_KEY"));
            if (scanned != null) {
                showCard(scanned);
            }
        } else if (requestCode == REQUEST_BILLING_ADDRESS) {
            CustomerAddressModel address = AddressActivity.getAddressFromIntent(data);
            if (address != null) {
                // Only a returned address replaces the current one, and the label is redrawn at
                // once.
                billingAddress = address;
                showBillingAddress();
            }
        }
    }

    /**
     * Checks the entry, then encrypts the CVV when the config has an encryption key and returns
     * the card.
     */
    private void onDoneClicked() {
        // The checks run in order and stop at the first failure with a toast. First the card
        // itself is checked (validate returns a string resource id, or null when valid), then that
        // a billing address exists unless it is the shipping address, then the email if its field
        // is visible.
        KeyboardUtils.hideKeyboard(this, cvvEditText);
        CustomerCardModel card = readCard();
        Integer error = paymentHelper.validate(card, getConfig());
        if (error != null) {
            ToastUtils.show(error);
            return;
        }
        boolean sameAsShipping = sameAsShippingCheckBox.isChecked();
        if (!sameAsShipping && billingAddress == null) {
            ToastUtils.show(R.string.payment_card_no_billing_address);
            return;
        }
        String email = emailEditText.getText().toString().trim();
        if (emailEditText.getVisibility() == View.VISIBLE && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtils.show(R.string.payment_card_invalid_email);
            return;
        }
        String cvc = card.getCvc();
        // When encryptCvc returns true, the card is finished from the callback while the progress
        // overlay is up. When it returns false, or the CVV is empty, the card goes back at once
        // with the plain CVV.
        if (!TextUtils.isEmpty(cvc) && braintreeEncryptionWrapper.encryptCvc(encryptionWebView, cvc,
                encryptedCvc -> onCvcEncrypted(card, encryptedCvc, sameAsShipping, email))) {
            showProgress();
            return;
        }
        finishWithCard(card, sameAsShipping, email);
    }

    /**
     * The plain CVV is dropped once it is encrypted.
     */
    private void onCvcEncrypted(CustomerCardModel card, String encryptedCvc, boolean sameAsShipping, String email) {
        hideProgress();
        // A null encrypted value keeps the plain CVV and still returns the card.
        if (encryptedCvc != null) {
            card.setEncryptedCvc(encryptedCvc);
            card.setCvc(null);
        }
        finishWithCard(card, sameAsShipping, email);
    }

    private CustomerCardModel readCard() {
        CustomerCardModel card = new CustomerCardModel();
        // Everything but digits is removed before fillType, so spaces and dashes never reach it:
        // "1234 5678-9012" becomes "123456789012".
        card.setNumber(numberEditText.getText().toString().replaceAll("[^0-9]", ""));
        card.fillType();
        card.setOwner(ownerEditText.getText().toString().trim());
        // An empty or non-numeric field becomes null through parseInteger.
        card.setExpirationMonth(parseInteger(monthEditText.getText().toString()));
        Integer year = parseInteger(yearEditText.getText().toString());
        // Two-digit years are of this century.
        if (year != null && year < 100) {
            // So "27" gives 2027, while "2027" passes unchanged.
            year += 2000;
        }
        card.setExpirationYear(year);
        card.setCvc(cvvEditText.getText().toString().trim());
        // The address id is set only for a separate billing address, which matches what
        // finishWithCard puts in the result.
        if (billingAddress != null && !sameAsShippingCheckBox.isChecked()) {
            card.setBillingAddressId(billingAddress.getAddressId());
        }
        return card;
    }

    /**
     * Trims first, so " 7 " gives 7. An empty or non-numeric string gives null instead of
     * throwing.
     */
    private static Integer parseInteger(String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Saving is requested only if the customer is signed in when the screen finishes, whatever the
     * checkbox says. An empty email goes back as null.
     */
    private void finishWithCard(CustomerCardModel card, boolean sameAsShipping, String email) {
        Intent result = new Intent()
                .putExtra(EXTRA_CARD, card.toBundle())
                .putExtra(EXTRA_BILLING_SAME_AS_SHIPPING, sameAsShipping)
                .putExtra(EXTRA_EMAIL, TextUtils.isEmpty(email) ? null : email)
                .putExtra(EXTRA_SAVE_CARD, SessionManager.isLoggedIn()
                        && paymentHelper.shouldSaveCard(saveCardCheckBox.isChecked()));
        // The address extra is left out when billing is the shipping address, so
        // getAddressFromIntent then returns null.
        if (billingAddress != null && !sameAsShipping) {
            result.putExtra(EXTRA_ADDRESS, billingAddress.toBundle());
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
