/*
 * Holds one payment card that Gson fills from or writes to JSON and that the app can pass between
 * screens as a Bundle, where toBundle and fromBundle mirror each other key by key.
 * getCardNumberLastFour falls back to the typed number when no last four were sent, and isMatch,
 * equals and hashCode all compare through it, so a typed card and a saved card can be compared.
 * fillType derives the brand from the number's leading digits, and isValidCvc reads that type: a
 * card whose type was never set needs a three-digit CVC, so a typed Amex needs fillType to run
 * before the CVC check.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A payment card: a saved card of the customer (with a payment id) or one typed in for this
 * order (without). The full number and the CVC are only set on cards entered on the device.
 */
public class CustomerCardModel {

    /**
     * Brand names as stored in type; typeOfNumber returns them, and isTypePLCC and isValidCvc
     * compare against them ignoring case.
     */
    public static final String TYPE_VISA = "Visa";
    public static final String TYPE_MASTERCARD = "MasterCard";
    public static final String TYPE_AMEX = "Amex";
    public static final String TYPE_DISCOVER = "Discover";
    public static final String TYPE_PLCC = "PLCC";
    public static final String TYPE_UNKNOWN = "Unknown";

    /**
     * Bundle keys shared by toBundle and fromBundle; if the two used different keys for a field,
     * it would come back null, 0 or false.
     */
    private static final String KEY_PAYMENT_ID = "card_payment_id";
    private static final String KEY_TYPE = "card_type";
    private static final String KEY_LAST_FOUR = "card_last_four";
    private static final String KEY_NUMBER = "card_number";
    private static final String KEY_OWNER = "card_owner";
    private static final String KEY_MONTH = "card_expiration_month";
    private static final String KEY_YEAR = "card_expiration_year";
    private static final String KEY_CVC = "card_cvc";
    private static final String KEY_ENCRYPTED_CVC = "card_encrypted_cvc";
    private static final String KEY_BILLING_ADDRESS_ID = "card_billing_address_id";
    private static final String KEY_CVV_OPTIONAL = "card_cvv_optional";
    private static final String KEY_PREFERRED = "card_preferred";

    /**
     * Set only for saved cards; in equals, a non-empty id on either side makes the ids alone
     * decide.
     */
    @SerializedName("paymentId")
    private String paymentId;

    @SerializedName("type")
    private String type;

    @SerializedName("cardNumberLastFour")
    private String cardNumberLastFour;

    @SerializedName("number")
    private String number;

    @SerializedName("owner")
    private String owner;

    /**
     * Boxed so a missing month stays null rather than 0; toBundle then leaves the key out and
     * fromBundle restores null.
     */
    @SerializedName("expirationMonth")
    private Integer expirationMonth;

    @SerializedName("expirationYear")
    private Integer expirationYear;

    @SerializedName("cvc")
    private String cvc;

    @SerializedName("encryptedCvc")
    private String encryptedCvc;

    @SerializedName("billingAddressId")
    private String billingAddressId;

    @SerializedName("cvvOptional")
    private boolean cvvOptional;

    @SerializedName("preferred")
    private boolean preferred;

    public CustomerCardModel() {
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The last four digits as the server sent them, else the last four of the typed number.
     */
    public String getCardNumberLastFour() {
        // Falls back only when the stored value is null or "" and a number exists; separators are
        // stripped first, so "4111 1111 1111 1234" gives "1234", while fewer than four digits
        // returns the stored null or "".
        if (TextUtils.isEmpty(cardNumberLastFour) && number != null) {
            String digits = digitsOf(number);
            if (digits.length() >= 4) {
                return digits.substring(digits.length() - 4);
            }
        }
        return cardNumberLastFour;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Integer getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(Integer expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public Integer getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(Integer expirationYear) {
        this.expirationYear = expirationYear;
    }

    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public void setEncryptedCvc(String encryptedCvc) {
        this.encryptedCvc = encryptedCvc;
    }

    public String getBillingAddressId() {
        return billingAddressId;
    }

    public void setBillingAddressId(String billingAddressId) {
        this.billingAddressId = billingAddressId;
    }

    public boolean isCvvOptional() {
        return cvvOptional;
    }

    public boolean isPreferredCard() {
        return preferred;
    }

    /**
     * The store's own private label card.
     */
    public boolean isTypePLCC() {
        return TYPE_PLCC.equalsIgnoreCase(type);
    }

    /**
     * Digits only: four for Amex, three for every other card.
     */
    public boolean isValidCvc() {
        // The null test comes first, so matches is never called on null; the pattern rejects "",
        // spaces and signs.
        if (cvc == null || !cvc.matches("[0-9]+")) {
            return false;
        }
        // Type is compared ignoring case, so "AMEX" needs four digits, e.g. "1234"; any other
        // type, null included, needs exactly three.
        return cvc.length() == (TYPE_AMEX.equalsIgnoreCase(type) ? 4 : 3);
    }

    /**
     * Whether this saved card is the one that was entered as other: the same last four digits and
     * expiry date, and the same type when both have one.
     */
    public boolean isMatch(CustomerCardModel other) {
        if (other == null) {
            return false;
        }
        // Types are compared only when both sides have one, so a saved card with a type can match
        // a typed card whose type was never filled.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(other.type) && !type.equalsIgnoreCase(other.type)) {
            return false;
        }
        // Expiry must agree in null-ness too: a null month matches only a null month.
        return TextUtils.equals(getCardNumberLastFour(), other.getCardNumberLastFour())
                && equalOrNull(expirationMonth, other.expirationMonth)
                && equalOrNull(expirationYear, other.expirationYear);
    }

    /**
     * Sets the type from the card number's leading digits; "Unknown" when they name no known
     * card.
     */
    public void fillType() {
        // Overwrites any type the server sent; a null number becomes "" in digitsOf and yields
        // "Unknown".
        type = typeOfNumber(number);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PAYMENT_ID, paymentId);
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_LAST_FOUR, cardNumberLastFour);
        bundle.putString(KEY_NUMBER, number);
        bundle.putString(KEY_OWNER, owner);
        // A Bundle cannot hold a null int, so an absent key stands for null.
        if (expirationMonth != null) {
            bundle.putInt(KEY_MONTH, expirationMonth);
        }
        if (expirationYear != null) {
            bundle.putInt(KEY_YEAR, expirationYear);
        }
        bundle.putString(KEY_CVC, cvc);
        bundle.putString(KEY_ENCRYPTED_CVC, encryptedCvc);
        bundle.putString(KEY_BILLING_ADDRESS_ID, billingAddressId);
        bundle.putBoolean(KEY_CVV_OPTIONAL, cvvOptional);
        bundle.putBoolean(KEY_PREFERRED, preferred);
        return bundle;
    }

    /**
     * Null when the bundle is null.
     */
    public static CustomerCardModel fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        CustomerCardModel card = new CustomerCardModel();
        card.paymentId = bundle.getString(KEY_PAYMENT_ID);
        card.type = bundle.getString(KEY_TYPE);
        card.cardNumberLastFour = bundle.getString(KEY_LAST_FOUR);
        card.number = bundle.getString(KEY_NUMBER);
        card.owner = bundle.getString(KEY_OWNER);
        // containsKey keeps a missing month null; getInt alone would give 0.
        card.expirationMonth = bundle.containsKey(KEY_MONTH) ? bundle.getInt(KEY_MONTH) : null;
        card.expirationYear = bundle.containsKey(KEY_YEAR) ? bundle.getInt(KEY_YEAR) : null;
        card.cvc = bundle.getString(KEY_CVC);
        card.encryptedCvc = bundle.getString(KEY_ENCRYPTED_CVC);
        card.billingAddressId = bundle.getString(KEY_BILLING_ADDRESS_ID);
        // getBoolean gives false when the key is missing.
        card.cvvOptional = bundle.getBoolean(KEY_CVV_OPTIONAL);
        card.preferred = bundle.getBoolean(KEY_PREFERRED);
        return card;
    }

    /**
     * Saved cards are the same card when their payment ids are; cards without an id when number
     * (or last four), type and expiry date are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomerCardModel)) {
            return false;
        }
        CustomerCardModel other = (CustomerCardModel) o;
        // When either side has an id, a saved card never equals an id-less card, even with the
        // same digits and expiry.
        if (!TextUtils.isEmpty(paymentId) || !TextUtils.isEmpty(other.paymentId)) {
            return TextUtils.equals(paymentId, other.paymentId);
        }
        // Unlike isMatch, type is compared case-sensitively here, and a null type equals only a
        // null type.
        return TextUtils.equals(getCardNumberLastFour(), other.getCardNumberLastFour())
                && TextUtils.equals(type, other.type)
                && equalOrNull(expirationMonth, other.expirationMonth)
                && equalOrNull(expirationYear, other.expirationYear);
    }

    @Override
    public int hashCode() {
        // Only the last four digits feed the hash; null gives 0.
        String lastFour = getCardNumberLastFour();
        return lastFour != null ? lastFour.hashCode() : 0;
    }

    /**
     * Checks run Visa, Amex, Discover, MasterCard, and the first match wins: "5105…" has prefix 51
     * and is MasterCard, "2221…" is MasterCard by the four-digit range, "3530…" matches nothing
     * and is Unknown.
     */
    static String typeOfNumber(String number) {
        String digits = digitsOf(number);
        if (digits.startsWith("4")) {
            return TYPE_VISA;
        }
        if (digits.startsWith("34") || digits.startsWith("37")) {
            return TYPE_AMEX;
        }
        // The three-digit range catches e.g. "6445…", whose prefix 644 lies in 644 to 649.
        if (digits.startsWith("6011") || digits.startsWith("65") || inPrefixRange(digits, 3, 644, 649)) {
            return TYPE_DISCOVER;
        }
        if (inPrefixRange(digits, 2, 51, 55) || inPrefixRange(digits, 4, 2221, 2720)) {
            return TYPE_MASTERCARD;
        }
        return TYPE_UNKNOWN;
    }

    /**
     * Reads the first length digits as a number and tests from to to inclusive; shorter input
     * returns false, so substring never overruns. Callers pass digitsOf output, so parseInt sees
     * only 0-9, and four digits fit an int.
     */
    private static boolean inPrefixRange(String digits, int length, int from, int to) {
        if (digits.length() < length) {
            return false;
        }
        int prefix = Integer.parseInt(digits.substring(0, length));
        return prefix >= from && prefix <= to;
    }

    private static String digitsOf(String value) {
        // Removes every non-digit character; null becomes "".
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }

    private static boolean equalOrNull(Integer a, Integer b) {
        // Two nulls are equal; one null and one value are not.
        return a == null ? b == null : a.equals(b);
    }
}
