/*
 * STAND-IN for the GStore billing SDK (not the real SDK): only the members this project calls.
 * See GStorePurchasing for how it answers.
 */
package com.gstore.sdk;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFailure() {
        return response != 0;
    }
}
