package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * A shipping method the cart offers. tax and giftCardAppliedTotal come only when the backend
 * worked them out for this method; otherwise they are null.
 */
public class ShippingMethodModel {

    @SerializedName("shippingMethodId")
    private String shippingMethodId;

    @SerializedName("name")
    private String name;

    @SerializedName("price")
    private BigDecimal price;

    @SerializedName("tax")
    private BigDecimal tax;

    @SerializedName("giftCardAppliedTotal")
    private BigDecimal giftCardAppliedTotal;

    public String getShippingMethodId() {
        return shippingMethodId;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getTax() {
        return tax;
    }

    public BigDecimal getGiftCardAppliedTotal() {
        return giftCardAppliedTotal;
    }

    /**
     * A method can be chosen only with an id and a price.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(shippingMethodId) && price != null;
    }

    @Override
    public String toString() {
        return "ShippingMethodModel{shippingMethodId=" + shippingMethodId + ", name=" + name
                + ", price=" + price + ", tax=" + tax + "}";
    }
}
