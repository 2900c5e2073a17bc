/*
 * Shows a full-screen dialog that builds a form from a JSON array of field definitions, pre-fills
 * text fields from earlier answers and hands the collected answers to the hosting activity.
 * newInstance stores the JSON and the earlier answers, serialized with Gson, in the fragment
 * arguments. onViewCreated parses both and adds a spinner or text field for each array entry, each
 * followed by a 5dp spacer. onClickSave validates the elements kept in formElements and, when
 * nothing required is missing, passes the String answers to the activity's VariantListener and
 * dismisses. The hosting activity must implement VariantListener, or onAttach throws.
 */
package com.calvafen.mobile.consumer.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.views.form.FormConfigParser;
import com.calvafen.mobile.consumer.views.form.FormField2;
import com.calvafen.mobile.consumer.views.form.RequiredFormElement;
import com.calvafen.mobile.consumer.views.form.spinner.SpinnerFormElement;
import com.calvafen.mobile.consumer.views.form.textfield.TextFieldFormElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LayoutDialogFragment extends DialogFragment {

    private static final String LAYOUT_JSON_KEY = "LAYOUT_JSON_KEY";

    private static final String ANSWERED_FIELDS_KEY = "ANSWERED_FIELDS_KEY";

    @BindView(R.id.dialog_layout_ll)
    LinearLayout layout;

    /**
     * Holds form elements in the order they were added to layout; onClickSave walks this list, so
     * it must stay in step with what onViewCreated builds.
     */
    private List<FormField2> formElements = new ArrayList<>();
    
    private VariantListener listener;

    /**
     * answeredFields may be null: Gson then writes the JSON literal null, which reads back as a
     * null array in onViewCreated, so no field is pre-filled.
     */
    public static LayoutDialogFragment newInstance(String json, Product2.CustomField[] answeredFields) {
        Bundle args = new Bundle();
        args.putString(LAYOUT_JSON_KEY, json);
        args.putString(ANSWERED_FIELDS_KEY, new Gson().toJson(answeredFields));

        LayoutDialogFragment fragment = new LayoutDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes from the hosting activity, not a parent fragment; attaching to any
        // other activity fails here, before the form is built.
        if (getActivity() instanceof VariantListener) {
            listener = ((VariantListener) getActivity());
        } else {
            throw new IllegalStateException("activity must implement listener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_layout_fragment, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MobileConfig config = MobileConfigManager.getInstance().getMobileConfig();

        // Each array entry must be a JSON object carrying a string dataType, since the loop reads
        // it from every entry before choosing the element type.
        JsonArray fieldsJson = new Gson().fromJson(getArguments().getString(LAYOUT_JSON_KEY), JsonArray.class);
        Product2.CustomField[] fields = new Gson().fromJson(getArguments().getString(ANSWERED_FIELDS_KEY, ""),
                Product2.CustomField[].class);

        int i = 0;
        for (JsonElement eltJson : fieldsJson) {
            String jsonString = eltJson.getAsJsonObject().toString();
            // SELECTOR, in any letter case, gives a spinner; every other dataType becomes a text
            // field.
            if ("SELECTOR".equalsIgnoreCase(eltJson.getAsJsonObject().get("dataType").getAsString())) {
                SpinnerFormElement formElt = new SpinnerFormElement(getActivity(),
                        new FormConfigParser().parseSpinner(jsonString),
                        config.getFormStyle());
                formElements.add(formElt);
                layout.addView(formElt);
            } else {
                // The flag passed to parseTextField is true only for the last array entry; with 3
                // entries it is true when i is 2.
                TextFieldFormElement formElt = new TextFieldFormElement(getActivity(),
                        new FormConfigParser().parseTextField(jsonString, (i == fieldsJson.size() - 1)).build(),
                        Color.BLACK,
                        config.getFormStyle(),
                        config.getInputStyle());
                // Earlier answers are matched to this field by key, ignoring case; if several keys
                // match, the last match's value is the one left in the field.
                if (fields != null) {
                    for (Product2.CustomField field : fields) {
                        if (formElt.getField().equalsIgnoreCase(field.getKey()) && formElt.getEditText() != null) {
                            formElt.getEditText().setText(field.getValue());
                        }
                    }
                }
                formElements.add(formElt);
                layout.addView(formElt);
            }

            // A zero-width, 5dp-high spacer follows every element, including the last one.
            Space space = new Space(getActivity());
            space.setLayoutParams(new ViewGroup.LayoutParams(0, ViewUtils.dipToPx(5, getActivity())));
            layout.addView(space);
            i++;
        }

        // Styling is applied once, after every generated element is already part of the view tree.
        if (view instanceof ViewGroup) {
            MobileConfigManager.getInstance().getStyler().applyStyle((ViewGroup) view);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window is sized to fill the screen and loses its title bar; requestFeature has to
        // run before the dialog's content is set, which is why it is done here.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @OnClick(R.id.dialog_layout_button)
    public void onClickSave() {
        List<Product2.CustomField> answers = new ArrayList<>();
        boolean missingRequired = false;
        // Every element is checked without stopping at the first invalid one, so each missing
        // required field shows its error in the same tap.
        for (FormField2 formElement : formElements) {
            Map<String, Object> formValues = formElement.getFormValues();

            // Only elements implementing RequiredFormElement contribute answers; each String value
            // becomes a CustomField keyed by its map key, and non-String values are dropped.
            if (formElement instanceof RequiredFormElement) {
                RequiredFormElement rfe = (RequiredFormElement) formElement;
                if (!rfe.isValid()) {
                    rfe.showRequiredError();
                    missingRequired = true;
                } else {
                    if (formValues != null) {
                        for (Map.Entry<String, Object> field : formValues.entrySet()) {
                            if (field.getValue() instanceof String) {
                                answers.add(new Product2.CustomField(field.getKey(), (String) field.getValue()));
                            }
                        }
                    }
                }
            }
        }

        // The dialog stays open while any required element is invalid; answers are delivered only
        // when all of them pass.
        if (missingRequired) {
            ToastUtils.show(R.string.fill_in_required_fields);
        } else {
            listener.onAnswersSaved(answers);
            dismiss();
        }
    }

    public interface VariantListener {
        void onAnswersSaved(List<Product2.CustomField> answeredFields);
    }
}
