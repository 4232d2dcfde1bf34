package com.zenbevio.udp.udpsandbox.rest.model;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Entity of a paid express-charge: the order's items with their order ids, and its total.
 */
public class PurchaseResponse extends BaseModel {
    private String cpOrderId;
    private OrderItem[] item;
    private String totalAmount;
    private String currency;
    private String developerPayload;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public OrderItem[] getItem() {
        return item;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
