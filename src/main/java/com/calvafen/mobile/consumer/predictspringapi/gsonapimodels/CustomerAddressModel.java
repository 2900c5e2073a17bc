/*
 * Carries one address between Gson, Android bundles and the screens that edit it. Gson fills the
 * serialized fields, and toBundle and fromBundle carry the same values under the KEY_ constants,
 * apart from the pickup details. The copy constructor and the Builder both produce new instances.
 * There are two kinds of equality: equals adds the address id to equalsWithoutId, and hashCode
 * hashes the same fields. In both, the second address line and the phone go through Optionals, so
 * null and empty match.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;

/**
 * A customer's postal address as the backend sends and takes it (address book, profile, checkout).
 * locallySaved is client-only: it marks an address kept on the device and never sent.
 */
public class CustomerAddressModel {

    private static final String KEY_ADDRESS_ID = "addressId";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_ADDRESS_LINE_1 = "addressLine1";
    private static final String KEY_ADDRESS_LINE_2 = "addressLine2";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "state";
    private static final String KEY_POSTAL_CODE = "postalCode";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_COUNTRY_CODE = "countryCode";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PREFERRED = "preferred";
    private static final String KEY_LOCALLY_SAVED = "locallySaved";

    @SerializedName("addressId")
    private String addressId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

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

    @SerializedName("country")
    private String country;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("phone")
    private String phone;

    @SerializedName("preferred")
    private boolean preferred;

    @SerializedName("storePickUpDetails")
    private StorePickUpDetailsModel storePickUpDetails;

    /**
     * Being transient, it is skipped by Gson's default field handling, so it is never read from a
     * reply and survives only through the copy constructor and the bundle methods.
     */
    private transient boolean locallySaved;

    public CustomerAddressModel() {
    }

    /**
     * A copy of every field, the pickup details included (shared, not copied).
     */
    public CustomerAddressModel(CustomerAddressModel other) {
        // other must be non-null, since the first read dereferences it.
        this.addressId = other.addressId;
        this.firstName = other.firstName;
        this.lastName = other.lastName;
        this.addressLine1 = other.addressLine1;
        this.addressLine2 = other.addressLine2;
        this.city = other.city;
        this.state = other.state;
        this.postalCode = other.postalCode;
        this.country = other.country;
        this.countryCode = other.countryCode;
        this.phone = other.phone;
        this.preferred = other.preferred;
        this.storePickUpDetails = other.storePickUpDetails;
        this.locallySaved = other.locallySaved;
    }

    /**
     * The address of a store, used as the shipping address of a pickup order. The store's name
     * takes the first-name slot; the store id becomes the address id.
     */
    public CustomerAddressModel(StoreModel store) {
        // Fields a store lacks stay at their defaults: lastName, country, countryCode and the
        // pickup details remain null, and preferred and locallySaved stay false.
        this.addressId = store.getId();
        this.firstName = store.getName();
        this.addressLine1 = store.getAddressLine1();
        this.addressLine2 = store.getAddressLine2().orNull();
        this.city = store.getCity();
        this.state = store.getState();
        this.postalCode = store.getPostalCode();
        this.phone = store.getPhone().orNull();
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    /**
     * Absent when null or empty.
     */
    public Optional<String> getAddressLine2() {
        // TextUtils.isEmpty checks for null or zero length only, so null and "" both give absent,
        // while a single space gives present.
        return TextUtils.isEmpty(addressLine2) ? Optional.<String>absent() : Optional.of(addressLine2);
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Absent when null or empty.
     */
    public Optional<String> getPhone() {
        return TextUtils.isEmpty(phone) ? Optional.<String>absent() : Optional.of(phone);
    }

    /**
     * The phone as stored, possibly null.
     */
    public String getPhoneStr() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public boolean isLocallySaved() {
        return locallySaved;
    }

    public void setLocallySaved(boolean locallySaved) {
        this.locallySaved = locallySaved;
    }

    public void setStorePickUpDetails(StorePickUpDetailsModel storePickUpDetails) {
        this.storePickUpDetails = storePickUpDetails;
    }

    /**
     * storePickUpDetails is not written, so an address that goes through toBundle and fromBundle
     * comes back without pickup details; every other field, locallySaved included, round-trips.
     */
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_ADDRESS_ID, addressId);
        bundle.putString(KEY_FIRST_NAME, firstName);
        bundle.putString(KEY_LAST_NAME, lastName);
        bundle.putString(KEY_ADDRESS_LINE_1, addressLine1);
        bundle.putString(KEY_ADDRESS_LINE_2, addressLine2);
        bundle.putString(KEY_CITY, city);
        bundle.putString(KEY_STATE, state);
        bundle.putString(KEY_POSTAL_CODE, postalCode);
        bundle.putString(KEY_COUNTRY, country);
        bundle.putString(KEY_COUNTRY_CODE, countryCode);
        bundle.putString(KEY_PHONE, phone);
        bundle.putBoolean(KEY_PREFERRED, preferred);
        bundle.putBoolean(KEY_LOCALLY_SAVED, locallySaved);
        return bundle;
    }

    /**
     * A key missing from the bundle gives null for the strings and false for the two flags, the
     * Bundle defaults. A bundle from another source therefore yields a partly empty address rather
     * than an error.
     */
    public static CustomerAddressModel fromBundle(Bundle bundle) {
        final CustomerAddressModel address = new CustomerAddressModel();
        address.addressId = bundle.getString(KEY_ADDRESS_ID);
        address.firstName = bundle.getString(KEY_FIRST_NAME);
        address.lastName = bundle.getString(KEY_LAST_NAME);
        address.addressLine1 = bundle.getString(KEY_ADDRESS_LINE_1);
        address.addressLine2 = bundle.getString(KEY_ADDRESS_LINE_2);
        address.city = bundle.getString(KEY_CITY);
        address.state = bundle.getString(KEY_STATE);
        address.postalCode = bundle.getString(KEY_POSTAL_CODE);
        address.country = bundle.getString(KEY_COUNTRY);
        address.countryCode = bundle.getString(KEY_COUNTRY_CODE);
        address.phone = bundle.getString(KEY_PHONE);
        address.preferred = bundle.getBoolean(KEY_PREFERRED);
        address.locallySaved = bundle.getBoolean(KEY_LOCALLY_SAVED);
        return address;
    }

    /**
     * Same postal address, names and phone; the address id, the preferred flag and the local
     * flag are not compared.
     */
    public boolean equalsWithoutId(CustomerAddressModel other) {
        // Unlike Objects.equal on two nulls, a null argument never matches.
        if (other == null) {
            return false;
        }
        return Objects.equal(firstName, other.firstName)
                && Objects.equal(lastName, other.lastName)
                && Objects.equal(addressLine1, other.addressLine1)
                && Objects.equal(getAddressLine2(), other.getAddressLine2())
                && Objects.equal(city, other.city)
                && Objects.equal(state, other.state)
                && Objects.equal(postalCode, other.postalCode)
                && Objects.equal(country, other.country)
                && Objects.equal(countryCode, other.countryCode)
                && Objects.equal(getPhone(), other.getPhone());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null; a subclass instance passes and is compared by these fields
        // alone.
        if (!(o instanceof CustomerAddressModel)) {
            return false;
        }
        final CustomerAddressModel other = (CustomerAddressModel) o;
        // The ids must match as well, with null equal to null, so two addresses without an id and
        // with the same other fields are equal.
        return Objects.equal(addressId, other.addressId) && equalsWithoutId(other);
    }

    @Override
    public int hashCode() {
        // Hashes the id and the fields equalsWithoutId compares, with the same Optionals, so
        // addresses that are equal by equals hash alike. A field added to one of the two lists
        // belongs in the other.
        return Objects.hashCode(addressId, firstName, lastName, addressLine1, getAddressLine2(), city,
                state, postalCode, country, countryCode, getPhone());
    }

    /**
     * Sets only the postal part of an address; names, phone, id, pickup details and both flags
     * stay at their defaults.
     */
    public static class Builder {
        private final CustomerAddressModel address = new CustomerAddressModel();

        public Builder setAddressLine1(String addressLine1) {
            address.addressLine1 = addressLine1;
            return this;
        }

        public Builder setCity(String city) {
            address.city = city;
            return this;
        }

        public Builder setState(String state) {
            address.state = state;
            return this;
        }

        public Builder setPostalCode(String postalCode) {
            address.postalCode = postalCode;
            return this;
        }

        public Builder setCountry(String country) {
            address.country = country;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            address.countryCode = countryCode;
            return this;
        }

        public CustomerAddressModel build() {
            // Returns a copy, so each build gives a separate instance, and later setter calls on
            // the same Builder do not change addresses already built.
            return new CustomerAddressModel(address);
        }
    }
}
