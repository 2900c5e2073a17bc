package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * The payment part of a cart or order request: the payment type with the card, the
 * cash-on-delivery method, the PayPal approval, or the wallet's payment token.
 */
public class PaymentDataModel {

    @SerializedName("paymentType")
    private PaymentType paymentType;

    @SerializedName("paymentCard")
    private CustomerCardModel paymentCard;

    @SerializedName("method")
    private String method;

    @SerializedName("paypalData")
    private PaypalData paypalData;

    @SerializedName("walletToken")
    private String walletToken;

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentCard(CustomerCardModel paymentCard) {
        this.paymentCard = paymentCard;
    }

    /**
     * The cash-on-delivery method the user chose.
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Also sets the type to PAYPAL. The first PayPal request goes out with all three null.
     */
    public void setPaypalData(String token, String payerId, String paymentId) {
        this.paymentType = PaymentType.PAYPAL;
        this.paypalData = new PaypalData();
        this.paypalData.token = token;
        this.paypalData.payerId = payerId;
        this.paypalData.paymentId = paymentId;
    }

    /**
     * The payment token of the wallet's full wallet; also sets the type to ANDROID_PAY.
     */
    public void setWalletToken(String walletToken) {
        this.paymentType = PaymentType.ANDROID_PAY;
        this.walletToken = walletToken;
    }

    /**
     * Sent as {"token": ..., "payerId": ..., "paymentId": ...}.
     */
    private static class PaypalData {
        @SerializedName("token")
        private String token;

        @SerializedName("payerId")
        private String payerId;

        @SerializedName("paymentId")
        private String paymentId;
    }
}
