/*
 * Background task that sends one order-creation request through the REST client, sleeping
 * Utils.RETRY_WAIT_TIME[i] seconds before attempt i. It stops at the first reply that carries an
 * id and logs the overall outcome.
 */
package com.zenbevio.udp.sdk.internal.runnable;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.rest.OrderAttempt;
import com.zenbevio.udp.sdk.rest.UnityChannelRestClient;

public class CreateOrderRunnable implements Runnable {
    OrderAttempt request;

    public CreateOrderRunnable(OrderAttempt orderRequest) {
        request = orderRequest;
    }

    @Override
    public void run() {
        for (int i = 0; i < Utils.RETRY_WAIT_TIME.length; ++ i) {
            try {
                // The wait comes before every attempt, including the first. An interrupt during
                // the sleep is caught below and only moves on to the next attempt.
                Thread.sleep(Utils.RETRY_WAIT_TIME[i] * 1000);
                OrderAttempt result = UnityChannelRestClient.getInstance().createOrder(request);
                // A null reply, or one without an id, counts as a failed attempt, the same as an
                // exception, but logs nothing.
                if (result != null && result.getId() != null) {
                    Logger.logError("[CreateOrderRunnable]Octopus Create Order Succeed.");
                    return;
                }
            } catch (Exception ex) {
                Logger.logError("[CreateOrderRunnable]Exception: " + ex.getMessage());
                // retry.
                continue;
            }
        }
        Logger.logError("[CreateOrderRunnable]Octopus Create Order Failed.");
    }
}
