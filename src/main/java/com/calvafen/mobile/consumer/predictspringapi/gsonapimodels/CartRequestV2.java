/*
 * Holds the cart request payload that Gson serializes under the listed JSON keys, assembled
 * through the nested Builder. Callers chain Builder setters, then build() passes every collected
 * value to the long constructor. The constructor copies each value into its field one for one,
 * except the installment amount, which it wraps in a nested object. Some setters set extra state:
 * the shipping method id also fills a nested shipping method, and a gift message also sets the
 * gift flag. After building, only referenceId can still be changed, through setReferenceId, and
 * only cartId and session can be read back.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.loyalty.LoyaltyCashRewards;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A few field names differ from their JSON keys, such as dollarRewards sent as rewardList, email
 * as customerEmail and deliverySlotList as deliverySlot, so match server payloads by the
 * serialized key rather than the field name.
 */
public class CartRequestV2 {

    @SerializedName("cartId")
    private String cartId;

    @SerializedName("orderNo")
    private String orderNo;

    @SerializedName("session")
    private String session;

    @SerializedName("customerId")
    private String customerId;

    @SerializedName("grandTotal")
    private BigDecimal grandTotal;

    @SerializedName("shippingMethodId")
    private String shippingMethodId;

    @SerializedName("productList")
    private List<Product2> productList;

    @SerializedName("cartItemList")
    private List<Product2> cartItemList;

    @SerializedName("promotionCodes")
    private List<String> promotionCodes;

    @SerializedName("oneTimePromotionCodes")
    private List<String> oneTimePromotionCodes;

    @SerializedName("rewardList")
    private List<DollarReward> dollarRewards;

    @SerializedName("giftCardList")
    private List<GiftCard> giftCardList;

    @SerializedName("installationId")
    private String installationId;

    @SerializedName("paymentData")
    private PaymentDataModel paymentData;

    @SerializedName("billingAddress")
    private CustomerAddressModel billingAddress;

    @SerializedName("shippingAddress")
    private CustomerAddressModel shippingAddress;

    @SerializedName("customerEmail")
    private String email;

    @SerializedName("isGift")
    private boolean isGift = false;

    @SerializedName("giftMessage")
    private String giftMessage;

    @SerializedName("checkoutType")
    private String checkoutType;

    @SerializedName("customerGroups")
    private List<String> customerGroups;

    @SerializedName("deliverySlot")
    private List<DeliverySlotModel> deliverySlotList;

    @SerializedName("calculateDefaultTax")
    private Boolean calculateDefaultTax;

    @SerializedName("deviceFingerprint")
    private String deviceFingerPrint;

    @SerializedName("orderSource")
    private String orderSource;

    @SerializedName("loyaltyPoints")
    private Integer loyaltyPoints;

    @SerializedName("referenceId")
    private String referenceId;

    @SerializedName("appliedStoreCredit")
    private Double appliedStoreCredit;

    @SerializedName("shippingMethod")
    private ShippingMethod shippingMethod;

    @SerializedName("attributeKey")
    private String attributeKey;

    @SerializedName("attributeValue")
    private String attributeValue;

    @SerializedName("deviceData")
    private String deviceData;

    @SerializedName("paymentInstallment")
    private PaymentInstallment paymentInstallment;

    @SerializedName("appliedCashRewards")
    private List<LoyaltyCashRewards> appliedCashRewards;

    /**
     * Lists and model objects are stored by reference, not copied, so a caller that keeps and
     * later changes a list it passed in also changes this request. The installment amount arrives
     * as a bare BigDecimal and is the only argument not stored directly.
     */
    public CartRequestV2(String cartId, String orderNo, String session, String customerId,
                         BigDecimal grandTotal, String shippingMethodId, List<Product2> productList,
                         List<Product2> cartItemList, List<String> promotionCodes, List<String> oneTimePromotionCodes,
                         List<DollarReward> dollarRewards, List<GiftCard> giftCardList,
                         String installationId, PaymentDataModel paymentData,
                         CustomerAddressModel billingAddress, CustomerAddressModel shippingAddress,
                         String email, boolean isGift, String giftMessage,
                         String checkoutType, List<String> customerGroups,
                         List<DeliverySlotModel> deliverySlotList,
                         Boolean calculateDefaultTax, String deviceFingerPrint, String orderSource,
                         Integer loyaltyPoints, String referenceId,
                         Double appliedStoreCredit, ShippingMethod shippingMethod,
                         String attributeKey, String attributeValue, String deviceData,
                         BigDecimal paymentInstallmentAmount, List<LoyaltyCashRewards> appliedCashRewards) {
        this.cartId = cartId;
        this.orderNo = orderNo;
        this.session = session;
        this.customerId = customerId;
        this.grandTotal = grandTotal;
        this.shippingMethodId = shippingMethodId;
        this.productList = productList;
        this.cartItemList = cartItemList;
        this.promotionCodes = promotionCodes;
        this.oneTimePromotionCodes = oneTimePromotionCodes;
        this.dollarRewards = dollarRewards;
        this.giftCardList = giftCardList;
        this.installationId = installationId;
        this.paymentData = paymentData;
        this.billingAddress = billingAddress;
        this.shippingAddress = shippingAddress;
        this.email = email;
        this.isGift = isGift;
        this.giftMessage = giftMessage;
        this.checkoutType = checkoutType;
        this.customerGroups = customerGroups;
        this.deliverySlotList = deliverySlotList;
        this.calculateDefaultTax = calculateDefaultTax;
        this.deviceFingerPrint = deviceFingerPrint;
        this.orderSource = orderSource;
        this.loyaltyPoints = loyaltyPoints;
        this.referenceId = referenceId;
        this.appliedStoreCredit = appliedStoreCredit;
        this.shippingMethod = shippingMethod;
        this.attributeKey = attributeKey;
        this.attributeValue = attributeValue;
        this.deviceData = deviceData;
        // The wrapper is created even when the amount is null, so paymentInstallment itself is
        // never null after construction; only its amount can be.
        this.paymentInstallment = new PaymentInstallment();
        this.paymentInstallment.amount = paymentInstallmentAmount;
        this.appliedCashRewards = appliedCashRewards;
    }

    /**
     * Builder has a referenceId field but no setter for it, so build() always passes null, and
     * this setter is the only way to give a request a reference id.
     */
    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getCartId() {
        return cartId;
    }

    public String getSession() {
        return session;
    }

    /**
     * Fields start at defaults that build() passes through unchanged when no setter is called: six
     * of the lists start as empty ArrayLists, while giftCardList, customerGroups and
     * appliedCashRewards stay null, and calculateDefaultTax and isGift start false. Setters may be
     * called in any order and repeatedly, with the last call winning, except addDeliverySlotList,
     * which accumulates.
     */
    public static class Builder {
        private String cartId;
        private String orderNo;
        private String session;
        private String customerId;
        private BigDecimal grandTotal;
        private String shippingMethodId;
        private List<Product2> productList = new ArrayList<>();
        private List<Product2> cartItemList = new ArrayList<>();
        private List<String> promotionCodes = new ArrayList<>();
        private List<String> oneTimePromotionCodes = new ArrayList<>();
        private List<DollarReward> dollarRewards = new ArrayList<>();
        private List<GiftCard> giftCardList;
        private String installationId;
        private PaymentDataModel paymentData;
        private CustomerAddressModel billingAddress;
        private CustomerAddressModel shippingAddress;
        private String email;
        private boolean isGift = false;
        private String giftMessage;
        private String checkoutType;
        private List<String> customerGroups;
        private List<DeliverySlotModel> deliverySlotList = new ArrayList<>();
        private Boolean calculateDefaultTax = false;
        private String deviceFingerPrint;
        /**
         * No setter writes orderSource, so every request built through this builder carries
         * "ONLINE".
         */
        private String orderSource = "ONLINE";
        private Integer loyaltyPoints;
        private Double appliedStoreCredit;
        private ShippingMethod shippingMethod;
        private String attributeKey;
        private String attributeValue;
        private String deviceData;
        private BigDecimal paymentInstallmentAmount;
        private List<LoyaltyCashRewards> appliedCashRewards;

        private String referenceId;

        public Builder setCartId(String cartId) {
            this.cartId = cartId;
            return this;
        }

        public Builder setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public Builder setSession(String session) {
            this.session = session;
            return this;
        }

        /**
         * A null or empty id is ignored rather than stored, so it cannot clear a value set
         * earlier; setCustomerId("A1") followed by setCustomerId("") leaves "A1".
         */
        public Builder setCustomerId(String customerId) {
            if (!TextUtils.isEmpty(customerId)) {
                this.customerId = customerId;
            }
            return this;
        }

        public Builder setGrandTotal(BigDecimal grandTotal) {
            this.grandTotal = grandTotal;
            return this;
        }

        /**
         * The id is stored flat and, when non-empty, also wrapped in a new ShippingMethod, so it
         * goes out under both shippingMethodId and shippingMethod. A null or empty id leaves
         * shippingMethod unchanged: it stays null on a fresh builder, but keeps the earlier id if
         * one was set before.
         */
        public Builder setShippingMethodId(String shippingMethodId) {
            this.shippingMethodId = shippingMethodId;
            if(!TextUtils.isEmpty(shippingMethodId)) {
                this.shippingMethod = new ShippingMethod();
                this.shippingMethod.shippingMethodId = shippingMethodId;
            }
            return this;
        }

        public Builder setProductList(List<Product2> productList) {
            this.productList = productList;
            return this;
        }

        public Builder setCartItemList(List<Product2> cartItemList) {
            this.cartItemList = cartItemList;
            return this;
        }

        public Builder setPromotionCodes(List<String> promotionCodes) {
            this.promotionCodes = promotionCodes;
            return this;
        }

        public Builder setOneTimePromotionCodes(List<String> oneTimePromotionCodes) {
            this.oneTimePromotionCodes = oneTimePromotionCodes;
            return this;
        }

        public Builder setDollarRewards(List<DollarReward> dollarRewards) {
            this.dollarRewards = dollarRewards;
            return this;
        }

        public Builder setGiftCardList(List<GiftCard> giftCardList) {
            this.giftCardList = giftCardList;
            return this;
        }

        public Builder setInstallationId(String installationId) {
            this.installationId = installationId;
            return this;
        }

        public Builder setPaymentData(PaymentDataModel paymentData) {
            this.paymentData = paymentData;
            return this;
        }

        public Builder setBillingAddress(CustomerAddressModel billingAddress) {
            this.billingAddress = billingAddress;
            return this;
        }

        public Builder setShippingAddress(CustomerAddressModel shippingAddress) {
            this.shippingAddress = shippingAddress;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        /**
         * isGift follows only whether the message is null: null gives false, while any non-null
         * string, even "", gives true. No other setter writes isGift, so this is the only way to
         * mark a request as a gift.
         */
        public Builder setGiftMessage(String giftMessage) {
            this.giftMessage = giftMessage;
            isGift = giftMessage != null;
            return this;
        }

        public Builder setCheckoutType(String checkoutType) {
            this.checkoutType = checkoutType;
            return this;
        }

        public Builder setCustomerGroups(List<String> customerGroups) {
            this.customerGroups = customerGroups;
            return this;
        }

        /**
         * Appends to the builder's list and skips null slots. The same list object is handed to
         * each built request, so slots added after build() also show up in requests already built
         * from this builder.
         */
        public Builder addDeliverySlotList(DeliverySlotModel deliverySlot) {
            if (deliverySlot == null) {
                return this;
            }
            this.deliverySlotList.add(deliverySlot);
            return this;
        }

        public Builder setCalculateDefaultTax(Boolean calculateDefaultTax) {
            this.calculateDefaultTax = calculateDefaultTax;
            return this;
        }

        public Builder setDeviceFingerPrint(String deviceFingerPrint) {
            this.deviceFingerPrint = deviceFingerPrint;
            return this;
        }

        public Builder setLoyaltyPoints(Integer loyaltyPoints) {
            this.loyaltyPoints = loyaltyPoints;
            return this;
        }

        public Builder setAppliedStoreCredit(Double appliedStoreCredit) {
            this.appliedStoreCredit = appliedStoreCredit;
            return this;
        }

        public Builder setAttributeKey(String attributeKey) {
            this.attributeKey = attributeKey;
            return this;
        }

        public Builder setAttributeValue(String attributeValue) {
            this.attributeValue = attributeValue;
            return this;
        }

        public Builder setDeviceData(String deviceData) {
            this.deviceData = deviceData;
            return this;
        }

        public Builder setPaymentInstallmentAmount(BigDecimal paymentInstallmentAmount) {
            this.paymentInstallmentAmount = paymentInstallmentAmount;
            return this;
        }

        /**
         * Unlike the other list setters, this one copies its argument, so later changes to the
         * caller's list do not reach the request. A null argument makes the ArrayList constructor
         * throw a NullPointerException.
         */
        public Builder setAppliedCashRewards(List<LoyaltyCashRewards> appliedCashRewards) {
            this.appliedCashRewards = new ArrayList<>(appliedCashRewards);
            return this;
        }

        /**
         * Each call makes a new request from the current builder state, so one builder can yield
         * several requests. Those requests share the builder's list objects, including any lists
         * handed to the list setters.
         */
        public CartRequestV2 build() {
            return new CartRequestV2(cartId, orderNo, session, customerId, grandTotal, shippingMethodId,
                    productList, cartItemList, promotionCodes, oneTimePromotionCodes,
                    dollarRewards, giftCardList, installationId, paymentData,
                    billingAddress, shippingAddress,
                    email, isGift, giftMessage, checkoutType,
                    customerGroups, deliverySlotList, calculateDefaultTax,
                    deviceFingerPrint, orderSource, loyaltyPoints, referenceId,
                    appliedStoreCredit, shippingMethod, attributeKey, attributeValue,
                    deviceData, paymentInstallmentAmount, appliedCashRewards);
        }
    }


    /**
     * Wraps the installment amount so that it serializes under paymentInstallment as an object
     * with an amount key rather than as a bare number.
     */
    private static class PaymentInstallment {
        @SerializedName("amount")
        private BigDecimal amount;
    }

    /**
     * Wraps the id so that it serializes under shippingMethod as an object with a shippingMethodId
     * key; only Builder.setShippingMethodId fills it.
     */
    private static class ShippingMethod {
        @SerializedName("shippingMethodId")
        private String shippingMethodId;
    }
}
