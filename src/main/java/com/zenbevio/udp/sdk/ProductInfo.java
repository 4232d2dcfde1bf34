/*
 * Holds one product's fields for the game, with a getter and a chaining setter for each; every
 * setter returns this, so a product is built in one expression, e.g. new
 * ProductInfo().setProductId(id).setTitle(t). No setter checks or converts its value, and no field
 * is derived from another.
 */
package com.zenbevio.udp.sdk;

/**
 * A product as the game sees it, whatever store it came from.
 */
public class ProductInfo {
    private String productId;
    private String itemType;
    private String title;
    private String description;
    /**
     * The price text and priceAmountMicros are stored separately and neither is computed from the
     * other, so whoever builds a product sets both to keep them consistent.
     */
    private String price;
    private long priceAmountMicros;
    private String currency;
    /**
     * Stays false, the default for a boolean field, unless setConsumable(true) is called.
     */
    private boolean consumable;

    public String getProductId() {
        return productId;
    }

    public ProductInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getItemType() {
        return itemType;
    }

    public ProductInfo setItemType(String itemType) {
        this.itemType = itemType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ProductInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ProductInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public ProductInfo setPrice(String price) {
        this.price = price;
        return this;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public ProductInfo setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public ProductInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public ProductInfo setConsumable(boolean consumable) {
        this.consumable = consumable;
        return this;
    }
}
