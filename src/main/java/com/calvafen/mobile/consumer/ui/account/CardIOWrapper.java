package com.calvafen.mobile.consumer.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;

import java.lang.reflect.Field;

import javax.inject.Inject;

/**
 * The card.io scanner, used when on-device text recognition cannot read a card. The scanner is
 * reached by its activity name, so scanning is offered only where it is installed with the app.
 */
public class CardIOWrapper {
    static final String SCANNER_ACTIVITY = "io.card.payment.CardIOActivity";
    static final String EXTRA_SCAN_RESULT = "io.card.payment.scanResult";
    static final String EXTRA_REQUIRE_EXPIRY = "io.card.payment.requireExpiry";

    @Inject
    public CardIOWrapper() {
    }

    /**
     * The scanner intent, or null when the scanner is not available.
     */
    public Intent createScanIntent(Activity activity) {
        Intent intent = new Intent().setClassName(activity, SCANNER_ACTIVITY)
                .putExtra(EXTRA_REQUIRE_EXPIRY, false);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }

    /**
     * The scanned card (number, expiry when read, CVV when entered), or null when the scan was
     * cancelled or gave no number.
     */
    public CustomerCardModel parseResult(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_SCAN_RESULT)) {
            return null;
        }
        Parcelable result = data.getParcelableExtra(EXTRA_SCAN_RESULT);
        if (result == null) {
            return null;
        }
        try {
            String number = (String) readField(result, "cardNumber");
            if (number == null || number.isEmpty()) {
                return null;
            }
            CustomerCardModel card = new CustomerCardModel();
            card.setNumber(number);
            int month = (Integer) readField(result, "expiryMonth");
            int year = (Integer) readField(result, "expiryYear");
            if (month > 0 && year > 0) {
                card.setExpirationMonth(month);
                card.setExpirationYear(year);
            }
            card.setCvc((String) readField(result, "cvv"));
            return card;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    private static Object readField(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getField(name);
        return field.get(target);
    }
}
