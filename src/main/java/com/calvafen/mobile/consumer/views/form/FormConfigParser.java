/*
 * Turns JSON snippets that describe form inputs into configuration objects for text fields,
 * checkboxes, spinners and buttons. Each parse method deserializes with the one shared Gson
 * instance into a private mirror class whose fields carry the JSON key names. It then copies those
 * fields into the matching builder or constructor. Text field, checkbox and spinner JSON share
 * five common keys read into CommonInputConfig, while button JSON has its own shape with nested
 * style blocks. Missing keys leave object fields null and primitive fields false or zero.
 */
package com.calvafen.mobile.consumer.views.form;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.views.form.button.ButtonConfig;
import com.calvafen.mobile.consumer.views.form.button.StyleConfigModel;
import com.calvafen.mobile.consumer.views.form.button.SuccessStyleConfigModel;
import com.calvafen.mobile.consumer.views.form.checkbox.CheckboxConfig;
import com.calvafen.mobile.consumer.views.form.spinner.SpinnerConfig;
import com.calvafen.mobile.consumer.views.form.textfield.TextFieldConfig;

import java.util.LinkedHashMap;
import java.util.List;

public class FormConfigParser {

    private final Gson gson = new Gson();

    /**
     * Copies the five shared keys (field, display, optional, groupLabel, groupSublabel) in the
     * order the CommonInputConfig constructor takes them.
     */
    private CommonInputConfig toCommonInputConfig(CommonJson outputJson) {
        return new CommonInputConfig(outputJson.fieldName, outputJson.displayName, outputJson.optional,
                outputJson.groupLabel, outputJson.groupSublabel);
    }


    /**
     * Returns the builder unbuilt so callers can still adjust it, as the two-argument overload
     * does; required is always set true here and the length key is not applied.
     */
    public TextFieldConfig.Builder parseTextField(String json) {
        TextFieldJson outputJson = gson.fromJson(json, TextFieldJson.class);
        CommonInputConfig common = toCommonInputConfig(outputJson);
        return new TextFieldConfig.Builder()
                .setCommonConfig(common)
                .setDataType(outputJson.dataType)
                .setInputType(outputJson.inputType)
                .setEnabled(outputJson.secureEntry)
                .setEditable(outputJson.showSecureText)
                .setMultiline(outputJson.psUsername)
                .setSingleLine(outputJson.psPassword)
                .setSpellCheck(outputJson.psPhone)
                .setTrimWhitespace(outputJson.twoStepField)
                .setHint(outputJson.defaultValue)
                .setRequired(true)
                .setPattern(outputJson.qAnswerType)
                .setMask(outputJson.optionId)
                .setErrorText(outputJson.inputRegex)
                .setHelperText(outputJson.errorMessage)
                .setAllowEmpty(outputJson.hasAddressAutoComplete)
                .setAutoFocus(outputJson.multiLine)
                .setVisible(outputJson.hasFloatingTextHint);
    }

    /**
     * With required false, only the required flag is cleared. Otherwise the JSON is parsed a
     * second time to read length, which becomes the maximum length, and autofocus is switched on;
     * a missing length passes null.
     */
    public TextFieldConfig.Builder parseTextField(String json, boolean required) {
        TextFieldConfig.Builder builder = parseTextField(json);
        if (!required) {
            builder.setRequired(false);
        } else {
            TextFieldJson outputJson = gson.fromJson(json, TextFieldJson.class);
            builder.setMaxLength(outputJson.length)
                    .setRequired(true)
                    .setAutoFocus(true);
        }

        return builder;
    }

    /**
     * Builds the config directly; an absent default, twoStepField or psCheckProfile key reads as
     * false.
     */
    public CheckboxConfig parseCheckbox(String json) {
        final CheckboxJson outputJson = gson.fromJson(json, CheckboxJson.class);
        CommonInputConfig common = toCommonInputConfig(outputJson);
        return new CheckboxConfig.Builder()
                .setCommonConfig(common)
                .setTwoStepField(outputJson.twoStepField)
                .setCheckProfile(outputJson.psCheckProfile)
                .setDefaultChecked(outputJson.defaultChecked)
                .build();
    }

    /**
     * The action is matched to the enum by upper-casing, so "submit" is looked up as "SUBMIT".
     * Empty or null JSON gives null, as a missing style block does.
     */
    public ButtonConfig parseButton(String json) {
        ButtonJson buttonJson = gson.fromJson(json, ButtonJson.class);
        StyleConfigModel defaultConfig = null;
        SuccessStyleConfigModel successConfig = null;
        ButtonConfig.Action action = null;
        if (buttonJson != null) {
            try {
                // The action is resolved first, so an unknown action name throws before either
                // style block is read. The result then has a null action and null default and
                // success styles, while the text, URL and flags are still kept.
                action = buttonJson.action != null ? ButtonConfig.Action.valueOf(buttonJson.action.toUpperCase()) : null;
                StyleJson buttonStyleModel = buttonJson.defaultButtonStyles;
                defaultConfig = toStyleConfig(buttonStyleModel);
                SuccessStyleJson successStyle = buttonJson.successButtonStyles;
                // The success block extends the default style block, so its shared keys go through
                // the same toStyleConfig mapping and only the icon flag and text are added.
                if (successStyle != null) {
                    StyleConfigModel successButtonStyles = toStyleConfig(successStyle);
                    successConfig = new SuccessStyleConfigModel(successButtonStyles, successStyle.hasOnSuccessIcon, successStyle.onSuccessText);
                }
            } catch (IllegalArgumentException e) {
                // unrecognised action: keep what was parsed so far
            }
        }
        return buttonJson == null ? null : new ButtonConfig(
                buttonJson.text, buttonJson.twoStepField, action,buttonJson.resolveActionUrl(), defaultConfig,
                successConfig, buttonJson.clearFormOnSuccess, buttonJson.leadingButtonIconUrl);
    }

    /**
     * A missing style block gives null. Each color is converted only when present, otherwise null
     * is passed; borderWidth reads 0 and both flags read false when their keys are absent.
     */
    private StyleConfigModel toStyleConfig(StyleJson buttonStyleModel) {
        if (buttonStyleModel == null) {
            return null;
        }
        return new StyleConfigModel.Builder().setVariant(buttonStyleModel.displayStyle)
                .setRounded(buttonStyleModel.roundedCorners)
                .setUnderlined(buttonStyleModel.underlinedTitle)
                .setStrokeWidth(buttonStyleModel.borderWidth)
                .setBackgroundColor(buttonStyleModel.bgColor != null ? buttonStyleModel.bgColor.toAndroidColor() : null)
                .setTextColor(buttonStyleModel.textColor != null ? buttonStyleModel.textColor.toAndroidColor() : null)
                .setBorderColor(buttonStyleModel.borderColor != null ? buttonStyleModel.borderColor.toAndroidColor() : null)
                .setSize(buttonStyleModel.textSize != null ? buttonStyleModel.textSize : null)
                .build();
    }

    public SpinnerConfig parseSpinner(String json) {
        // The JSON must be non-empty, because Gson returns null for null or empty input and
        // outputJson is read below.
        final SpinnerJson outputJson = gson.fromJson(json, SpinnerJson.class);
        LinkedHashMap<String, String> spinnerValues = null;
        // Without a values key the map stays null rather than empty. Entries with a complete key
        // and value pair are preferred, otherwise a complete selectedValue and label pair is used,
        // and entries with neither are dropped. For example,
        // [{key:a,value:A},{selectedValue:b,label:B},{label:C}] gives {a=A, b=B}. The
        // LinkedHashMap keeps JSON order, and a repeated key replaces the earlier value but keeps
        // its first position.
        if (outputJson.values != null) {
            spinnerValues = new LinkedHashMap<>();
            for (SelectOption selectOption : outputJson.values) {
                if (!(TextUtils.isEmpty(selectOption.key) || TextUtils.isEmpty(selectOption.value))) {
                    spinnerValues.put(selectOption.key, selectOption.value);
                } else if (!(TextUtils.isEmpty(selectOption.selectedValue) || TextUtils.isEmpty(selectOption.label))) {
                    spinnerValues.put(selectOption.selectedValue, selectOption.label);
                }
            }
        }
        CommonInputConfig common = toCommonInputConfig(outputJson);
        return new SpinnerConfig.Builder()
                .setCommonConfig(common)
                .setValues(spinnerValues)
                .setDateFormat(outputJson.dateFormat)
                .setDefaultValue(outputJson.defaultValue)
                .build();

    }

    private static class SpinnerJson extends CommonJson {

        @SerializedName("values")
        private List<SelectOption> values;

        @SerializedName("dateFormat")
        private String dateFormat;

        @SerializedName("default")
        private String defaultValue;

    }

    private static class CheckboxJson extends CommonJson {

        /**
         * The same default key is a boolean for checkboxes but a string for text fields and
         * spinners.
         */
        @SerializedName("default")
        private boolean defaultChecked;

        @SerializedName("twoStepField")
        private boolean twoStepField;

        @SerializedName("psCheckProfile")
        private boolean psCheckProfile;

    }

    /**
     * Not derived from CommonJson, so buttons carry no field name or group labels.
     */
    private static class ButtonJson {

        @SerializedName("twoStepField")
        private boolean twoStepField;

        @SerializedName("text")
        private String text;

        @SerializedName("action")
        private String action;

        @SerializedName("actionURL")
        private String actionUrl;

        @SerializedName("deepLink")
        private String deepLink;

        @SerializedName("defaultButtonStyles")
        private StyleJson defaultButtonStyles;

        @SerializedName("successButtonStyles")
        private SuccessStyleJson successButtonStyles;

        @SerializedName("clearFormOnSuccess")
        private boolean clearFormOnSuccess;

        @SerializedName("leadingButtonIconUrl")
        private String leadingButtonIconUrl;

        /**
         * deepLink wins over actionURL, and null and empty both count as missing. With neither set
         * the result is an empty string rather than null; for example, an empty deepLink and an
         * actionURL of "x" gives "x".
         */
        private String resolveActionUrl() {
            if (deepLink != null && !deepLink.isEmpty()) {
                return deepLink;
            } else if (actionUrl != null && !actionUrl.isEmpty()) {
                return actionUrl;
            } else {
                return "";
            }
        }

    }

    /**
     * Adds the success-only keys to the style keys so one mapping method handles both blocks.
     */
    private static class SuccessStyleJson extends StyleJson {

        @SerializedName("hasOnSuccessIcon")
        private boolean hasOnSuccessIcon;

        @SerializedName("onSuccessText")
        private String onSuccessText;

    }


    private static class StyleJson {

        @SerializedName("displayStyle")
        private String displayStyle;

        @SerializedName("roundedCorners")
        private boolean roundedCorners;

        @SerializedName("underlinedTitle")
        private boolean underlinedTitle;

        @SerializedName("borderWidth")
        private double borderWidth;

        @SerializedName("bgColor")
        private ColorModel bgColor;

        @SerializedName("textColor")
        private ColorModel textColor;

        @SerializedName("borderColor")
        private ColorModel borderColor;

        /**
         * Kept as the raw JSON string and passed to setSize without conversion.
         */
        @SerializedName("textSize")
        private String textSize;

    }

    private class TextFieldJson extends CommonJson {

        @SerializedName("dataType")
        private String dataType;

        @SerializedName("default")
        private String defaultValue;

        @SerializedName("inputType")
        private String inputType;

        @SerializedName("isSecureEntry")
        private boolean secureEntry;

        @SerializedName("showSecureText")
        private boolean showSecureText;

        @SerializedName("psUsername")
        private boolean psUsername;

        @SerializedName("psPassword")
        private boolean psPassword;

        @SerializedName("psPhone")
        private boolean psPhone;

        @SerializedName("twoStepField")
        private boolean twoStepField;

        @SerializedName("multiLine")
        private boolean multiLine;

        /**
         * Boxed so that an absent length stays null instead of 0.
         */
        @SerializedName("length")
        private Integer length;

        @SerializedName("qAnswerType")
        private String qAnswerType;

        @SerializedName("optionId")
        private String optionId;

        @SerializedName("inputRegex")
        private String inputRegex;

        @SerializedName("errorMessage")
        private String errorMessage;

        @SerializedName("hasAddressAutoComplete")
        private boolean hasAddressAutoComplete;

        @SerializedName("hasFloatingTextHint")
        private boolean hasFloatingTextHint;
    }

    /**
     * Base for the text field, checkbox and spinner mirrors, whose JSON all carry these five keys
     * at top level.
     */
    private static class CommonJson {
        @SerializedName("field")
        protected String fieldName;

        @SerializedName("display")
        protected String displayName;

        /**
         * Primitive, so a missing optional key reads as false.
         */
        @SerializedName("optional")
        protected boolean optional;

        @SerializedName("groupLabel")
        protected String groupLabel;

        @SerializedName("groupSublabel")
        protected String groupSublabel;
    }

    /**
     * One spinner choice in either of two shapes; parseSpinner checks the deprecated key and value
     * pair before selectedValue and label.
     */
    private static class SelectOption {
        @Deprecated
        @SerializedName("key")
        private String key;

        @Deprecated
        @SerializedName("value")
        private String value;

        @SerializedName("selectedValue")
        private String selectedValue;

        @SerializedName("label")
        private String label;
    }
}
