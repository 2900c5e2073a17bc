/*
 * Shows the customer's saved cards as rows built by hand inside a LinearLayout, and returns one
 * card to the caller. onCreate takes the PaymentFacade from the application and loads the cards;
 * each load or delete reply rebuilds every row in showCards. Tapping a row goes through
 * selectCard, which may ask for a CVV first. Adding a card goes through PaymentCardActivity and
 * then onActivityResult, which saves the card to the account when asked and then returns it.
 * finishWithCard is the only place that sets a result, and it finishes the screen.
 */
package com.calvafen.mobile.consumer.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddCardResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiSuccessListener;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.domain.facade.payment.PaymentFacade;

/**
 * The signed-in customer's saved cards: choose one (typing its CVV when the config asks for it),
 * delete one, or add one through the card entry screen and save it to the account. The chosen
 * or added card comes back to the caller.
 */
public class ManageCardsActivity extends AbstractStyledActivity {

    /**
     * Keys are built with makeExtraKey. EXTRA_BILLING_FROM_SHIPPING appears both in the intent
     * that starts this screen and in the result intent it returns.
     */
    private static final String EXTRA_BILLING_ADDRESS = makeExtraKey("billingAddress");
    private static final String EXTRA_BILLING_FROM_SHIPPING = makeExtraKey("billingFromShipping");
    private static final String EXTRA_CARD = makeExtraKey("card");

    /**
     * Only the add-card request is started for a result, and onActivityResult ignores every other
     * code.
     */
    private static final int REQUEST_ADD_CARD = 1;

    /**
     * Taken from the application in onCreate rather than injected, so it is null until onCreate
     * runs.
     */
    private PaymentFacade paymentFacade;

    private LinearLayout cardsLayout;
    private TextView emptyView;

    /**
     * @param billingAddress      the billing address for a card added here
     * @param billingFromShipping whether that address is the shipping address
     */
    public static Intent createIntent(Context context, CustomerAddressModel billingAddress,
                                      boolean billingFromShipping) {
        Intent intent = new Intent(context, ManageCardsActivity.class);
        if (billingAddress != null) {
            // The address is carried as a bundle and left out when null. In that case openAddCard
            // and onActivityResult read back null for it.
            intent.putExtra(EXTRA_BILLING_ADDRESS, billingAddress.toBundle());
        }
        intent.putExtra(EXTRA_BILLING_FROM_SHIPPING, billingFromShipping);
        return intent;
    }

    /**
     * The chosen or added card, with the CVV typed for it; null when none was chosen.
     */
    public static CustomerCardModel getCardFromIntent(Intent intent) {
        // Reads the card bundle that finishWithCard put into the result. A null intent, as when
        // the user leaves without choosing, gives null.
        return intent != null ? CustomerCardModel.fromBundle(intent.getBundleExtra(EXTRA_CARD)) : null;
    }

    /**
     * Whether the card's billing address is the shipping address.
     */
    public static boolean isBillingFromShipping(Intent intent) {
        // Gives false when the intent is null or the extra is missing.
        return intent != null && intent.getBooleanExtra(EXTRA_BILLING_FROM_SHIPPING, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        returnToMainOnBack = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage_cards);

        paymentFacade = CalvaFenApplication.getInstance().getCardManager();
        cardsLayout = findViewById(R.id.manage_cards_list);
        emptyView = findViewById(R.id.manage_cards_empty);
        findViewById(R.id.manage_cards_add).setOnClickListener(v -> openAddCard());

        loadCards();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.ui_account_manage_cards_title);
    }

    @Override
    protected String getAnalyticsPageName() {
        return "MANAGE_CARDS";
    }

    private void loadCards() {
        // The progress shown here is cleared by showCards on success or by errorCallback on
        // failure.
        showProgress();
        paymentFacade.loadPaymentCards(LoginHelper.getSessionIdOrNull(),
                new ApiSuccessListener<>(this, this::showCards), errorCallback());
    }

    /**
     * Here onFailure forwards to onError, so both paths clear the progress and show the server's
     * message, or the default toast when that message is null or empty.
     */
    private ApiCallback errorCallback() {
        return new ApiCallback() {
            @Override
            public void onError(ApiError error) {
                hideProgress();
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.show(error.getMessage());
                } else {
                    ToastUtils.show();
                }
            }

            @Override
            public void onFailure(ApiError error) {
                onError(error);
            }
        };
    }

    private void showCards(AddCardResponse response) {
        hideProgress();
        // Every existing row is removed first, so a delete reply, which lists the remaining cards,
        // leaves no stale row behind.
        cardsLayout.removeAllViews();
        // Requires a non-null response and card list. The empty view shows exactly when the list
        // has no cards.
        emptyView.setVisibility(response.getCardList().isEmpty() ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (CustomerCardModel card : response.getCardList()) {
            View row = inflater.inflate(R.layout.list_item_payment, cardsLayout, false);
            bindRow(row, card);
            cardsLayout.addView(row);
        }
    }

    private void bindRow(View row, CustomerCardModel card) {
        TextView numberView = row.findViewById(R.id.payment_dialog_number);
        TextView expireView = row.findViewById(R.id.payment_dialog_expire_date);
        TextView ownerView = row.findViewById(R.id.payment_dialog_owner_name);
        ImageView cardImage = row.findViewById(R.id.payment_dialog_cardImg);
        RadioButton radioButton = row.findViewById(R.id.payment_dialog_radiobutton_cc);
        View deleteView = row.findViewById(R.id.payment_dialog_delete);

        // Only the last four digits are shown, prefixed with #-. For last four 1234 the text is
        // #-1234; a null or empty value shows nothing.
        numberView.setText(TextUtils.isEmpty(card.getCardNumberLastFour()) ? "" : "#-" + card.getCardNumberLastFour());
        ownerView.setText(card.getOwner());
        if (card.getExpirationMonth() != null && card.getExpirationYear() != null) {
            // The year is passed modulo 1000, so 2027 gives 27. A card for which isTypePLCC is
            // true shows simple_month_plcc instead of its date.
            expireView.setText(card.isTypePLCC() ? getString(R.string.simple_month_plcc)
                    : getString(R.string.simple_month, card.getExpirationMonth(), card.getExpirationYear() % 1000));
        } else {
            // Only hiding is needed, because rows are inflated fresh and never reused.
            expireView.setVisibility(View.GONE);
        }
        Integer cardImageResource = KeyboardUtils.getCardImageResource(card.getType());
        // An unknown card type keeps the layout's default image.
        if (cardImageResource != null) {
            cardImage.setImageResource(cardImageResource);
        }
        // Each row starts unchecked. The row and its radio button share one listener, so tapping
        // either one selects the same card.
        radioButton.setChecked(false);

        View.OnClickListener select = v -> selectCard(card);
        row.setOnClickListener(select);
        radioButton.setOnClickListener(select);

        // The delete control is shown and wired only when the config enables card deletion.
        if (getConfig().isCardDeletionEnabled()) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(v -> confirmDelete(card));
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * A CVV is asked for when the config has the CVV step and the card needs one; an invalid one
     * keeps the screen open.
     */
    private void selectCard(CustomerCardModel card) {
        // Example: when no CVV step is configured, or the card's CVV is optional, the card goes
        // back at once with billingFromShipping false.
        if (!getConfig().hasCvv() || card.isCvvOptional()) {
            finishWithCard(card, false);
            return;
        }
        final EditText input = new EditText(this);
        // The field accepts at most four digits; whether the CVV is valid is decided by isValidCvc
        // after OK is pressed.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        new AlertDialog.Builder(this)
                .setMessage(R.string.ui_enter_cvv)
                .setView(input)
                .setPositiveButton(R.string.ui_ok, (dialog, which) -> {
                    KeyboardUtils.hideKeyboard(this, input);
                    // The CVV is written onto the card before it is checked. An invalid one is
                    // cleared again, the dialog closes, and the screen stays open so another row
                    // can be chosen.
                    card.setCvc(input.getText().toString());
                    if (!card.isValidCvc()) {
                        card.setCvc(null);
                        ToastUtils.show(R.string.ui_invalid_cvv);
                        return;
                    }
                    finishWithCard(card, false);
                })
                .setNegativeButton(R.string.ui_login_check_login_dlg_neg, null)
                .show();
    }

    private void confirmDelete(CustomerCardModel card) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.ui_account_manage_cards_delete_confirm_dlg)
                .setNegativeButton(R.string.ui_account_manage_cards_delete_confirm_dlg_neg, null)
                .setPositiveButton(R.string.ui_account_manage_addresses_delete_confirm_dlg_pos, (dialog, which) -> {
                    showProgress();
                    // The application's cardsChanged flag is raised before the request, so it
                    // stays set even when the delete fails.
                    CalvaFenApplication.getInstance().cardsChanged = true;
                    // The reply is read as the remaining card list and redrawn by showCards.
                    paymentFacade.deleteCard(LoginHelper.getSessionIdOrNull(), card,
                            new ApiSuccessListener<>(this, this::showCards), errorCallback());
                })
                .show();
    }

    private void openAddCard() {
        Bundle address = getIntent().getBundleExtra(EXTRA_BILLING_ADDRESS);
        // Opens card entry with the billing address and the flag this screen was given. The
        // remaining arguments are passed as null or false.
        startActivityForResult(PaymentCardActivity.createIntent(this, null,
                address != null ? CustomerAddressModel.fromBundle(address) : null, null,
                getIntent().getBooleanExtra(EXTRA_BILLING_FROM_SHIPPING, false), false), REQUEST_ADD_CARD);
    }

    /**
     * The entered card is saved when the entry screen says so, with its own billing address or
     * the one this screen was opened with; then it goes back to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ADD_CARD || resultCode != Activity.RESULT_OK) {
            return;
        }
        CustomerCardModel card = PaymentCardActivity.getCardFromIntent(data);
        if (card == null) {
            return;
        }
        boolean billingFromShipping = PaymentCardActivity.isBillingSameAsShipping(data);
        // A card that is not meant to be saved goes straight back to the caller, with no request.
        if (!PaymentCardActivity.shouldSaveCard(data)) {
            finishWithCard(card, billingFromShipping);
            return;
        }
        CustomerAddressModel billingAddress = PaymentCardActivity.getAddressFromIntent(data);
        // When the entry screen gave no billing address, the one this screen was opened with is
        // used. Both may be absent, and then the card is saved with a null billing address.
        if (billingAddress == null) {
            Bundle address = getIntent().getBundleExtra(EXTRA_BILLING_ADDRESS);
            billingAddress = address != null ? CustomerAddressModel.fromBundle(address) : null;
        }
        showProgress();
        // Raised before the request, as with delete, so it stays set even when the save fails.
        CalvaFenApplication.getInstance().cardsChanged = true;
        paymentFacade.addCard(LoginHelper.getSessionIdOrNull(), card, billingAddress,
                new ApiSuccessListener<>(this, response -> {
                    // The screen returns only after the server confirms the save; on failure it
                    // stays open and shows the toast from errorCallback. The card returned is the
                    // one that was entered, not one taken from the reply.
                    hideProgress();
                    finishWithCard(card, billingFromShipping);
                }), errorCallback());
    }

    private void finishWithCard(CustomerCardModel card, boolean billingFromShipping) {
        // The flag returned is whatever was passed in: false for a picked saved card, and the
        // entry screen's value for an added card.
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_CARD, card.toBundle())
                .putExtra(EXTRA_BILLING_FROM_SHIPPING, billingFromShipping));
        finish();
    }
}
