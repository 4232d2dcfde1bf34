/*
 * STAND-IN for the GStore billing SDK (not the real SDK): only the members this project calls.
 * See GStorePurchasing for how it answers.
 */
package com.gstore.sdk;

public interface IGStorePurchaseCallback {
    void onBillingSupported();

    void onBillingNotSupported(String message);

    void onQueryInventorySucceeded(String message, IabResult result, Inventory inventory);

    void onQueryInventoryFailed(String message);

    void onPurchaseSucceeded(String message, IabResult result, Purchase info);

    void onPurchaseFailed(String message);

    void onConsumePurchaseSucceeded(String message, IabResult result, Purchase info);

    void onConsumePurchaseFailed(String message);
}
