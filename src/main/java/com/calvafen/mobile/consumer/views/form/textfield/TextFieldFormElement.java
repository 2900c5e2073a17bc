/*
 * Builds a vertical layout with a styled title above an EditText. The input gets its own text
 * style, a tint for hint and underline, an input type, an optional length limit and optional
 * initial focus. The value is read back trimmed. getFormValues and isValid both go through
 * getValue, so whitespace-only text counts as empty. Errors appear through the EditText's own
 * error display and are cleared by reset.
 */
package com.calvafen.mobile.consumer.views.form.textfield;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.TextStylesModel;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.views.form.FormField2;
import com.calvafen.mobile.consumer.views.form.RequiredFormElement;

import java.util.HashMap;
import java.util.Map;

/**
 * A labelled text input of a config form. The label uses the form style, the input the input
 * style; color is the colour of the input's underline and hint.
 */
public class TextFieldFormElement extends LinearLayout implements FormField2, RequiredFormElement {

    private final TextFieldConfig config;
    private final EditText editText;

    public TextFieldFormElement(Activity activity, TextFieldConfig config, int color,
                                TextStylesModel formStyle, TextStylesModel inputStyle) {
        super(activity);
        this.config = config;
        setOrientation(VERTICAL);

        TextView label = new TextView(activity);
        label.setText(config.getTitle());
        ViewUtils.applyTextStyles(activity.getAssets(), label, formStyle);
        addView(label);

        editText = new EditText(activity);
        ViewUtils.applyTextStyles(activity.getAssets(), editText, inputStyle);
        editText.setHint(config.getHint());
        editText.setHintTextColor(color);
        // The background can be null, so it is checked first. mutate() gives this field its own
        // drawable state, so the colour filter does not tint other fields that share the same
        // background.
        if (editText.getBackground() != null) {
            editText.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        editText.setInputType(inputTypeFor(config));
        // A null or non-positive maxLength means no limit. setFilters replaces the whole filter
        // list rather than adding to it.
        if (config.getMaxLength() != null && config.getMaxLength() > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(config.getMaxLength())});
        }
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Focus is requested while the view is being built, before it is attached to a window.
        if (config.isAutoFocus()) {
            editText.requestFocus();
        }
    }

    /**
     * An explicit input type wins over the data type. For a value outside the four listed cases,
     * the default branch falls through to the data type check. For example, a null input type with
     * data type DECIMAL gives a number class with the decimal flag; with neither set, it is plain
     * text.
     */
    private static int inputTypeFor(TextFieldConfig config) {
        if (config.getInputType() != null) {
            switch (config.getInputType()) {
                case EMAIL:
                    return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                case PHONE:
                    return InputType.TYPE_CLASS_PHONE;
                case NUMBER:
                    return InputType.TYPE_CLASS_NUMBER;
                case DECIMAL:
                    return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                default:
                    break;
            }
        }
        if (config.getDataType() == TextFieldConfig.DataType.NUMBER) {
            return InputType.TYPE_CLASS_NUMBER;
        }
        if (config.getDataType() == TextFieldConfig.DataType.DECIMAL) {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void reset() {
        // Clearing the error removes the message set by showRequiredError.
        editText.setText("");
        editText.setError(null);
    }

    /**
     * The trimmed text under the field's key; nothing while it is empty.
     */
    @Override
    public Map<String, Object> getFormValues() {
        Map<String, Object> values = new HashMap<>();
        // getValue trims, so "   " becomes "" and no entry is added.
        String value = (String) getValue();
        if (!TextUtils.isEmpty(value)) {
            values.put(getField(), value);
        }
        return values;
    }

    @Override
    public String getField() {
        return config.getCommonConfig().getField();
    }

    @Override
    public String getGroupLabel() {
        return config.getCommonConfig().getGroupLabel();
    }

    @Override
    public String getGroupSublabel() {
        return config.getCommonConfig().getGroupSublabel();
    }

    @Override
    public Object getValue() {
        // Leading and trailing spaces never reach the form values or the required check.
        return editText.getText().toString().trim();
    }

    @Override
    public void setValueAndDisplay(String value) {
        editText.setText(value);
    }

    @Override
    public boolean isValid() {
        // An optional field is always valid. A required one holding only spaces trims to "" and
        // fails.
        return !config.isRequired() || !TextUtils.isEmpty((String) getValue());
    }

    /**
     * Shows the configured error message, or a plain one.
     */
    @Override
    public void showRequiredError() {
        // Non-empty helper text is used as the error message; otherwise the shared "required"
        // string is shown.
        editText.setError(!TextUtils.isEmpty(config.getHelperText())
                ? config.getHelperText() : getContext().getString(R.string.form_field_required));
    }
}
