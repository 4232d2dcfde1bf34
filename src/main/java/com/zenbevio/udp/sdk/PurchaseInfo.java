/*
 * Holds one purchase as seven String fields with chaining setters. Because it extends BaseModel,
 * each field is written by toJsonObject and toFormString under its own name, and read back by
 * fromJsonObject. Null fields are left out of both outputs. fromJsonObject builds it through the
 * implicit no-argument constructor, so adding a constructor with parameters also requires keeping
 * a no-argument one.
 */
package com.zenbevio.udp.sdk;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * A purchase as the game sees it. storePurchaseJsonString keeps the store's own purchase, which
 * the store's helper reads back when the purchase is consumed.
 */
public class PurchaseInfo extends BaseModel {
    /**
     * The field names are the JSON and form keys BaseModel uses, so renaming a field changes the
     * key it is written under and stops older JSON from filling it.
     */
    private String productId;
    private String itemType;
    private String store;
    private String gameOrderId;
    private String developerPayload;
    private String orderQueryToken;
    /**
     * fromJsonObject accepts this key either as a string or as a nested JSON object, because
     * BaseModel stores an object found at a String field as its JSON text.
     */
    private String storePurchaseJsonString;

    public String getProductId() {
        return productId;
    }

    public PurchaseInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getItemType() {
        return itemType;
    }

    public PurchaseInfo setItemType(String itemType) {
        this.itemType = itemType;
        return this;
    }

    public String getStore() {
        return store;
    }

    public PurchaseInfo setStore(String store) {
        this.store = store;
        return this;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public PurchaseInfo setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
        return this;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public PurchaseInfo setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
        return this;
    }

    public String getOrderQueryToken() {
        return orderQueryToken;
    }

    public PurchaseInfo setOrderQueryToken(String orderQueryToken) {
        this.orderQueryToken = orderQueryToken;
        return this;
    }

    public String getStorePurchaseJsonString() {
        return storePurchaseJsonString;
    }

    public PurchaseInfo setStorePurchaseJsonString(String storePurchaseJsonString) {
        this.storePurchaseJsonString = storePurchaseJsonString;
        return this;
    }
}
