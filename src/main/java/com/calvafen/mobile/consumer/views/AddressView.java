/*
 * Renders a CustomerAddressModel into the name, first-line, optional second-line and
 * city/state/postal text views of view_address. setAddress stores the model and fills the views.
 * getAddressText builds a one-line string from the same stored model, so it requires an earlier
 * setAddress with a non-null address. Under the application locale "ja_JP", the last name comes
 * first and the postal line leads with the postal mark and code, with no separators.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;

public class AddressView extends FrameLayout {
    private LinearLayout addressContainer;
    private TextView nameView;
    private TextView addressLineView;
    private TextView aptOrSuiteView;
    private TextView cityStateZipView;
    /**
     * The last value passed to setAddress, possibly null. getAddress returns it and getAddressText
     * reads from it.
     */
    private CustomerAddressModel address;

    public AddressView(Context context) {
        super(context);
        init();
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_address, this);
        addressContainer = (LinearLayout) findViewById(R.id.address_container_layout);
        nameView = (TextView) findViewById(R.id.name);
        addressLineView = (TextView) findViewById(R.id.address);
        aptOrSuiteView = (TextView) findViewById(R.id.apt_or_suite);
        cityStateZipView = (TextView) findViewById(R.id.city_state_zip);
    }

    /**
     * A null address is stored and the method returns, so the texts shown before stay as they are.
     */
    public void setAddress(CustomerAddressModel address) {
        this.address = address;

        if (address == null) {
            return;
        }

        addressLineView.setText(address.getAddressLine1());

        // If the address line 2 exists and is not just an empty string
        if (address.getAddressLine2().isPresent() && !TextUtils.isEmpty(address.getAddressLine2().get())) {
            aptOrSuiteView.setText(address.getAddressLine2().get());
            aptOrSuiteView.setVisibility(VISIBLE);
        } else {
            aptOrSuiteView.setVisibility(GONE);
        }

        // Goes through the public setName, so the name follows the same locale rule when set
        // alone.
        setName(address);

        String postalZipLine;
        String locale = CalvaFenApplication.getInstance().getLocale();

        // If it's the japanese locale.
        if ("ja_JP".equals(locale)) {
            // Moves the postal line to position 1, just after the container's first child. Because
            // the line is removed first, repeated calls never add it twice.
            addressContainer.removeView(cityStateZipView);
            addressContainer.addView(cityStateZipView, 1);
            // For postal code "100-0001", state "Tokyo" and city "Chiyoda", this gives
            // "〒100-0001TokyoChiyoda". The else branch gives "Chiyoda, Tokyo 100-0001".
            postalZipLine = String.format("〒%s%s%s", address.getPostalCode(), address.getState(), address.getCity());
        } else {
            postalZipLine = String.format("%s, %s %s", address.getCity(), address.getState(), address.getPostalCode());
        }

        cityStateZipView.setText(postalZipLine);
    }

    /**
     * Shows the name only when both parts are non-null, although empty strings still show. If
     * either is null, the name view is hidden.
     */
    public void setName(CustomerAddressModel address) {
        // If the first name and last name both exist
        if (address.getLastName() != null && address.getFirstName() != null) {
            String locale = CalvaFenApplication.getInstance().getLocale();
            // If it's the japanese locale put the last name first.
            if ("ja_JP".equals(locale)) {
                nameView.setText(address.getLastName() + " " + address.getFirstName());
            } else {
                nameView.setText(address.getFirstName() + " " + address.getLastName());
            }
            nameView.setVisibility(VISIBLE);
        } else {
            nameView.setVisibility(GONE);
        }
    }

    public String getAddressText() {
        String addressString = "";
        if (address.getLastName() != null && address.getFirstName() != null) {
            String locale = CalvaFenApplication.getInstance().getLocale();

            if ("ja_JP".equals(locale)) {
                addressString += address.getLastName() + " " + address.getFirstName();
            } else {
                addressString += address.getFirstName() + " " + address.getLastName() + ", ";
            }
        }

        addressString += address.getAddressLine1();

        // The locale is read again here because the one above is scoped to the name branch.
        String locale = CalvaFenApplication.getInstance().getLocale();

        // If address line 2 exists and is not just an empty string.
        if (address.getAddressLine2().isPresent() && !TextUtils.isEmpty(address.getAddressLine2().get())) {
            addressString += ("ja_JP".equals(locale) ? "" : ", ") + address.getAddressLine2().get();
        }

        // If it's the japanese locale.
        if ("ja_JP".equals(locale)) {
            addressString += String.format("〒%s%s%s", address.getPostalCode(), address.getState(), address.getCity());
        } else {
            addressString += ", " + String.format("%s, %s %s", address.getCity(), address.getState(), address.getPostalCode());
        }

        return addressString;
    }

    public CustomerAddressModel getAddress() {
        return address;
    }
}
