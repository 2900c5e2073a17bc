package com.calvafen.mobile.consumer.util.wallet;

import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.CardInfo;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.PaymentData;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.PaymentDataModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.PaymentType;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ShippingMethodModel;
import com.calvafen.mobile.consumer.product.Product2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Converts between the wallet's objects and the app's models at checkout.
 */
public class WalletEnvironment {

    private WalletEnvironment() {
    }

    public static int getEnvironment() {
        return WalletRequestBuilder.getEnvironment();
    }

    /**
     * Null for a null wallet address.
     */
    public static CustomerAddressModel toAddressModel(UserAddress address) {
        if (address == null) {
            return null;
        }
        return new CustomerAddressModel.Builder()
                .setAddressLine1(address.getAddress1())
                .setCity(address.getLocality())
                .setState(address.getAdministrativeArea())
                .setPostalCode(address.getPostalCode())
                .setCountryCode(address.getCountryCode())
                .build();
    }

    /**
     * The full wallet request for the masked wallet's transaction: its cart's total is the items
     * with the shipping method's price and the tax the cart priced with that method.
     */
    public static FullWalletRequest toFullWalletRequest(String googleTransactionId,
                                                        ShippingMethodModel shippingMethod,
                                                        List<Product2> items) {
        BigDecimal total = WalletRequestBuilder.itemsTotal(items);
        if (shippingMethod != null) {
            total = total.add(shippingMethod.getPrice())
                    .add(shippingMethod.getTax() != null ? shippingMethod.getTax() : BigDecimal.ZERO);
        }
        return FullWalletRequest.newBuilder()
                .setGoogleTransactionId(googleTransactionId)
                .setCart(Cart.newBuilder()
                        .setCurrencyCode(items.get(0).getCurrency().getCurrencyCode())
                        .setTotalPrice(total.setScale(2, RoundingMode.HALF_UP).toPlainString())
                        .build())
                .build();
    }

    /**
     * The full wallet's or the payment data's payment token, sent as a Google Pay payment; without
     * one, the wallet's card, sent as an entered card described by the wallet's card details.
     */
    public static PaymentDataModel toPaymentDataModel(FullWallet fullWallet, PaymentData paymentData) {
        PaymentDataModel model = new PaymentDataModel();
        if (fullWallet != null) {
            model.setWalletToken(fullWallet.getPaymentMethodToken().getToken());
            return model;
        }
        if (paymentData != null && paymentData.getPaymentMethodToken() != null) {
            model.setWalletToken(paymentData.getPaymentMethodToken().getToken());
            return model;
        }
        model.setPaymentType(PaymentType.ENTERED_CARD);
        CardInfo cardInfo = paymentData != null ? paymentData.getCardInfo() : null;
        if (cardInfo != null) {
            CustomerCardModel card = new CustomerCardModel();
            card.setNumber(cardInfo.getCardDetails());
            card.setType(cardInfo.getCardDescription());
            model.setPaymentCard(card);
        }
        return model;
    }
}
