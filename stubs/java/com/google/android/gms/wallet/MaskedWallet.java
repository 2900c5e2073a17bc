/*
 * Stand-in for Google Play services Wallet's MaskedWallet (com.google.android.gms.wallet), which no
 * package registry this project can use serves. No wallet exists to return one, so it holds no
 * data; the getters exist for the app's compiled calls and would only return nulls.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class MaskedWallet implements Parcelable {
    private MaskedWallet() {
    }

    public String getGoogleTransactionId() {
        return null;
    }

    public String getMerchantTransactionId() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String[] getPaymentDescriptions() {
        return new String[0];
    }

    public UserAddress getBuyerBillingAddress() {
        return null;
    }

    public UserAddress getBuyerShippingAddress() {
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

    public static final Creator<MaskedWallet> CREATOR = new Creator<MaskedWallet>() {
        @Override
        public MaskedWallet createFromParcel(Parcel source) {
            return new MaskedWallet();
        }

        @Override
        public MaskedWallet[] newArray(int size) {
            return new MaskedWallet[size];
        }
    };
}
