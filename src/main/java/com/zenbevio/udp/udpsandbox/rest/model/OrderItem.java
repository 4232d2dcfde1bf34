/*
 * Describes one order line. The caller sets the item slug, master item slug, quantity and client
 * id through setters. orderId has a getter but no setter, so code here cannot set it, and it stays
 * null unless it is filled from a response.
 */
package com.zenbevio.udp.udpsandbox.rest.model;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * One line of an order: sent with the purchase request, and answered with its order id.
 */
public class OrderItem extends BaseModel {
    private String itemSlug;
    private String masterItemSlug;
    /**
     * setQuantity takes an int and autoboxes it, so once set the value is never null. If the
     * setter is never called, it stays null.
     */
    private Integer quantity;
    private String clientId;
    private String orderId;

    public String getItemSlug() {
        return itemSlug;
    }

    public void setItemSlug(String itemSlug) {
        this.itemSlug = itemSlug;
    }

    public void setMasterItemSlug(String masterItemSlug) {
        this.masterItemSlug = masterItemSlug;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getOrderId() {
        return orderId;
    }
}
