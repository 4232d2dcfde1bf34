package com.zenbevio.udp.sdk.common;

import java.util.Currency;
import java.util.Locale;

/**
 * Maps a store's country (ISO 3166 alpha-2, e.g. "US") to the currency used there (ISO 4217,
 * e.g. "USD").
 */
public class CurrencyMapper {

    /**
     * Returns "" for null, an unknown country, or a country without a currency of its own.
     */
    public static String MapISO3166Alpha2ToISO4217OrEmpty(String countryCode) {
        if (countryCode == null || countryCode.length() != 2) {
            return "";
        }
        try {
            Currency currency = Currency.getInstance(new Locale("", countryCode.toUpperCase(Locale.ROOT)));
            return currency == null ? "" : currency.getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
