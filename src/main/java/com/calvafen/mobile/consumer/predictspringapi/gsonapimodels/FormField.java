package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.annotations.SerializedName;

/**
 * A text field of the sign-up form. fType names the value ("firstName", "email", "password"...),
 * tType the kind of input ("text", "email", "password", "date"), aType the field it must match
 * (a password confirmation has aType "password"). objectName nests the value in the request body,
 * and screenName places the field on the "main" or "partial" screen of a two-step sign-up. Text
 * that the config leaves out reads as "". The edit text and the password visibility belong to the
 * screen, not to the config.
 */
public class FormField {

    @SerializedName("fType")
    private String fType;

    @SerializedName("tType")
    private String tType;

    @SerializedName("aType")
    private String aType;

    @SerializedName("optional")
    private boolean optional;

    @SerializedName("placeHolder")
    private String placeHolder;

    @SerializedName("objectName")
    private String objectName;

    @SerializedName("screenName")
    private String screenName;

    private transient AppCompatEditText associatedEText;

    private transient boolean showPassword;

    public String getFtype() {
        return fType != null ? fType : "";
    }

    public String gettType() {
        return tType != null ? tType : "";
    }

    public String getAType() {
        return aType != null ? aType : "";
    }

    public boolean getOptional() {
        return optional;
    }

    public String getPlaceHolder() {
        return placeHolder != null ? placeHolder : "";
    }

    public String getObjectName() {
        return objectName != null ? objectName : "";
    }

    public String getScreenName() {
        return screenName != null ? screenName : "";
    }

    public AppCompatEditText getAssociatedEText() {
        return associatedEText;
    }

    public void setAssociatedEText(AppCompatEditText associatedEText) {
        this.associatedEText = associatedEText;
    }

    public boolean getShowPassword() {
        return showPassword;
    }

    public void setShowPassword(boolean showPassword) {
        this.showPassword = showPassword;
    }
}
