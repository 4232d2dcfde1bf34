/*
 * STAND-IN for the Google Play billing client library (not the real library): only the members this
 * project calls. See GooglePurchasing for how it answers.
 */
package com.zenbevio.udp.google;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final String title;
    private final String description;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public SkuDetails(String sku, String type, String title, String description, long priceAmountMicros,
                      String priceCurrencyCode) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.description = description;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        // Builds the price from micros, so 990000 with USD gives "0.99 USD"; the billing library
        // returns the store's formatted price string instead.
        return priceAmountMicros / 1E06 + " " + priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
