/*
 * STAND-IN for the GStore billing SDK (not the real SDK): only the members this project calls.
 * See GStorePurchasing for how it answers.
 */
package com.gstore.sdk;

public class IabHelper {
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
