/*
 * Background task that posts one init request through the REST client, sleeping
 * Utils.RETRY_WAIT_TIME[i] seconds before attempt i. Any call that returns without throwing counts
 * as success. Every exception, including an interrupt during the sleep, is logged and leads to the
 * next attempt.
 */
package com.zenbevio.udp.sdk.internal.runnable;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.rest.PostInitRequest;
import com.zenbevio.udp.sdk.rest.UnityChannelRestClient;

public class PostInitRunnable implements Runnable {
    private PostInitRequest request;

    public PostInitRunnable(PostInitRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        for (int i = 0; i < Utils.RETRY_WAIT_TIME.length; i++) {
            try {
                Thread.sleep(Utils.RETRY_WAIT_TIME[i] * 1000);
                UnityChannelRestClient.getInstance().InitAttempt(request);
                Logger.logError("[PostInitRunnable]PostInit Succeed.");
                return;
            } catch (Exception e) {
                Logger.logError("[PostInitRunnable]Exception: " + e.getMessage());
                continue;
            }
        }
        Logger.logError("[PostInitRunnable]PostLoginInit Failed.");
    }
}
