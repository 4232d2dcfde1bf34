/*
 * STAND-IN for the CloudMoolah payment library (not the real library): only the members this
 * project calls. See CloudMoolahPurchasing for how it answers.
 */
package com.zenbevio.udp.cloudmoolah;

public class MooProduct {
    private String productId;
    private String itemType;
    private String title;
    private String description;
    private String price;
    private long priceAmountMicros;
    private String currency;
    private boolean consumable;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /** Sets the price in micros and its text, e.g. 990000 and "USD" give "0.99 USD". */
    public void setPrice(long micros, String currencyCode) {
        priceAmountMicros = micros;
        currency = currencyCode;
        price = micros / 1E06 + " " + currencyCode;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }
}
