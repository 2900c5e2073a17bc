/*
 * Holds the customer's payment cards and shows the chosen payment option (a saved card, Google Pay
 * or PayPal) as a single PaymentCardView child that is rebuilt on each change. The choice is kept
 * in two fields, selectedCard and the selectedPaymentType string, which callers read back; card
 * selections also notify the registered listener. setPaymentCards must run before the index or id
 * selectors, because they look cards up in the stored list. Each switch first records whether the
 * outgoing card is PLCC, and isPlccSelected reports that recorded flag.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;

import java.util.ArrayList;
import java.util.List;

public class PaymentOptionSelectorView extends FrameLayout {
    /**
     * A separate list, cleared and refilled by setPaymentCards, so later changes to the caller's
     * list are not seen here.
     */
    private List<CustomerCardModel> cards;
    private Optional<CustomerCardModel> selectedCard;
    private String selectedPaymentType;
    private OnPaymentOptionClickedListener listener;
    private boolean selectedCardIsPlcc;

    /**
     * Fetched once at construction and reused by setPaymentCards.
     */
    private MobileConfig mobileConfig;

    public PaymentOptionSelectorView(Context context) {
        super(context);
        cards = new ArrayList<>();
        selectedCard = Optional.absent();
        selectedPaymentType = null;
        selectedCardIsPlcc = false;

        initConfig();
    }

    public PaymentOptionSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cards = new ArrayList<>();
        selectedCard = Optional.absent();
        selectedPaymentType = null;
        selectedCardIsPlcc = false;

        initConfig();
    }

    private void initConfig() {
        mobileConfig = MobileConfigManager.getInstance().getConfig();
    }

    public void setPaymentCards(List<CustomerCardModel> paymentCards) {
        cards.clear();
        cards.addAll(paymentCards);

        // When the config has no CVV step, the first card flagged as preferred is selected at
        // once; with CVV on, nothing is selected automatically and a caller picks a card later,
        // for example through setSelectedPaymentCardWithCvc.
        if (!mobileConfig.hasCvv()) {
            for (int i = 0; i < paymentCards.size(); i++) {
                if (paymentCards.get(i).isPreferredCard()) {
                    setSelectedPaymentCardByIndex(i);
                    break;
                }
            }
        }
    }

    public void setSelectedPaymentCardByIndex(int index) {
        // Captures the PLCC flag of the card selected before this call, not that of the new card.
        if (selectedCard.isPresent()) {
            selectedCardIsPlcc = selectedCard.get().isTypePLCC();
        }
        // An index outside the stored list throws IndexOutOfBoundsException before the shown view
        // or the selection changes.
        CustomerCardModel paymentCard = cards.get(index);

        PaymentCardView cardView = new PaymentCardView(getContext());
        cardView.setCard(paymentCard);
        removeAllViews();
        addView(cardView);
        selectedCard = Optional.of(paymentCard);
        selectedPaymentType = "PAYMENT_TYPE_CARD";
        if (listener != null) {
            listener.onPaymentCardSelected(paymentCard);
        }
    }

    public void showAndroidPay(String cardLastFour, String brand, boolean visaCheckout) {
        if (selectedCard.isPresent()) {
            selectedCardIsPlcc = selectedCard.get().isTypePLCC();
        }

        // selectedCard is not cleared here, so getSelectedPaymentCard can still return a card
        // while the type is Google Pay.
        selectedPaymentType = "PAYMENT_TYPE_ANDROID";

        PaymentCardView cardView = new PaymentCardView(getContext());
        cardView.showAndroidPay(cardLastFour, brand, visaCheckout);
        removeAllViews();
        addView(cardView);
    }

    public void setSelectedPaymentCardById(CustomerCardModel paymentCard) {
        for (int i = 0; i < cards.size(); i++) {
            CustomerCardModel card = cards.get(i);
            // Matching uses CustomerCardModel.equals; with no match nothing changes and the
            // listener is not called.
            if (card.equals(paymentCard)) {
                setSelectedPaymentCardByIndex(i);
                break;
            }
        }
    }

    public void showPayPal() {
        if (selectedCard.isPresent()) {
            selectedCardIsPlcc = selectedCard.get().isTypePLCC();
        }
        // Drops the selected card and type; the blank view this adds is replaced by the PayPal
        // view just below.
        clearSelection();
        PaymentCardView cardView = new PaymentCardView(getContext());
        cardView.showPayPal();
        removeAllViews();
        addView(cardView);

        selectedPaymentType = "PAYMENT_TYPE_PAYPAL";
    }

    public void clearView() {
        removeAllViews();
    }

    public void setPaymentCardForGuest(Optional<CustomerCardModel> paymentCard) {
        if (selectedCard.isPresent()) {
            selectedCardIsPlcc = selectedCard.get().isTypePLCC();
        }
        selectedPaymentType = "PAYMENT_TYPE_CARD";

        PaymentCardView cardView = new PaymentCardView(getContext());
        // paymentCard must be present, because Guava's Optional.get throws IllegalStateException
        // when it is absent.
        cardView.setCard(paymentCard.get());
        removeAllViews();
        addView(cardView);
        selectedCard = paymentCard;
        if (listener != null) {
            listener.onPaymentCardSelected(paymentCard.get());
        }
    }

    public void setSelectedPaymentCardWithCvc(CustomerCardModel paymentCard, String cvc) {
        setSelectedPaymentCardById(paymentCard);
        if (selectedCard.isPresent()) {
            // The CVC is written into the selected model object itself, and refresh can then
            // redraw that card.
            selectedCard.get().setCvc(cvc);
        }
    }

    public Optional<CustomerCardModel> getSelectedPaymentCard() {
        return selectedCard;
    }

    public void setOnPaymentOptionClickedListener(OnPaymentOptionClickedListener listener) {
        this.listener = listener;
    }

    public String getSelectedPaymentType() {
        return selectedPaymentType;
    }

    public void clearSelection() {
        // Leaves one blank card view showing the layout's placeholder, whereas clearView leaves
        // the container empty.
        PaymentCardView cardView = new PaymentCardView(getContext());
        removeAllViews();
        selectedCard = Optional.absent();
        selectedPaymentType = null;
        addView(cardView);
    }

    public boolean isPlccSelected() {
        return selectedCardIsPlcc;
    }

    /**
     * Shows the selected card again, as after its details (such as the CVC) changed.
     */
    public void refresh() {
        // Redraws only for the card type, so a Google Pay or PayPal display is left alone even
        // while a card is still stored.
        if (selectedCard.isPresent() && "PAYMENT_TYPE_CARD".equals(selectedPaymentType)) {
            PaymentCardView cardView = new PaymentCardView(getContext());
            cardView.setCard(selectedCard.get());
            removeAllViews();
            addView(cardView);
        }
    }

    public interface OnPaymentOptionClickedListener {
        public void onPaymentCardSelected(CustomerCardModel card);
    }
}
