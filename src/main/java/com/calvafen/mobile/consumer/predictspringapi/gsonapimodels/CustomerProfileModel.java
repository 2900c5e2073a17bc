/*
 * Gson fills the fields from the profile object of a login reply; there are no setters, so the
 * object is only read after parsing. First and last name come wrapped in Guava Optional, absent
 * when the key was missing or null, while every other getter returns null in that case.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in customer's profile, as sent with a login.
 */
public class CustomerProfileModel {

    @SerializedName("customerId")
    private String customerId;

    @SerializedName("email")
    private String email;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("phoneMobile")
    private String phoneMobile;

    @SerializedName("phoneHome")
    private String phoneHome;

    @SerializedName("gender")
    private String gender;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("address")
    private CustomerAddressModel address;

    public String getCustomerId() {
        return customerId;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Optional.fromNullable turns a missing name into Optional.absent(), so callers check
     * isPresent before get.
     */
    public Optional<String> getFirstName() {
        return Optional.fromNullable(firstName);
    }

    public Optional<String> getLastName() {
        return Optional.fromNullable(lastName);
    }

    public String getPhoneMobile() {
        return phoneMobile;
    }

    public String getPhoneHome() {
        return phoneHome;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public CustomerAddressModel getAddress() {
        return address;
    }
}
