/*
 * Displays one payment method in a card-shaped layout: a saved card's last four digits and type, a
 * PayPal logo, or a Google Pay card summary. Each show or set method fills its own fields and
 * hides the placeholder text, so a view on which none of them has run keeps the placeholder as the
 * layout defines it.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;

public class PaymentCardView extends FrameLayout {

    private TextView numberText;
    private TextView nameText;
    private NetworkImageView paypalImage;
    private ImageView androidPayImage;
    private TextView placeholderText;

    public PaymentCardView(Context context) {
        super(context);

        initViews();
    }

    public PaymentCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_payment_card, this);

        numberText = findViewById(R.id.number);
        nameText = findViewById(R.id.name);
        paypalImage = findViewById(R.id.paypal_image);
        androidPayImage = findViewById(R.id.android_pay_image);
        placeholderText = findViewById(R.id.payment_card_placeholder);
    }

    public void setCard(CustomerCardModel card) {
        if (card.getNumber() != null) {
            // The check is on the full number, but only the last four digits are shown after a
            // "#-" prefix; for example, last four 4242 displays as #-4242.
            numberText.setText("#-" + card.getCardNumberLastFour());
        }
        if (card.getType() != null) {
            nameText.setText(card.getType());
        }

        placeholderText.setVisibility(View.GONE);
    }

    public void showPayPal() {
        paypalImage.setVisibility(View.VISIBLE);
        // The remote logo is requested first, and the bundled paypal_logo drawable covers the
        // no-bitmap and failure cases.
        paypalImage.setImageUrl("https://www.paypalobjects.com/webstatic/en_US/i/buttons/PP_logo_h_200x51.png",
                ApiClient.getImageLoader());
        paypalImage.setDefaultImageResId(R.drawable.paypal_logo);
        paypalImage.setErrorImageResId(R.drawable.paypal_logo);

        placeholderText.setVisibility(View.GONE);
    }

    public void showAndroidPay(String cardLastFour, String brand, boolean visaCheckout) {
        androidPayImage.setVisibility(View.VISIBLE);
        numberText.setText(cardLastFour);
        nameText.setText(brand);
        // Only Visa Checkout swaps in the wallet icon; otherwise the image keeps whatever the
        // layout gives it.
        if (visaCheckout) {
            androidPayImage.setImageResource(R.drawable.ic_google_wallet);
        }

        placeholderText.setVisibility(View.GONE);
    }
}
