package com.calvafen.mobile.consumer.v2.address.book;

import android.content.res.Resources;

import com.colehaan.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The countries an address may be in, each as "Name (CODE)" (the order_country_list_format the
 * mobile config's list uses). When the config allows none, the device's own country is offered.
 */
public class CountriesRepository {

    private final List<String> countries;

    public CountriesRepository(Resources resources, List<String> configCountries) {
        countries = new ArrayList<>();
        if (configCountries != null && !configCountries.isEmpty()) {
            countries.addAll(configCountries);
        } else {
            Locale locale = Locale.getDefault();
            countries.add(resources.getString(R.string.order_country_list_format,
                    locale.getDisplayCountry(), locale.getCountry()));
        }
    }

    public List<String> getCountries() {
        return new ArrayList<>(countries);
    }
}
