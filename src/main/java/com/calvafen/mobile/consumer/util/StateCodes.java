/*
 * Turns full names of US states, the District of Columbia, territories and the armed forces mail
 * regions into two-letter postal codes, without regard to case. The static block fills the table
 * once through put, which lower-cases each name, and getStateCode trims and lower-cases its
 * argument the same way before the lookup, so both sides must keep that same normalisation or
 * names stop matching.
 */
package com.calvafen.mobile.consumer.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Two-letter postal codes of the US states, districts and territories, by name.
 */
public final class StateCodes {

    /**
     * Keyed by lower-cased name; only put writes it, and put runs only from the static block, so
     * after class initialisation the map is only read.
     */
    private static final Map<String, String> CODES = new HashMap<>();

    static {
        // A name listed twice would keep only its last code, since put overwrites the earlier
        // entry.
        put("Alabama", "AL");
        put("Alaska", "AK");
        put("Arizona", "AZ");
        put("Arkansas", "AR");
        put("California", "CA");
        put("Colorado", "CO");
        put("Connecticut", "CT");
        put("Delaware", "DE");
        put("District of Columbia", "DC");
        put("Florida", "FL");
        put("Georgia", "GA");
        put("Hawaii", "HI");
        put("Idaho", "ID");
        put("Illinois", "IL");
        put("Indiana", "IN");
        put("Iowa", "IA");
        put("Kansas", "KS");
        put("Kentucky", "KY");
        put("Louisiana", "LA");
        put("Maine", "ME");
        put("Maryland", "MD");
        put("Massachusetts", "MA");
        put("Michigan", "MI");
        put("Minnesota", "MN");
        put("Mississippi", "MS");
        put("Missouri", "MO");
        put("Montana", "MT");
        put("Nebraska", "NE");
        put("Nevada", "NV");
        put("New Hampshire", "NH");
        put("New Jersey", "NJ");
        put("New Mexico", "NM");
        put("New York", "NY");
        put("North Carolina", "NC");
        put("North Dakota", "ND");
        put("Ohio", "OH");
        put("Oklahoma", "OK");
        put("Oregon", "OR");
        put("Pennsylvania", "PA");
        put("Rhode Island", "RI");
        put("South Carolina", "SC");
        put("South Dakota", "SD");
        put("Tennessee", "TN");
        put("Texas", "TX");
        put("Utah", "UT");
        put("Vermont", "VT");
        put("Virginia", "VA");
        put("Washington", "WA");
        put("West Virginia", "WV");
        put("Wisconsin", "WI");
        put("Wyoming", "WY");
        put("American Samoa", "AS");
        put("Guam", "GU");
        put("Northern Mariana Islands", "MP");
        put("Puerto Rico", "PR");
        put("U.S. Virgin Islands", "VI");
        put("Armed Forces Americas", "AA");
        put("Armed Forces Europe", "AE");
        put("Armed Forces Pacific", "AP");
    }

    private StateCodes() {
    }

    private static void put(String name, String code) {
        // Locale.US keeps lower-casing the same on every device; under a Turkish default locale
        // "ILLINOIS" would lower-case with a dotless i and miss its key.
        CODES.put(name.toLowerCase(Locale.US), code);
    }

    /**
     * The code of a state given by name, ignoring case (e.g. "New York" gives "NY"). Anything else,
     * a code included, is returned as it is.
     */
    public static String getStateCode(String state) {
        if (state == null) {
            return null;
        }
        String code = CODES.get(state.trim().toLowerCase(Locale.US));
        // Unknown input comes back untrimmed and in its own case: " ny " returns " ny ", and
        // "Ontario" returns "Ontario"; an empty string matches nothing and is returned as it is.
        return code != null ? code : state;
    }
}
