package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Body of the order check: the order's keys as getOrderByCpOrderId takes them, and checkData,
 * filled by the store's helper (setOrderCheckRequest).
 */
public class OrderCheckRequest extends BaseModel {
    private String cpOrderId;
    private String clientId;
    private String channelType;
    private String checkData;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getCheckData() {
        return checkData;
    }

    public void setCheckData(String checkData) {
        this.checkData = checkData;
    }
}
