/*
 * Binds the fields of an inflated address layout to a CustomerAddressModel in both directions and
 * checks the required ones. Country entries given to setCountries back the spinner and are matched
 * by their bracketed code, so setCountries has to run before setAddress, fillFromLocation or a
 * Places pick can select a country. The street field reports picked suggestions through
 * setAddressFromPlaces. fillFromLocation geocodes coordinates on a worker thread and posts the
 * result back. Both paths go through fillStreetFields, which leaves names, second line and phone
 * alone.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.colehaan.android.R;
import com.google.common.base.Strings;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.util.StateCodes;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.views.form.textfield.CheckoutPlacesAutoCompleteView;
import com.calvafen.mobile.consumer.views.form.textfield.PlacesAutoCompleteView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a postal address: names, street (with Places suggestions when the config turns
 * them on), second line, city, state, postal code, country and phone. The street can also be
 * filled from the device's location with the locate button. Names, street, city, state and postal
 * code are required; the second line and the phone are not.
 */
public class EditAddressView extends LinearLayout implements PlacesAutoCompleteView.AddressCallback {

    private EditText firstName;
    private EditText lastName;
    private CheckoutPlacesAutoCompleteView street;
    private EditText addressLine2;
    private EditText city;
    private EditText state;
    private EditText postalCode;
    private Spinner country;
    private EditText phone;
    private View locateButton;

    /**
     * The entries in the spinner, in spinner order; getAddress and selectCountry map positions and
     * codes through this list.
     */
    private final List<String> countries = new ArrayList<>();
    private Runnable onLocateClickListener;

    public EditAddressView(Context context) {
        this(context, null);
    }

    public EditAddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_edit_address, this, true);

        firstName = (EditText) findViewById(R.id.edit_address_first_name);
        lastName = (EditText) findViewById(R.id.edit_address_last_name);
        street = (CheckoutPlacesAutoCompleteView) findViewById(R.id.edit_address_street);
        addressLine2 = (EditText) findViewById(R.id.edit_address_line2);
        city = (EditText) findViewById(R.id.edit_address_city);
        state = (EditText) findViewById(R.id.edit_address_state);
        postalCode = (EditText) findViewById(R.id.edit_address_postal_code);
        country = (Spinner) findViewById(R.id.edit_address_country);
        phone = (EditText) findViewById(R.id.edit_address_phone);
        locateButton = findViewById(R.id.edit_address_locate);

        // Registers this view as the receiver of picked suggestions; setAddressFromPlaces never
        // reads the request id.
        street.setAddressCallback(this, 0);

        // Enabled once the location client connects.
        locateButton.setEnabled(false);
        // The config can hide the button entirely; its click wiring is set up either way.
        if (MobileConfigManager.getInstance().getConfig().hidesGeoLocatorIcon()) {
            locateButton.setVisibility(GONE);
        }
        locateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view fetches no location itself, so without a listener a click does nothing.
                if (onLocateClickListener != null) {
                    onLocateClickListener.run();
                }
            }
        });
    }

    /**
     * Each entry is "Name (CODE)".
     */
    public void setCountries(List<String> countryList) {
        countries.clear();
        // A null list leaves the spinner with no entries.
        if (countryList != null) {
            countries.addAll(countryList);
        }
        // A new adapter replaces the old one on each call, so the selection starts over and has to
        // be set again, for example through setAddress.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        country.setAdapter(adapter);
    }

    public void setAddress(CustomerAddressModel address) {
        firstName.setText(address.getFirstName());
        lastName.setText(address.getLastName());
        // A null first line is shown as an empty street.
        street.setAddressText(Strings.nullToEmpty(address.getAddressLine1()), false);
        // Line two and phone come back wrapped, and or("") gives an empty field when they are
        // absent.
        addressLine2.setText(address.getAddressLine2().or(""));
        city.setText(address.getCity());
        state.setText(address.getState());
        postalCode.setText(address.getPostalCode());
        phone.setText(address.getPhone().or(""));
        // Picks the matching spinner entry; with no match, or before setCountries, the selection
        // stays as it was.
        selectCountry(address.getCountryCode());
    }

    /**
     * A new address built from the fields; it has no address id.
     */
    public CustomerAddressModel getAddress() {
        CustomerAddressModel address = new CustomerAddressModel();
        address.setFirstName(text(firstName));
        address.setLastName(text(lastName));
        address.setAddressLine1(street.getText().toString().trim());
        address.setAddressLine2(text(addressLine2));
        address.setCity(text(city));
        // The typed state is stored as StateCodes.getStateCode returns it.
        address.setState(StateCodes.getStateCode(text(state)));
        address.setPostalCode(text(postalCode));
        address.setPhone(text(phone));
        // With nothing selected the position is negative, and an empty list has nothing to read;
        // in both cases country and code stay unset on the model.
        int selected = country.getSelectedItemPosition();
        if (selected >= 0 && selected < countries.size()) {
            String entry = countries.get(selected);
            address.setCountry(countryName(entry));
            address.setCountryCode(countryCode(entry));
        }
        return address;
    }

    public boolean hasInvalidFields() {
        // Recomputes the list on each call and marks no field.
        return !getInvalidFields().isEmpty();
    }

    /**
     * Marks every empty required field and moves the focus to the first one.
     */
    public void showInvalidFields() {
        List<View> invalid = getInvalidFields();
        for (View field : invalid) {
            // Only EditText fields get the inline error.
            if (field instanceof EditText) {
                ((EditText) field).setError(getContext().getString(R.string.view_edit_address_required_err));
            }
        }
        if (!invalid.isEmpty()) {
            // Focus goes to the first empty field in the order first name, last name, street,
            // city, state, postal code.
            invalid.get(0).requestFocus();
            // When that first field is the street, the message is also shown as a toast.
            if (invalid.get(0) == street) {
                ToastUtils.show(getContext().getString(R.string.view_edit_address_required_err));
            }
        }
    }

    private List<View> getInvalidFields() {
        // Second line, phone and country are never checked; a value of only spaces counts as empty
        // because every value is trimmed first.
        List<View> invalid = new ArrayList<>();
        addIfEmpty(invalid, firstName, text(firstName));
        addIfEmpty(invalid, lastName, text(lastName));
        addIfEmpty(invalid, street, street.getText().toString().trim());
        addIfEmpty(invalid, city, text(city));
        addIfEmpty(invalid, state, text(state));
        addIfEmpty(invalid, postalCode, text(postalCode));
        return invalid;
    }

    private static void addIfEmpty(List<View> invalid, View field, String value) {
        if (TextUtils.isEmpty(value)) {
            invalid.add(field);
        }
    }

    public void setOnLocateClickListener(Runnable listener) {
        onLocateClickListener = listener;
    }

    public void enableLocateButton() {
        locateButton.setEnabled(true);
    }

    public void disableLocateButton() {
        locateButton.setEnabled(false);
    }

    /**
     * Looks the location up (off the main thread) and fills the street, city, state, postal code
     * and country with the nearest address found. Names and phone are kept.
     */
    public void fillFromLocation(final double latitude, final double longitude) {
        // The Geocoder is built on the calling thread, while the lookup, which can block, runs on
        // a new thread.
        final Geocoder geocoder = new Geocoder(getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> found = null;
                try {
                    // Asks for at most one result, the nearest match.
                    found = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException | IllegalArgumentException e) {
                    // reported below as no address
                }
                // An I/O failure, out-of-range coordinates or no result all end as null here and
                // lead to the error toast.
                final Address address = found != null && !found.isEmpty() ? found.get(0) : null;
                // Posted back to the main thread because the fields may only be changed there.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (address == null) {
                            ToastUtils.show(R.string.ui_account_address_cant_get_address_err);
                            return;
                        }
                        // The street joins house number and street name, so "12" and "Main St"
                        // give "12 Main St"; with no house number the trim drops the leading
                        // space.
                        fillStreetFields(new CustomerAddressModel.Builder()
                                .setAddressLine1((Strings.nullToEmpty(address.getSubThoroughfare()) + " "
                                        + Strings.nullToEmpty(address.getThoroughfare())).trim())
                                .setCity(address.getLocality())
                                .setState(StateCodes.getStateCode(Strings.nullToEmpty(address.getAdminArea())))
                                .setPostalCode(Strings.nullToEmpty(address.getPostalCode()))
                                .setCountry(Strings.nullToEmpty(address.getCountryName()))
                                .setCountryCode(Strings.nullToEmpty(address.getCountryCode()))
                                .build());
                    }
                });
            }
        }).start();
    }

    /**
     * A Places suggestion was picked in the street field.
     */
    @Override
    public void setAddressFromPlaces(CustomerAddressModel customerAddress, Integer requestId) {
        // Every pick overwrites street, city, state, postal code and country, whatever was typed
        // there.
        fillStreetFields(customerAddress);
    }

    private void fillStreetFields(CustomerAddressModel address) {
        street.setAddressText(Strings.nullToEmpty(address.getAddressLine1()), false);
        city.setText(address.getCity());
        state.setText(address.getState());
        postalCode.setText(address.getPostalCode());
        selectCountry(address.getCountryCode());
    }

    private void selectCountry(String code) {
        // A null or empty code keeps the current selection.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        for (int i = 0; i < countries.size(); i++) {
            // Matching ignores case, so "us" selects "United States (US)"; the first matching
            // entry wins.
            if (code.equalsIgnoreCase(countryCode(countries.get(i)))) {
                country.setSelection(i);
                return;
            }
        }
    }

    /**
     * "United States (US)" gives "US"; an entry without a code in brackets is its own code.
     */
    private static String countryCode(String entry) {
        // Using the last brackets keeps an earlier bracketed part of the name out of the code:
        // "Foo (Bar) (FB)" gives "FB".
        int open = entry.lastIndexOf('(');
        int close = entry.lastIndexOf(')');
        // Brackets in the wrong order, as in ")x(", fall back to the whole trimmed entry.
        if (open >= 0 && close > open) {
            return entry.substring(open + 1, close).trim();
        }
        return entry.trim();
    }

    private static String countryName(String entry) {
        int open = entry.lastIndexOf('(');
        // The name is the text before the last '(', so "United States (US)" gives "United States";
        // an entry with no '(', or one starting with it, is returned whole and trimmed.
        return open > 0 ? entry.substring(0, open).trim() : entry.trim();
    }

    private static String text(EditText field) {
        // Every read trims, so surrounding spaces are never stored or counted as content.
        return field.getText().toString().trim();
    }
}
