/*
 * Background task that sends one login-attempt request through the REST client, sleeping
 * Utils.RETRY_WAIT_TIME[i] seconds before attempt i. It stops at the first non-null reply and logs
 * the final outcome.
 */
package com.zenbevio.udp.sdk.internal.runnable;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.rest.LoginAttemptRequest;
import com.zenbevio.udp.sdk.rest.UnityChannelRestClient;

public class PostLoginRunnable implements Runnable {
    LoginAttemptRequest request;

    public PostLoginRunnable(LoginAttemptRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        for (int i = 0; i < Utils.RETRY_WAIT_TIME.length; i++) {
            try {
                Thread.sleep(Utils.RETRY_WAIT_TIME[i] * 1000);
                // A null reply is a failed attempt but, unlike an exception, logs nothing before
                // the next wait.
                if (UnityChannelRestClient.getInstance().loginAttempt(request) != null) {
                    Logger.logError("[PostLoginRunnable]Octopus LoginAttempt Succeed.");
                    return;
                }
            } catch (Exception e) {
                Logger.logError("[PostLoginRunnable]Exception: " + e.getMessage());
                continue;
            }
        }
        Logger.logError("[PostLoginRunnable]Octopus LoginAttempt Failed.");
    }
}
