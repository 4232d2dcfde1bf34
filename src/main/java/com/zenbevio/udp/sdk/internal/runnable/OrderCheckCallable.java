/*
 * Runs one order-check request through the REST client as a Callable. It yields true when the call
 * returns without throwing and false when it throws. The call's own return value is ignored.
 */
package com.zenbevio.udp.sdk.internal.runnable;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.UnityChannelRestClient;

import java.util.concurrent.Callable;

public class OrderCheckCallable implements Callable<Boolean> {
    private OrderCheckRequest request;

    public OrderCheckCallable(OrderCheckRequest request) {
        this.request = request;
    }

    @Override
    public Boolean call() {
        try {
            UnityChannelRestClient.getInstance().orderCheck(request);
        } catch(Exception ex) {
            Logger.logDebug(ex.getMessage());
            return false;
        }
        return true;
    }
}
