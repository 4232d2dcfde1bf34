package com.zenbevio.udp.udpsandbox.rest.model;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Body of the consume call: which order's item to mark consumed.
 */
public class ConsumeRequest extends BaseModel {
    private String orderId;
    private String productId;

    public ConsumeRequest(String orderId, String productId) {
        this.orderId = orderId;
        this.productId = productId;
    }
}
