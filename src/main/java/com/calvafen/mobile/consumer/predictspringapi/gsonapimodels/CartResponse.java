/*
 * Holds the cart data Gson reads from a cart response: items, totals, shipping and installment
 * options, promotions, rewards, gift cards and errors. Getters mostly return fields as parsed.
 * Several substitute defaults for absent values, such as true for showDeliverySlot, zero for
 * discount and reward total, and empty lists for shipping methods and rewards, so callers can skip
 * null checks there. Two helpers search the promotions list, and the nested installment classes
 * hold the payment plans offered for each shipping method.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.predictspringapi.error.ApiError2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.checkout.Installment;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.loyalty.LoyaltyCashRewards;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CartResponse {

    @SerializedName("token")
    private String token;

    @SerializedName("showDeliverySlot")
    private Boolean showDeliverySlot;

    /**
     * A missing or null showDeliverySlot key is treated as true, so delivery slots show unless the
     * response sets the flag to false.
     */
    public Boolean getShowDeliverySlot() {
        if (showDeliverySlot != null) {
            return showDeliverySlot.booleanValue();
        } else {
            return true;
        }
    }

    @SerializedName("cartItemList")
    private List<Product2> cartItemList;

    @SerializedName("shippingMethodList")
    private List<ShippingMethodModel> shippingMethodList;

    /**
     * Starts as an empty list, so getInstallments returns an empty list rather than null when the
     * key is absent from the JSON.
     */
    @SerializedName("paymentInstallmentOptionsList")
    private List<PaymentInstallmentOptionsList> paymentInstallmentOptionsList = new ArrayList<>();

    public List<PaymentInstallmentOptionsList> getInstallments() {
        return paymentInstallmentOptionsList;
    }

    @SerializedName("promotions")
    private List<Promotions> promotionsList;

    @SerializedName("cartId")
    private String cartId;

    @SerializedName("loyaltyPointsRedeemed")
    private Integer loyaltyPointsRedeemed;

    @SerializedName("session")
    private String session;

    @SerializedName("subTotal")
    private BigDecimal subTotal;

    @SerializedName("discount")
    private BigDecimal discount;

    @SerializedName("rewardList")
    private List<DollarReward> dollarRewards;

    @SerializedName("rewardTotal")
    private BigDecimal rewardTotal;

    @SerializedName("productPriceAdjustments")
    private List<ProductPriceAdjustment> productPriceAdjustments;

    @SerializedName("giftCardList")
    private List<GiftCard> giftCardList;

    @SerializedName("giftCardAppliedTotal")
    private BigDecimal giftCardAppliedTotal;

    @SerializedName("giftCardRemainingTotal")
    private BigDecimal giftCardRemainingTotal;

    @SerializedName("appliedStoreCredit")
    private Double appliedStoreCredit;

    @SerializedName("availableStoreCredit")
    private Double availableStoreCredit;

    @SerializedName("cashRewardTotal")
    private BigDecimal cashRewardTotal;
    @SerializedName("appliedCashRewards")
    private List<LoyaltyCashRewards> appliedCashRewards = new ArrayList<>();

    public BigDecimal getCashRewardTotal() {
        return cashRewardTotal;
    }

    public List<LoyaltyCashRewards> getAppliedCashRewards() {
        return appliedCashRewards;
    }

    @SerializedName("deviceFingerprint")
    private String deviceFingerprint;

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    @SerializedName("paymentMerchantId")
    private String paymentMerchantId;

    public String getPaymentOrganizationId() {
        return paymentOrganizationId;
    }

    public void setPaymentOrganizationId(String paymentOrganizationId) {
        this.paymentOrganizationId = paymentOrganizationId;
    }

    @SerializedName("paymentOrganizationId")
    private String paymentOrganizationId;

    @SerializedName("hybridCheckoutUrl")
    private String hybridCheckoutUrl;

    public String getGiftMessage() {
        return giftMessage;
    }

    @SerializedName("giftMessage")
    private String giftMessage;

    public BigDecimal getGiftWrapTotal() {
        return giftWrapTotal;
    }

    @SerializedName("giftWrapTotal")
    private BigDecimal giftWrapTotal;

    @SerializedName("taxCalculationDone")
    private boolean taxCalculationDone;

    @SerializedName("tax")
    private BigDecimal tax;


    @SerializedName("orderId")
    private String orderId;

    @SerializedName("orderNo")
    private String orderNo;

    /**
     * These two keys are capitalized in the JSON, unlike the other keys, and are read separately
     * from the errors list below.
     */
    @SerializedName("ErrorMessage")
    private String errorMessage;

    @SerializedName("ErrorCode")
    private String errorCode;

    @SerializedName("errors")
    private List<ApiError2> errors = new ArrayList<>();


    public String getCartId() {
        return cartId;
    }

    public void  setCartId(String cartId) {
        this.cartId = cartId;
    }

    public List<Product2> getCartItemList() {
        return cartItemList;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    /**
     * A null list gives a fresh empty list on each call, so in that case adding to the returned
     * list does not change this response; when the list was parsed, the stored list itself is
     * returned.
     */
    public List<ShippingMethodModel> getShippingMethodList() {
        if (shippingMethodList == null) {
            return new ArrayList<>();
        }
        return shippingMethodList;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * An absent discount reads as BigDecimal.ZERO, so callers can add or compare it without a null
     * check.
     */
    public BigDecimal getDiscount() {
        if (discount == null) {
            return BigDecimal.ZERO;
        }
        return discount;
    }

    public List<ApiError2> getErrors() {
        return errors;
    }

    public List<ProductPriceAdjustment> getProductPriceAdjustments() {
        return productPriceAdjustments;
    }

    public List<GiftCard> getGiftCardList() {
        return giftCardList;
    }

    public Double getAppliedStoreCredit() {
        return appliedStoreCredit;
    }

    public Double getAvailableStoreCredit() {
        return availableStoreCredit;
    }

    public void setGiftCardList(List<GiftCard> giftCardList) {
        this.giftCardList = giftCardList;
    }

    public BigDecimal getGiftCardAppliedTotal() {
        return giftCardAppliedTotal;
    }

    public String getPaymentMerchantId() {
        return paymentMerchantId;
    }

    public void setPaymentMerchantId(String paymentMerchantId) {
        this.paymentMerchantId = paymentMerchantId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }


    public boolean getTaxCalculationDone() {
        return taxCalculationDone;
    }

    /**
     * Returns the same subTotal field as getSubTotal; the two getters differ only in
     * capitalization.
     */
    public BigDecimal getSubtotal() {
        return subTotal;
    }

    public BigDecimal getTax() {
        return tax;
    }

    public BigDecimal getGiftCardRemainingTotal() {
        return giftCardRemainingTotal;
    }

    public List<DollarReward> getDollarRewards() {
        if (dollarRewards == null) {
            return new ArrayList<>();
        }
        return dollarRewards;
    }
    /**
     * This getter and setRewardApplied use the name rewardApplied for the rewardTotal field. A
     * null total reads as zero.
     */
    public BigDecimal getRewardApplied(){
        if (rewardTotal == null) {
            return BigDecimal.ZERO;
        }
        return rewardTotal;
    }

    public void setRewardApplied(BigDecimal rewardTotal) {
        this.rewardTotal = rewardTotal;
    }

    public List<Promotions> getPromotionsList() {
        return promotionsList;
    }

    /**
     * Returns the first promotion whose code equals couponCode, ignoring case, and that is also
     * visible, or null if none is. A matching but invisible promotion is skipped and the search
     * goes on: with "SAVE10" hidden followed by "save10" visible, a search for "Save10" returns
     * the second.
     */
    public Promotions getCouponObjectFromList(String couponCode) {
        Promotions promotion = null;
        if (promotionsList != null) {
            for (Promotions promotions : promotionsList) {
                if (promotions.getCode().equalsIgnoreCase(couponCode)) {
                    if (promotions.isVisible()) {
                        promotion = promotions;
                        break;
                    }
                }
            }
        }
        return promotion;
    }

    /**
     * Takes the error message of the first visible promotion, whatever its code, and stops there.
     * If that promotion has no message, the result is null even when a later promotion has one.
     * The result is also null when the list is absent or no promotion is visible.
     */
    public String getFirstCouponErrorMessage() {
        String errorMessage = null;
        if (promotionsList != null) {
            for (Promotions promotions : promotionsList) {
                if (promotions.isVisible()) {
                    errorMessage = promotions.getErrorMessage();
                    break;
                }
            }
        }
        return errorMessage;
    }

    public Integer getLoyaltyPointsRedeemed() {
        return loyaltyPointsRedeemed;
    }

    /**
     * Groups the installment plans offered for one shipping method, identified by
     * shippingMethodId.
     */
    public static class PaymentInstallmentOptionsList {
        @SerializedName("shippingMethodId")
        private String shippingMethodId;

        @SerializedName("paymentInstallmentList")
        private List<PaymentInstallment> paymentInstallmentList = new ArrayList<>();

        /**
         * Returns only the first plan, or null when the list is empty; any further plans are
         * reachable through getPaymentInstallmentList.
         */
        public PaymentInstallment getInstallments(){
            return paymentInstallmentList.isEmpty() ? null : paymentInstallmentList.get(0);
        }

        public String getShippingMethodId() {
            return shippingMethodId;
        }

        public List<PaymentInstallment> getPaymentInstallmentList() {
            return paymentInstallmentList;
        }
    }

    /**
     * One installment plan: the amount due now and the list of scheduled installments, whose JSON
     * key is installments despite the field name.
     */
    public static class PaymentInstallment {
        @SerializedName("amountDueToday")
        private BigDecimal amountDueToday;

        @SerializedName("installments")
        private List<Installment> paymentInstallmentList = new ArrayList<>();

        public BigDecimal getAmountDueToday() {
            return amountDueToday;
        }

        public List<Installment> getPaymentInstallmentList() {
            return paymentInstallmentList;
        }
    }
}
