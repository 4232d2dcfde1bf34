/*
 * STAND-IN for the CloudMoolah payment library (not the real library): only the members this
 * project calls. See CloudMoolahPurchasing for how it answers.
 */
package com.zenbevio.udp.cloudmoolah;

import java.util.List;

public interface CloudMoolahPurchasingListener {
    void onInitializeSuccess(String message);

    void onInitializeFailed(String message);

    void onGetProductSuccess(String message, List<MooProduct> products);

    void onGetProductFailed(String message);

    void onGetPurchaseSuccess(String message, List<MooPurchase> purchases);

    void onGetPurchaseFailed(String message);

    void onPurchaseSuccess(String message, MooPurchase purchase);

    void onPurchaseFailed(String message, MooPurchase purchase);
}
