/*
 * Stand-in for Google Play services Wallet's PaymentData (com.google.android.gms.wallet), which no
 * package registry this project can use serves. No wallet exists to hand out payment data, so
 * getFromIntent never finds any and returns null; nothing here can fake a successful payment.
 * The getters exist for the app's and Braintree's compiled calls and would only return nulls.
 */
package com.google.android.gms.wallet;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class PaymentData implements Parcelable {
    private PaymentData() {
    }

    /** Always null: no wallet screen exists that could have put payment data into a result. */
    public static PaymentData getFromIntent(Intent data) {
        return null;
    }

    public CardInfo getCardInfo() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public UserAddress getShippingAddress() {
        return null;
    }

    public PaymentMethodToken getPaymentMethodToken() {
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

    public static final Creator<PaymentData> CREATOR = new Creator<PaymentData>() {
        @Override
        public PaymentData createFromParcel(Parcel source) {
            return new PaymentData();
        }

        @Override
        public PaymentData[] newArray(int size) {
            return new PaymentData[size];
        }
    };
}
