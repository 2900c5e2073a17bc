/*
 * Shows a checkout dialog listing the shopper's saved cards, a PayPal option and an add-card
 * entry, and reports the chosen payment method to a listener found on the host. After attach
 * injects dependencies and resolves that listener, view creation binds the layout, registers the
 * PayPal radio button and fetches the cards. Each successful fetch rebuilds the card rows and the
 * shared radioButtons list, which every selection handler walks to keep one choice checked. The
 * main button reads the checked button, and a card that needs a CVV gets a prompt, with optional
 * web-view encryption, before it is selected. Deleting a card calls the payment facade and then
 * refetches the list.
 */
package com.calvafen.mobile.consumer.ui.checkout.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.colehaan.android.R;
import com.google.common.base.Strings;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiSuccessListener;
import com.calvafen.mobile.consumer.predictspringapi.client.CountingErrorListener;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddCardResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsKeys;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.v2.data.BraintreeEncryptionWrapper;
import com.calvafen.mobile.consumer.v2.domain.facade.payment.PaymentFacade;
import com.calvafen.mobile.consumer.views.NetworkImageView;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

public class PaymentOptionsDialogFragment extends BaseCheckoutDialog {

	@BindView(R.id.dialog_payment_card_list)
	LinearLayout cardsLinearLayout;

	@BindView(R.id.checkout_options_credit_card)
	View addCreditCardView;

	@BindView(R.id.dialog_payment_paypal_radio)
	RadioButton paypalRadioButton;

	@BindView(R.id.dialog_payment_cancel)
	ImageView cancelButton;

	@BindView(R.id.dialog_payment_paypal_payment)
	View nativePaypalView;

	@BindView(R.id.dialog_payment_container)
	ViewGroup contentsContainer;

	@BindView(R.id.dialog_payment_sv)
	ScrollView sv;

	@BindView(R.id.dialog_payment_title)
	TextView titleTv;

	@BindView(R.id.dialog_payment_bottom_bar)
	View bottomBar;

	@BindView(R.id.paypal_logo)
	NetworkImageView paypalImageView;

	@Inject
	@Named("BRAINTREE_PAYMENT_OPTIONS_KEY")
	BraintreeEncryptionWrapper braintreeEncryptionWrapper;

	@Inject
	PaymentFacade paymentFacade;

	/**
	 * Resolved in onAttach from the context or the host activity; every selection, deletion and
	 * add-card request goes through it.
	 */
	private PaymentOptionsListener listener;

	/**
	 * Created on attach by the encryption wrapper; when it is null, CVV entry falls back to
	 * storing the plain value.
	 */
	private WebView webView;

	/**
	 * Holds the selectable radio buttons: PayPal is added first, then one button per card row.
	 * Selection handlers uncheck the other buttons by walking this list, and the main button reads
	 * the checked one, so a button left out of it is neither exclusive nor selectable.
	 */
	private final List<RadioButton> radioButtons = new ArrayList<>();

	public static PaymentOptionsDialogFragment newInstance() {
		return new PaymentOptionsDialogFragment();
	}

	public interface PaymentOptionsListener {

		void onCardSelected(CustomerCardModel card);

		void onPaypalSelected();

		void onCardDeleted();

		void onAddCardRequested();

		CustomerCardModel getSelectedCard();

		String getSelectedPaymentType();

	}

	@Override
	public void onAttach(Context context) {
		// Injecting first fills braintreeEncryptionWrapper, which the last line of this method
		// uses.
		AndroidSupportInjection.inject(this);
		super.onAttach(context);
		// The context is checked first and the activity second; a host that implements neither
		// makes attach fail at once rather than later on a null listener.
		if (context instanceof PaymentOptionsListener) {
			listener = (PaymentOptionsListener) context;
		} else if (getActivity() instanceof PaymentOptionsListener) {
			listener = (PaymentOptionsListener) getActivity();
		} else {
			throw new IllegalStateException("Must implement listener");
		}

		webView = braintreeEncryptionWrapper.createWebView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Map<Object, Object> map = new HashMap<>();
		//Add page category into the Params to track page category in Analytics Events.
		map.put(AnalyticsKeys.AnalyticsParam.PAGE_CATEGORY_VALUE, "Checkout");

		CalvaFenApplication.getInstance().getAnalytics().trackEvent(new AnalyticsEvent(
						"Checkout:payment_popup", EventCategory.NAVIGATION, AnalyticsKeys.EventAction.MANAGE_PAYMENT_METHOD, null,
						0), map);

		// Binding fills the @BindView fields that onViewCreated and every later handler rely on.
		View view = inflater.inflate(R.layout.dialog_checkout_options, container);

		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This string tag is how onMainCTAClicked tells the PayPal button apart from card buttons,
		// whose tags hold CustomerCardModel objects.
		paypalRadioButton.setTag("PAYPAL_OPTION_RB_TAG");
		radioButtons.add(paypalRadioButton);
		// With native PayPal disabled only the row is hidden, and its radio button is still
		// registered in the list.
		if (!mobileConfig.isNativePaypalEnabled()) {
			nativePaypalView.setVisibility(View.GONE);
		} else {
			paypalImageView.setImageUrl(
					"https://www.paypalobjects.com/webstatic/en_US/i/buttons/PP_logo_h_200x51.png",
					ApiClient.getImageLoader());
			paypalImageView.setDefaultImageResId(R.drawable.paypal_logo);
			paypalImageView.setErrorImageResId(R.drawable.paypal_logo);
			tintCheckBox(paypalRadioButton);
		}
		// True marks the first fill, the only load that preselects the card the listener already
		// holds.
		loadCards(true);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		CalvaFenApplication.getInstance().getAnalytics().trackEvent(new AnalyticsEvent(
				"Checkout:manage_payment_method:close", EventCategory.NAVIGATION, AnalyticsKeys.EventAction
				.MANAGE_PAYMENT_METHOD_CLOSE, null, 0));
	}

	@OnClick(R.id.dialog_payment_cancel)
	public void cancelOnClick() {
		dismiss();
	}

	@OnClick(R.id.checkout_options_credit_card)
	void addCreditCardClick() {
		listener.onAddCardRequested();
		dismiss();
	}

	@OnClick({R.id.dialog_payment_paypal_payment, R.id.dialog_payment_paypal_radio})
	void radioButtonPayPalOnClick() {
		// Exclusivity comes from walking the list rather than from a shared group, so afterwards
		// PayPal is the only checked button among those registered.
		for (RadioButton button : radioButtons) {
			if (button.equals(paypalRadioButton)) {
				button.setChecked(true);
			} else {
				button.setChecked(false);
			}
		}
	}

	@OnClick(R.id.dialog_payment_main_cta)
	void onMainCTAClicked() {

		CustomerCardModel customerCardModel = null;
		boolean isPayPalSelect = false;

		// Buttons are scanned in list order, and the first checked one with a tag decides. PayPal
		// is added to the list first in both onViewCreated and showCards, so it wins if a card
		// button is also checked.
		for (RadioButton rb : radioButtons) {
			if (rb.isChecked()) {
				Object tag = rb.getTag();
				// An untagged checked button is skipped instead of ending the scan.
				if (tag == null) {
					continue;
				}

				if (tag instanceof CustomerCardModel) {
					customerCardModel = (CustomerCardModel) tag;
					break;
				} else if (tag instanceof String && "PAYPAL_OPTION_RB_TAG".equals(tag)) {
					isPayPalSelect = true;
					break;
				}
			}
		}

		// PayPal needs no further input and closes the dialog at once. A card may still need a
		// CVV, so dismissal is left to validateAndSelectCard. With nothing checked the dialog
		// stays open and shows a hint.
		if (isPayPalSelect) {
			listener.onPaypalSelected();
			dismiss();
		} else if (customerCardModel != null) {
			validateAndSelectCard(customerCardModel);
		} else {
			ToastUtils.showToast(R.string.dialog_payment_select_option);
		}
	}

	private void loadCards(final boolean initialFill) {
		// Success renders the response through a listener built with the activity; failures go to
		// a counting error listener and leave the current rows as they are.
		paymentFacade.getCards(LoginHelper.getSessionId(),
				new ApiSuccessListener<>(getActivity(), response -> showCards(initialFill, response)),
				new CountingErrorListener());
	}

	private void showCards(boolean initialFill, AddCardResponse addCardResponse) {

		// Runs before the rebuild and even when the response has no card list, so a PayPal
		// preference is checked on every load.
		if ("PAYMENT_TYPE_PAYPAL".equalsIgnoreCase(listener.getSelectedPaymentType())) {
			radioButtonPayPalOnClick();
		}

		// A null response or a null card list leaves the existing rows and radio list untouched.
		if (addCardResponse != null && addCardResponse.getCardList() != null) {
			// removeAllViews also drops the add-card entry, so that entry is added back, and the
			// radio list is reset to PayPal alone before the card buttons are appended.
			cardsLinearLayout.removeAllViews();
			radioButtons.clear();
			radioButtons.add(paypalRadioButton);
			cardsLinearLayout.addView(addCreditCardView);
			// Cards are walked from last to first and each row is inserted at index 0, so rows end
			// up in response order above the add-card entry. For cards A, B, C the layout goes
			// from C, add to B, C, add to A, B, C, add, while the radio list becomes PayPal, C, B,
			// A.
			for (int i = addCardResponse.getCardList().size() - 1; i >= 0; i--) {

				CustomerCardModel card = addCardResponse.getCardList().get(i);
				boolean needCardChecked = false;
				// Preselection happens only on the first fill and only when the listener's current
				// type is a card, so a reload after a deletion checks no card.
				if (initialFill && "PAYMENT_TYPE_CARD".equalsIgnoreCase(listener.getSelectedPaymentType())) {
					CustomerCardModel selectedCard = listener.getSelectedCard();

					String selectedPaymentId = "";
					if (selectedCard != null) {
						selectedPaymentId = selectedCard.getPaymentId();
					}

					// A card matches the listener's selection by being the same object or by
					// having the same non-empty payment id. An empty or missing id on the selected
					// card allows only the identity match.
					if (selectedCard != null && (selectedCard == card || (!TextUtils.isEmpty(selectedPaymentId)
							&& selectedPaymentId.equals(card.getPaymentId())))) {
						needCardChecked = true;
					}
				}

				// Inflated without a parent, because the row is inserted into the card list
				// further down.
				View cardView = getLayoutInflater().inflate(R.layout.list_item_payment, null);
				PaymentCardViewHolder viewHolder = new PaymentCardViewHolder(cardView);
				viewHolder.bind(card);

				RadioButton rb = viewHolder.getRadioButton();
				// Tagging the button with its card lets onMainCTAClicked recover the card from
				// whichever button is checked.
				rb.setTag(card);

				if (needCardChecked) {
					rb.setChecked(true);
				}

				radioButtons.add(rb);
				cardsLinearLayout.addView(cardView, 0);
			}
		}
	}

	private void validateAndSelectCard(final CustomerCardModel card) {
		String cvc = card.getCvc();
		// The prompt appears only when the card requires a CVV and has none stored; otherwise the
		// card is selected and the dialog closes straight away.
		if (!card.isCvvOptional() && (cvc == null || cvc.isEmpty())) { // we ask for user to enter CVV
			final EditText input = new EditText(getContext());
			// The input accepts at most four characters, digits only.
			input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
			input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

			new AlertDialog.Builder(getContext())
					.setTitle("")
					.setMessage(R.string.ui_enter_cvv)
					.setView(input)
					.setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							KeyboardUtils.hideKeyboard(PaymentOptionsDialogFragment.this.getActivity(), input);

							// The entered value is set on the card only to run isValidCvc. On
							// failure it is reset to an empty string, a toast is shown and the
							// method returns, leaving the options dialog open for another try.
							String cvc = input.getText().toString();
							card.setCvc(cvc);
							if (!card.isValidCvc()) {
								card.setCvc("");
								ToastUtils.showToast(R.string.ui_invalid_cvv);
								return;
							}

							// After validation the plain value is removed from the card, and it is
							// written back only on the fallback path that does not encrypt.
							card.setCvc(null);
							if (webView != null) {
								// A false result from encryptCvc means no encryption was started,
								// so the plain value is used instead. A true result defers
								// selection and dismissal to the callback that receives the
								// encrypted value.
								if (!braintreeEncryptionWrapper.encryptCvc(webView, cvc, encryptedCvc -> setEncryptedCvcAndSelect(card, encryptedCvc))) {
									validateCvcAndSelect(cvc);
								}
							} else {
								validateCvcAndSelect(cvc);
							}
						}

						// Stores only the encrypted value, since the plain CVC was cleared before
						// encryption began.
						private void setEncryptedCvcAndSelect(CustomerCardModel card, String encryptedCvc) {
							card.setEncryptedCvc(encryptedCvc);
							listener.onCardSelected(card);
							dismiss();
						}

						// Repeats the validity check because the plain value is set on the card
						// afresh here.
						private void validateCvcAndSelect(String cvc) {
							card.setCvc(cvc);
							if (!card.isValidCvc()) {
								card.setCvc("");
								ToastUtils.showToast(R.string.ui_invalid_cvv);
								return;
							}

							listener.onCardSelected(card);
							dismiss();
						}
					})
					.setNegativeButton(R.string.ui_login_check_login_dlg_neg, (dialog, i) -> onCvvDialogNegative(input, dialog, i))
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							// Hides the keyboard whenever the prompt closes, including by routes
							// other than its two buttons.
							KeyboardUtils.hideKeyboard(PaymentOptionsDialogFragment.this.getContext(), input);
						}
					}).show();
		} else {
			listener.onCardSelected(card);
			dismiss();
		}
	}

	/**
	 * Cancelling the CVV prompt hides the keyboard and shows the invalid-CVV toast; no card is
	 * selected and the options dialog stays open.
	 */
	private void onCvvDialogNegative(EditText input, DialogInterface dialog, int i) {
		KeyboardUtils.hideKeyboard(getContext(), input);
		ToastUtils.showToast(R.string.ui_invalid_cvv);
	}

	/**
	 * A non-static inner class, so its handlers reach the fragment's radioButtons, listener,
	 * paymentFacade and progress methods directly.
	 */
	class PaymentCardViewHolder {
		@BindView(R.id.payment_dialog_number)
		TextView numberView;

		@BindView(R.id.payment_dialog_expire_date)
		TextView expireView;

		@BindView(R.id.payment_dialog_owner_name)
		TextView ownerNameView;

		@BindView(R.id.payment_dialog_cardImg)
		ImageView cardImgView;

		@BindView(R.id.payment_dialog_delete)
		View deleteView;

		@BindView(R.id.payment_dialog_radiobutton_cc)
		RadioButton radioButton;

		/**
		 * Remembered by bind so that deleteOnClick knows which card to remove.
		 */
		private CustomerCardModel card;

		PaymentCardViewHolder(View itemView) {
			ButterKnife.bind(this, itemView);
			tintCheckBox(radioButton);
		}

		RadioButton getRadioButton() {
			return radioButton;
		}

		void bind(CustomerCardModel card) {
			this.card = card;
			String cardNumber = card.getCardNumberLastFour();
			String cardType = card.getType();
			String ownerName = card.getOwner();
			Integer year = card.getExpirationYear();
			Integer month = card.getExpirationMonth();

			// The card number shows as its last four digits after a '#-' prefix, and the view is
			// hidden when that value is missing.
			if (Strings.isNullOrEmpty(cardNumber)) {
				numberView.setVisibility(View.GONE);
			} else {
				numberView.setVisibility(View.VISIBLE);
				numberView.setText("#-" + cardNumber);
			}

			if (Strings.isNullOrEmpty(ownerName)) {
				ownerNameView.setVisibility(View.GONE);
			} else {
				ownerNameView.setVisibility(View.VISIBLE);
				ownerNameView.setText(ownerName);
			}

			// Expiry shows only when both month and year are present, and a private-label card
			// gets fixed text instead of the date.
			if (month != null && year != null) {
				if (card.isTypePLCC()) {
					expireView.setVisibility(View.VISIBLE);
					expireView.setText(R.string.simple_month_plcc);
				} else {
					expireView.setVisibility(View.VISIBLE);
					// Keeps only the last three digits of the year for the format string, so 2027
					// becomes 27.
					year = year % 1000;
					expireView.setText(getString(R.string.simple_month, month, year));
				}
			} else {
				expireView.setVisibility(View.GONE);
			}

			Integer cardImageResource = KeyboardUtils.getCardImageResource(cardType);
			// When the type has no image resource, the layout's existing image stays.
			if (cardImageResource != null) {
				cardImgView.setImageResource(cardImageResource);
			}

			if (mobileConfig.isCardDeletionEnabled()) {
				deleteView.setVisibility(View.VISIBLE);
				// The delete label reads numberView's text, so it must come after the number is
				// set above.
				deleteView.setContentDescription(deleteView.getContext()
						.getString(R.string.place_order_delete_card, numberView.getText()));
			} else {
				deleteView.setVisibility(View.GONE);
			}
		}

		@OnClick({R.id.payment_dialog_radiobutton_cc, R.id.payment_dialog_cardInfo_container,
				R.id.payment_dialog_cardImg})
		void radioButtonOnClick() {
			// Checks this row's button and unchecks every other registered one, PayPal included.
			for (RadioButton button : radioButtons) {
				if (button.equals(radioButton)) {
					button.setChecked(true);
				} else {
					button.setChecked(false);
				}
			}
		}

		@OnClick(R.id.payment_dialog_delete)
		void deleteOnClick(View view) {
			new AlertDialog.Builder(view.getContext())
					.setMessage(R.string.ui_account_manage_cards_delete_confirm_dlg)
					.setNegativeButton(R.string.ui_account_manage_cards_delete_confirm_dlg_neg, null)
					.setPositiveButton(R.string.ui_account_manage_addresses_delete_confirm_dlg_pos,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Progress is shown before the request, and both the success
									// path and the error callback hide it.
									showProgress(R.string.dialog_deleting_card);
									paymentFacade.deleteCard(LoginHelper.getSessionId(), card,
											response -> onCardDeleteResponse(response), new CountingErrorListener(new ApiCallback() {
												@Override
												public void onError(ApiError error) {
													hideProgress();
													// After hiding progress, the error is passed on to
													// the inherited handling.
													super.onError(error);
												}
											}));

									// The cards-changed flag is set as soon as the request is
									// sent, before its outcome is known.
									CalvaFenApplication.getInstance().cardsChanged = true;
								}

								private void onCardDeleteResponse(AddCardResponse addCardResponse) {
									hideProgress();
									// Passing false keeps the refetch from preselecting a card;
									// the listener is then told of the deletion.
									loadCards(false);
									listener.onCardDeleted();
								}
							})
					.show();
		}
	}

	/**
	 * These overrides hand the bound views to the base dialog class.
	 */
	@Override
	TextView getTitleView() {
		return titleTv;
	}

	@Override
	ImageView getCancelButton() {
		return cancelButton;
	}

	@Override
	View getContentsView() {
		return contentsContainer;
	}

	@Override
	ScrollView getScrollView() {
		return sv;
	}

	@Override
	View getBottomBarView() {
		return bottomBar;
	}

	@Override
	Integer getProgressTextId() {
		// Returning null means no progress text id is supplied.
		return null;
	}
}
