/*
 * Defines the purchasing operations. init takes the context, app info and callback. Every method
 * returns void, so results have no return value to come back through.
 */
package com.zenbevio.udp.udpsandbox;

import android.content.Context;

public interface IUDPPurchasingService {


    void getProducts(String[] productIds);

    void purchase(String productId, String cpOrderId, String developerPayload);

    void init(Context context, AppInfo appInfo, IUDPPurchaseCallback callback);

    void getPurchases();

    void getPurchaseHistory();

    void consumePurchase(Purchase purchase);

}
