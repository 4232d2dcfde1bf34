/*
 * Holds one purchase as a mutable record: the store's orderId and the game's cpOrderId, the
 * product, the amount, currency and price text, two payload strings, and a purchase token with its
 * signature. Every field is set and read through plain accessors that do no checking. Because the
 * class extends BaseModel, any serialization it provides covers exactly these fields.
 */
package com.zenbevio.udp.udpsandbox;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * A sandbox store purchase. Its toString() is the JSON that the SDK keeps and reads back.
 */
public class Purchase extends BaseModel {
    private String orderId;
    private String cpOrderId;
    private String productId;
    /**
     * totalAmount is a boxed Double and stays null until it is set. Unboxing getTotalAmount() into
     * a primitive double without a null check throws NullPointerException.
     */
    private Double totalAmount;
    private String currency;
    /**
     * price is kept as text beside the numeric totalAmount, and setting one does not update the
     * other.
     */
    private String price;
    /**
     * developerPayload and payload are independent fields. A value stored in one is never copied
     * to the other.
     */
    private String developerPayload;
    private String payload;
    /**
     * The token and the signature are stored as given, and nothing in this class verifies the
     * signature.
     */
    private String purchaseToken;
    private String signature;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
