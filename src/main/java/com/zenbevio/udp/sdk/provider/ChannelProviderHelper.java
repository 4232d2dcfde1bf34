/*
 * Contract for one store's conversions, typed by that store's own purchase and product classes. It
 * turns store purchases to and from JSON text and the SDK's PurchaseInfo, turns store products
 * into ProductInfo, and lets a store add its own data to an order check request.
 */
package com.zenbevio.udp.sdk.provider;

import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;

/*
 * The ChannelProviderHelper is responsible for providing conversion
 * functions across difference channels.
 */
public interface ChannelProviderHelper<Purchase, Product> {
    Purchase jsonString2Purchase(String purchaseJson);
    String purchase2JsonString(Purchase purchase);
    Purchase purchaseInfo2Purchase(PurchaseInfo info);
    PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, Purchase purchase);
    ProductInfo product2ProductInfo(ChannelHandler handler, Product product);
    /**
     * An implementation may leave the request untouched, as AmazonHelper does.
     */
    void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest request);
}
