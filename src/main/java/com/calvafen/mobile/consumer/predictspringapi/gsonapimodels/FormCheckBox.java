package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.gson.annotations.SerializedName;

/**
 * A check box of the sign-up form: its text (consentText), the value it sets (cType, nested under
 * objectName), whether it may stay unchecked, and the screen it belongs to in a two-step sign-up.
 * Text that the config leaves out reads as "". The check box view belongs to the screen.
 */
public class FormCheckBox {

    @SerializedName("cType")
    private String cType;

    @SerializedName("consentText")
    private String consentText;

    @SerializedName("optional")
    private boolean optional;

    @SerializedName("objectName")
    private String objectName;

    @SerializedName("screenName")
    private String screenName;

    private transient AppCompatCheckBox associatedCheckBox;

    public String getcType() {
        return cType != null ? cType : "";
    }

    public String getConsentText() {
        return consentText != null ? consentText : "";
    }

    public boolean getOptional() {
        return optional;
    }

    public String getObjectName() {
        return objectName != null ? objectName : "";
    }

    public String getScreenName() {
        return screenName != null ? screenName : "";
    }

    public AppCompatCheckBox getAssociatedCheckBox() {
        return associatedCheckBox;
    }

    public void setAssociatedCheckBox(AppCompatCheckBox associatedCheckBox) {
        this.associatedCheckBox = associatedCheckBox;
    }
}
