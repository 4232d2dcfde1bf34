/*
 * Receives results from the purchasing service, with one success and one failure method for each
 * operation: init, getting products, purchase, getting purchases and consume. Purchase and consume
 * failures also carry the Purchase involved.
 */
package com.zenbevio.udp.udpsandbox;

import java.util.List;

public interface IUDPPurchaseCallback {

    void onGetProductsFailed(String errMsg);

    void onGetProductsSucceeded(List<Product> products);

    void onPurchaseFailed(String errMsg, Purchase purchase);

    void onPurchaseSucceeded(Purchase purchase);

    void onGetPurchaseFailed(String errMsg);

    void onInitSucceeded(String playerId);

    void onInitFailed(String msg);

    void onGetPurchaseSucceeded(List<Purchase> purchases);

    void onConsumeSucceeded(Purchase purchase);

    void onConsumeFailed(String errMsg, Purchase purchase);


}
