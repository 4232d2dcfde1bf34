/*
 * Holds one product as a plain mutable record: two identifiers, a type, display text, price data,
 * a currency and a consumable flag. Every field has a getter and a setter and none checks its
 * input. Any field never set stays null, zero or false.
 */
package com.zenbevio.udp.udpsandbox;

/**
 * A sandbox store product, built from a store item by Utils.item2Product.
 */
public class Product {
    private String productId;
    /**
     * id and productId are separate fields, and setting one never fills the other.
     */
    private String id;
    private String type;
    private String title;
    private String description;
    /**
     * The display price is a string and priceAmountMicros is a separate long. Nothing here keeps
     * the two in step, so whoever builds the product must set both.
     */
    private String price;
    private long priceAmountMicros;
    private String currency;
    /**
     * This flag defaults to false, so a Product built without setConsumable reports isConsumable()
     * as false.
     */
    private boolean consumable;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }
}
