package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * A one-time promotion code issued to this customer: the online code, the code to scan in store
 * and the barcode format name of the latter.
 */
public class OneTimePromoResponse {

    @SerializedName("promotionCode")
    private String promotionCode;

    @SerializedName("storePromotionCode")
    private String storePromotionCode;

    @SerializedName("codeType")
    private String codeType;

    public String getPromotionCode() {
        return promotionCode;
    }

    public String getStorePromotionCode() {
        return storePromotionCode;
    }

    public String getCodeType() {
        return codeType;
    }
}
