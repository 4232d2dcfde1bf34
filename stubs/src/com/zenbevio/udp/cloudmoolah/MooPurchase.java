/*
 * STAND-IN for the CloudMoolah payment library (not the real library): only the members this
 * project calls. See CloudMoolahPurchasing for how it answers.
 */
package com.zenbevio.udp.cloudmoolah;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

public class MooPurchase extends BaseModel {
    private String orderId;
    private String productId;
    private String itemType;
    private String store;
    private String gameOrderId;
    private String developerPayload;
    private String receipt;

    public MooPurchase() {
    }

    public MooPurchase(String orderId, String productId, String itemType, String gameOrderId, String developerPayload,
                       String receipt) {
        this.orderId = orderId;
        this.productId = productId;
        this.itemType = itemType;
        this.store = "CLOUDMOOLAH";
        this.gameOrderId = gameOrderId;
        this.developerPayload = developerPayload;
        this.receipt = receipt;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getStore() {
        return store;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getReceipt() {
        return receipt;
    }
}
