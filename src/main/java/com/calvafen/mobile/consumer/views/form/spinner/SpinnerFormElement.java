/*
 * Builds a vertical layout with a styled title, a drop-down and a hidden "required" message, then
 * selects the configured default. A prompt sits at index 0 of the adapter, and a parallel key list
 * turns a selected position back into a value key. getValue, getFormValues and isValid all read
 * that mapping. reset and setValueAndDisplay only move the selection, and only reset hides the
 * error again.
 */
package com.calvafen.mobile.consumer.views.form.spinner;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.TextStylesModel;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.views.form.FormField2;
import com.calvafen.mobile.consumer.views.form.RequiredFormElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A labelled drop-down of a config form. The first entry is a prompt that stands for no choice;
 * the value reported is the key of the chosen entry.
 */
public class SpinnerFormElement extends LinearLayout implements FormField2, RequiredFormElement {

    private final SpinnerConfig config;
    private final Spinner spinner;
    private final TextView errorView;
    /**
     * Parallel to the adapter's labels: keys.get(i) is the value key for position i.
     */
    private final List<String> keys = new ArrayList<>();

    public SpinnerFormElement(Activity activity, SpinnerConfig config, TextStylesModel formStyle) {
        super(activity);
        this.config = config;
        setOrientation(VERTICAL);

        TextView label = new TextView(activity);
        label.setText(config.getCommonConfig().getTitle());
        ViewUtils.applyTextStyles(activity.getAssets(), label, formStyle);
        addView(label);

        List<String> labels = new ArrayList<>();
        // The null key for the prompt keeps keys aligned with labels. For values
        // {"s":"Small","m":"Medium"}, keys are [null,"s","m"] and labels are
        // [prompt,"Small","Medium"].
        keys.add(null);
        labels.add(activity.getString(R.string.form_select_prompt));
        // With no values, the drop-down holds only the prompt, so getValue stays null.
        if (config.getValues() != null) {
            for (Map.Entry<String, String> entry : config.getValues().entrySet()) {
                keys.add(entry.getKey());
                labels.add(entry.getValue());
            }
        }
        spinner = new Spinner(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        addView(spinner);

        errorView = new TextView(activity);
        errorView.setText(R.string.form_field_required);
        errorView.setTextColor(getResources().getColor(R.color.form_error));
        errorView.setVisibility(GONE);
        addView(errorView);

        // Runs after the adapter is set so the key list is complete; a null default leaves the
        // prompt selected.
        setValueAndDisplay(config.getDefaultValue());
    }

    @Override
    public void reset() {
        // Back to the prompt, so getFormValues is empty and a required field fails isValid until
        // something is chosen.
        spinner.setSelection(0);
        errorView.setVisibility(GONE);
    }

    @Override
    public Map<String, Object> getFormValues() {
        Map<String, Object> values = new HashMap<>();
        Object value = getValue();
        // While the prompt is shown the map stays empty, with no null entry under the field.
        if (value != null) {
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

    /**
     * The key of the chosen entry, null while the prompt is shown.
     */
    @Override
    public Object getValue() {
        int position = spinner.getSelectedItemPosition();
        // Position 0 (the prompt) or a negative "nothing selected" position both give null.
        // Choosing "Medium" above gives position 2, so the value is "m".
        return position > 0 ? keys.get(position) : null;
    }

    /**
     * An unknown or empty value shows the prompt.
     */
    @Override
    public void setValueAndDisplay(String value) {
        // indexOf gives -1 for a key not in the list, which max turns into 0. For example, "x"
        // gives -1, so the prompt is shown.
        int position = TextUtils.isEmpty(value) ? 0 : Math.max(0, keys.indexOf(value));
        spinner.setSelection(position);
    }

    /**
     * Only an optional drop-down may stay on the prompt.
     */
    @Override
    public boolean isValid() {
        return config.getCommonConfig().isCollapsible() || getValue() != null;
    }

    @Override
    public void showRequiredError() {
        errorView.setVisibility(VISIBLE);
    }
}
