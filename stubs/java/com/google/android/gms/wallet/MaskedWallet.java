/*
 * Stand-in for Google Play services Wallet's MaskedWallet (com.google.android.gms.wallet), which no
 * package registry this project can use serves. The wallet stand-in answers a masked wallet
 * request with one (see Wallet): its transaction, the buyer's e-mail and addresses and the
 * description of its one card.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.identity.intents.model.UserAddress;

/**
 * Immutable holder of a masked wallet's two transaction ids, buyer e-mail, card descriptions and
 * billing and shipping addresses. writeToParcel and CREATOR handle these six fields in the same
 * order, so a change to one must be matched in the other.
 */
public final class MaskedWallet implements Parcelable {
    private final String googleTransactionId;
    private final String merchantTransactionId;
    private final String email;
    private final String[] paymentDescriptions;
    private final UserAddress buyerBillingAddress;
    private final UserAddress buyerShippingAddress;

    MaskedWallet(String googleTransactionId, String merchantTransactionId, String email,
                 String[] paymentDescriptions, UserAddress buyerBillingAddress, UserAddress buyerShippingAddress) {
        this.googleTransactionId = googleTransactionId;
        this.merchantTransactionId = merchantTransactionId;
        this.email = email;
        this.paymentDescriptions = paymentDescriptions;
        this.buyerBillingAddress = buyerBillingAddress;
        this.buyerShippingAddress = buyerShippingAddress;
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    public String getMerchantTransactionId() {
        return merchantTransactionId;
    }

    public String getEmail() {
        return email;
    }

    public String[] getPaymentDescriptions() {
        return paymentDescriptions;
    }

    public UserAddress getBuyerBillingAddress() {
        return buyerBillingAddress;
    }

    public UserAddress getBuyerShippingAddress() {
        return buyerShippingAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(googleTransactionId);
        dest.writeString(merchantTransactionId);
        dest.writeString(email);
        dest.writeStringArray(paymentDescriptions);
        dest.writeParcelable(buyerBillingAddress, flags);
        dest.writeParcelable(buyerShippingAddress, flags);
    }

    public static final Creator<MaskedWallet> CREATOR = new Creator<MaskedWallet>() {
        @Override
        public MaskedWallet createFromParcel(Parcel source) {
            return new MaskedWallet(source.readString(), source.readString(), source.readString(),
                    source.createStringArray(),
                    source.readParcelable(UserAddress.class.getClassLoader()),
                    source.readParcelable(UserAddress.class.getClassLoader()));
        }

        @Override
        public MaskedWallet[] newArray(int size) {
            return new MaskedWallet[size];
        }
    };
}
