/*
 * Stand-in for Google Play services' UserAddress (com.google.android.gms.identity.intents.model),
 * the address type of the Wallet library, which no package registry this project can use serves.
 * It holds the address the wallet stand-in gives its buyer (see Wallet); the getters are those the
 * app calls. It is Parcelable because the masked wallet carries it in a result intent and
 * Braintree's GooglePaymentCardNonce parcels it.
 */
package com.google.android.gms.identity.intents.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserAddress implements Parcelable {
    private final String address1;
    private final String locality;
    private final String administrativeArea;
    private final String postalCode;
    private final String countryCode;

    /** For the wallet stand-in, which makes the buyer's address. */
    public UserAddress(String address1, String locality, String administrativeArea, String postalCode,
                       String countryCode) {
        this.address1 = address1;
        this.locality = locality;
        this.administrativeArea = administrativeArea;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
    }

    public String getAddress1() {
        return address1;
    }

    public String getLocality() {
        return locality;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address1);
        dest.writeString(locality);
        dest.writeString(administrativeArea);
        dest.writeString(postalCode);
        dest.writeString(countryCode);
    }

    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel source) {
            return new UserAddress(source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString());
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };
}
