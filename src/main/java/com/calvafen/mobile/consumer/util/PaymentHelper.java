package com.calvafen.mobile.consumer.util;

import android.app.Activity;
import android.text.TextUtils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.accounts.AccountManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;

import java.util.Calendar;

/**
 * The rules of the card entry screen: whether an entered card is valid, whether it is saved to
 * the account (the config's payment save mode), and whether the shipping address can serve as
 * billing address (not when orders only ship to a store).
 */
public class PaymentHelper {

    private final Activity activity;
    private final MobileConfig.SaveMode paymentSaveMode;
    private final MobileConfig.ShippingOption shippingOption;
    private final AccountManager accountManager;

    public PaymentHelper(Activity activity, MobileConfig.SaveMode paymentSaveMode,
                         MobileConfig.ShippingOption shippingOption, AccountManager accountManager) {
        this.activity = activity;
        this.paymentSaveMode = paymentSaveMode;
        this.shippingOption = shippingOption;
        this.accountManager = accountManager;
    }

    /**
     * USE never saves, ALWAYS always does, OPTIONAL follows the user's choice.
     */
    public boolean shouldSaveCard(boolean userChoseToSave) {
        if (paymentSaveMode == MobileConfig.SaveMode.USE) {
            return false;
        }
        return paymentSaveMode != MobileConfig.SaveMode.OPTIONAL || userChoseToSave;
    }

    /**
     * The save choice is shown only when the user has one.
     */
    public boolean isSaveChoiceShown() {
        return paymentSaveMode == MobileConfig.SaveMode.OPTIONAL;
    }

    public boolean canUseShippingAsBilling() {
        return shippingOption != MobileConfig.ShippingOption.SHIP_TO_STORE;
    }

    /**
     * A number of 12 to 19 digits that passes the Luhn check.
     */
    public boolean isValidNumber(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.length() < 12 || digits.length() > 19) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    /**
     * A month of 1 to 12 in a year (four digits) that has not ended before the current month.
     */
    public boolean isValidExpiry(Integer month, Integer year) {
        if (month == null || year == null || month < 1 || month > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        return year > currentYear || (year == currentYear && month >= currentMonth);
    }

    /**
     * Null when the card is valid, else the id of the message that tells what is wrong. PLCC
     * cards skip the checks their fields are hidden for.
     */
    public Integer validate(CustomerCardModel card, MobileConfig config) {
        if (!isValidNumber(card.getNumber())) {
            return R.string.ui_invalid_card_number;
        }
        boolean plcc = card.isTypePLCC();
        if (!(plcc && config.isPlccExpiryHidden())
                && !isValidExpiry(card.getExpirationMonth(), card.getExpirationYear())) {
            return R.string.ui_invalid_card_expiry;
        }
        if (!(plcc && config.isPlccCvvHidden()) && !card.isCvvOptional() && !card.isValidCvc()) {
            return R.string.ui_invalid_cvv;
        }
        if (TextUtils.isEmpty(card.getOwner())) {
            return R.string.ui_invalid_card_owner;
        }
        return null;
    }
}
