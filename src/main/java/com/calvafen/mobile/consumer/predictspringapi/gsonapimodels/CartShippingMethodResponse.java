package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

/**
 * Reply of the shipping method call: the methods with the tax worked out for the chosen one, and
 * the gift card totals after it.
 */
public class CartShippingMethodResponse {

    @SerializedName("shippingMethodList")
    private List<ShippingMethodModel> shippingMethodList;

    @SerializedName("taxCalculationDone")
    private Boolean taxCalculationDone;

    @SerializedName("giftCardRemainingTotal")
    private BigDecimal giftCardRemainingTotal;

    @SerializedName("giftCardAppliedTotal")
    private BigDecimal giftCardAppliedTotal;

    /**
     * Null when the reply has none.
     */
    public List<ShippingMethodModel> getShippingMethodList() {
        return shippingMethodList;
    }

    public Boolean getTaxCalculationDone() {
        return taxCalculationDone;
    }

    public BigDecimal getGiftCardRemainingTotal() {
        return giftCardRemainingTotal;
    }

    public BigDecimal getGiftCardAppliedTotal() {
        return giftCardAppliedTotal;
    }
}
