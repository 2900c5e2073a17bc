package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-up form from the config's SpecialActions/SignUpLayout: its text fields, pickers and
 * check boxes, the button texts, the consent text, and whether the form is split in two steps
 * (first the fields of the "partial" screen, then the password). Gson builds it through the no-arg
 * constructor, so missing lists stay empty.
 */
public class SignUpLayoutModel {

    @SerializedName("fields")
    private List<FormField> fields = new ArrayList<>();

    @SerializedName("pickers")
    private List<FormPicker> pickers = new ArrayList<>();

    @SerializedName("cBoxes")
    private List<FormCheckBox> cBoxes = new ArrayList<>();

    @SerializedName("sButtonText")
    private String signUpButtonText;

    @SerializedName("cButtonText")
    private String continueButtonText;

    @SerializedName("twoStepSignUp")
    private boolean twoStepSignUp;

    /**
     * The cType of the check box whose answer decides, in a two-step sign-up, whether the full
     * form follows.
     */
    @SerializedName("partialSignUpCheckField")
    private String partialSignUpCheckField = "";

    @SerializedName("consentText")
    private String consentText = "";

    @SerializedName("consentHTML")
    private boolean consentHTML;

    public List<FormField> getFields() {
        return fields != null ? fields : new ArrayList<FormField>();
    }

    public List<FormPicker> getPickers() {
        return pickers != null ? pickers : new ArrayList<FormPicker>();
    }

    public List<FormCheckBox> getcBoxes() {
        return cBoxes != null ? cBoxes : new ArrayList<FormCheckBox>();
    }

    public String getSignUpButtonText() {
        return signUpButtonText;
    }

    public String getContinueButtonText() {
        return continueButtonText;
    }

    public boolean isTwoStepSignUp() {
        return twoStepSignUp;
    }

    public String getPartialSignUpCheckField() {
        return partialSignUpCheckField != null ? partialSignUpCheckField : "";
    }

    public String getConsentText() {
        return consentText != null ? consentText : "";
    }

    public boolean isConsentHTML() {
        return consentHTML;
    }
}
