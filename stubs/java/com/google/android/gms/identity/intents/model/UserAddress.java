/*
 * Stand-in for Google Play services' UserAddress (com.google.android.gms.identity.intents.model),
 * the address type of the Wallet library, which no package registry this project can use serves.
 * The wallet stand-ins never return an address, so it holds no data; getAddress1 exists for the
 * app's compiled calls. It is Parcelable because Braintree's GooglePaymentCardNonce parcels it.
 */
package com.google.android.gms.identity.intents.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserAddress implements Parcelable {
    private UserAddress() {
    }

    public String getAddress1() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Holds no data.
    }

    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel source) {
            return new UserAddress();
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };
}
