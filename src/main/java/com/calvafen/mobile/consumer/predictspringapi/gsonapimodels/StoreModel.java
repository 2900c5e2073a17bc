package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A store as the store search returns it. The model also travels as JSON through intents and the
 * saved "your store" entry, so everything shown is kept in its JSON fields and the derived values
 * (map position, dialable number, spoken address) are worked out when asked for.
 */
public class StoreModel {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("addressLine1")
    private String addressLine1;

    @SerializedName("addressLine2")
    private String addressLine2;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("phone")
    private String phone;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * Distance from the search location in kilometres.
     */
    @SerializedName("distance")
    private double distance;

    /**
     * One entry per day, Sunday first.
     */
    @SerializedName("hours")
    private List<StoreHoursModel> hours;

    /**
     * HTML text about events at the store.
     */
    @SerializedName("storeEvents")
    private String storeEvents;

    /**
     * Image or video URLs.
     */
    @SerializedName("storeImages")
    private List<String> storeImages;

    @SerializedName("website")
    private String website;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public Optional<String> getAddressLine2() {
        return TextUtils.isEmpty(addressLine2) ? Optional.<String>absent() : Optional.of(addressLine2);
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Optional<String> getPhone() {
        return TextUtils.isEmpty(phone) ? Optional.<String>absent() : Optional.of(phone);
    }

    /**
     * The phone number with only its digits, and a leading "+" when it has one, ready to dial:
     * "(617) 555-0100" gives "6175550100". Absent when the phone has no digits.
     */
    public Optional<String> getNumericPhoneNumber() {
        if (TextUtils.isEmpty(phone)) {
            return Optional.absent();
        }
        StringBuilder digits = new StringBuilder();
        String trimmed = phone.trim();
        if (trimmed.startsWith("+")) {
            digits.append('+');
        }
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        String number = digits.toString();
        return number.replace("+", "").isEmpty() ? Optional.<String>absent() : Optional.of(number);
    }

    public double getDistance() {
        return distance;
    }

    public List<StoreHoursModel> getHours() {
        return hours;
    }

    public Optional<String> getStoreEvents() {
        return TextUtils.isEmpty(storeEvents) ? Optional.<String>absent() : Optional.of(storeEvents);
    }

    public List<String> getStoreImages() {
        return storeImages != null ? storeImages : new ArrayList<String>();
    }

    public String getWebsite() {
        return website;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * The address as one sentence for screen readers: "100 Main St, Suite 2, Boston, MA 02110".
     * Missing parts are left out.
     */
    public String getAddressADAString() {
        StringBuilder address = new StringBuilder();
        appendPart(address, addressLine1, ", ");
        appendPart(address, addressLine2, ", ");
        appendPart(address, city, ", ");
        appendPart(address, state, ", ");
        appendPart(address, postalCode, " ");
        return address.toString();
    }

    private static void appendPart(StringBuilder address, String part, String separator) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        if (address.length() > 0) {
            address.append(separator);
        }
        address.append(part);
    }

    /**
     * A store can be shown only when it has an id and a name.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name);
    }
}
