package com.calvafen.mobile.consumer.util;

import com.calvafen.mobile.consumer.CalvaFenApplication;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Money amounts as display text with the currency symbol, e.g. "$12.50".
 */
public class CurrencyFormatter {

    /**
     * In the device locale, with the currency's usual number of decimals.
     */
    public static String format(BigDecimal amount, Currency currency) {
        return format(amount, Locale.getDefault(), currency);
    }

    public static String format(BigDecimal amount, Locale locale, Currency currency) {
        return format(amount, locale, currency, currency.getDefaultFractionDigits());
    }

    /**
     * In the device locale, with the given number of decimals; 0 gives "$13" for 12.75.
     */
    public static String format(BigDecimal amount, Currency currency, int decimals) {
        return format(amount, Locale.getDefault(), currency, decimals);
    }

    /**
     * In the locale and currency of the market.
     */
    public static String format(BigDecimal amount, JSONObject market) {
        CalvaFenApplication app = CalvaFenApplication.getInstance();
        return format(amount, app.getLocale(market), app.getCurrency(market));
    }

    /**
     * In the app's currency.
     */
    public static String formatAmount(BigDecimal amount) {
        return format(amount, CalvaFenApplication.getInstance().getCurrency());
    }

    /**
     * No amount gives no text: a total not known yet is shown as blank until its "no data" text.
     */
    private static String format(BigDecimal amount, Locale locale, Currency currency, int decimals) {
        if (amount == null) {
            return "";
        }
        NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);
        formatter.setCurrency(currency);
        formatter.setMinimumFractionDigits(decimals);
        formatter.setMaximumFractionDigits(decimals);
        return formatter.format(amount);
    }
}
