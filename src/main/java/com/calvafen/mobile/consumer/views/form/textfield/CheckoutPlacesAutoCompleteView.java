/*
 * Shows a street-address input that is either a plain edit text or a Places autocomplete field,
 * chosen once from the mobile config flag, with an attribution row under the autocomplete variant.
 * Each constructor runs setupView, which stores the chosen field in addressField. The public
 * methods then forward to that field, so callers can set the callback, set text and read text
 * without knowing which kind was built.
 */
package com.calvafen.mobile.consumer.views.form.textfield;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;

public class CheckoutPlacesAutoCompleteView extends LinearLayout {

    private EditText addressField;

    public CheckoutPlacesAutoCompleteView(final Context context) {
        super(context);
        setupView();
    }

    public CheckoutPlacesAutoCompleteView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public CheckoutPlacesAutoCompleteView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        if(getContext() == null) return;

        setOrientation(VERTICAL);

        // The flag is read only here, so a later config change does not swap a view that is
        // already built.
        if(!MobileConfigManager.getInstance().getConfig().isGooglePlacesAutocompleteEnabled()) {
            addressField = new AppCompatEditText(getContext());
            addView(addressField);
        } else {
            addressField = new PlacesAutoCompleteView(getContext());
            addView(addressField);
            // Only the autocomplete branch gets the attribution row. The vertical orientation
            // places it below the field.
            addPoweredByLayout();
        }

        addressField.setHint(R.string.view_edit_address_street_address_label);
    }

    private void addPoweredByLayout() {
        LinearLayout poweredByLayout = new LinearLayout(getContext());
        poweredByLayout.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams poweredByLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight sum 3 with three children of weight 1: the two empty spacers take the left two
        // thirds and the icon takes the right third, so in a 300px row the icon gets the last
        // 100px.
        poweredByLayout.setWeightSum(3);
        // The -5dp top margin pulls the row up closer to the field above it.
        poweredByLayoutParams.setMargins(0, ViewUtils.dipToPx(-5, getContext()), 0, 0);
        poweredByLayout.setLayoutParams(poweredByLayoutParams);

        LinearLayout.LayoutParams weightedParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        View spacer1 = new View(getContext());
        spacer1.setLayoutParams(weightedParams);
        View spacer2 = new View(getContext());
        spacer2.setLayoutParams(weightedParams);
        poweredByLayout.addView(spacer1);
        poweredByLayout.addView(spacer2);

        ImageView poweredByIcon = new ImageView(getContext());
        poweredByIcon.setLayoutParams(weightedParams);
        poweredByIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.places_powered_by_google_light));
        // FIT_END scales the image to fit its third and pins it to that third's right edge.
        poweredByIcon.setScaleType(ImageView.ScaleType.FIT_END);
        poweredByLayout.addView(poweredByIcon);

        addView(poweredByLayout);
    }


    /**
     * Only the autocomplete field receives the callback. With the plain field this call does
     * nothing, so no address is ever reported back.
     */
    public void setAddressCallback(final PlacesAutoCompleteView.AddressCallback addressCallback, int requestId) {
        if(addressField instanceof PlacesAutoCompleteView) {
            ((PlacesAutoCompleteView) addressField).setAddressCallback(addressCallback, requestId);
        }
    }

    /**
     * Only the autocomplete field's two-argument setText receives showDropDown; the plain field
     * ignores the flag.
     */
    public void setAddressText(final String addressText, boolean showDropDown) {
        if(addressField instanceof PlacesAutoCompleteView) {
            ((PlacesAutoCompleteView) addressField).setText(addressText, showDropDown);
        } else {
            addressField.setText(addressText);
        }
    }

    /**
     * Returns the current field's live Editable, so later typing changes what the caller holds.
     */
    public Editable getText() {
        return addressField.getText();
    }
}
