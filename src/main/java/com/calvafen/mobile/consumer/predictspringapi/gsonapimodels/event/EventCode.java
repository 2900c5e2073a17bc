package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.event;

import com.google.gson.annotations.SerializedName;

/**
 * The entry code of an event (or of its RSVP): the code and the barcode format name it is shown
 * in ("QR" when absent).
 */
public class EventCode {

    @SerializedName("promotionCode")
    private String promotionCode;

    @SerializedName("codeType")
    private String codeType;

    public String getPromotionCode() {
        return promotionCode;
    }

    public String getCodeType() {
        return codeType;
    }
}
