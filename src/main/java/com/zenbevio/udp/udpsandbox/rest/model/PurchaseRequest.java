/*
 * Builds a write-only request body: a game order id, a developer payload and the order lines, set
 * through setters with no getters. setOrderItems keeps the caller's array itself, so later edits
 * to that array show up in this request.
 */
package com.zenbevio.udp.udpsandbox.rest.model;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Body of the express-charge call.
 */
public class PurchaseRequest extends BaseModel {
    private String cpOrderId;
    private String developerPayload;
    private OrderItem[] orderItems;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setOrderItems(OrderItem[] orderItems) {
        this.orderItems = orderItems;
    }
}
