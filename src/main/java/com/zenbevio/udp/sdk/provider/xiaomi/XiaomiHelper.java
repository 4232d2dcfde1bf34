/*
 * Fills the channel helper interface for Xiaomi, where the store-specific purchase and product
 * types are the SDK's own PurchaseInfo and ProductInfo. Most conversions therefore return their
 * argument unchanged. Only the JSON conversions do any work, through PurchaseInfo's toJsonObject
 * and fromJsonObject.
 */
package com.zenbevio.udp.sdk.provider.xiaomi;

import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiHelper implements ChannelProviderHelper<PurchaseInfo, ProductInfo> {


    private static XiaomiHelper instance;

    private XiaomiHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static XiaomiHelper getInstance() {
        if (instance == null) {
            instance = new XiaomiHelper();
        }
        return instance;
    }

    @Override
    public PurchaseInfo jsonString2Purchase(String storePurchaseJsonString) {
        PurchaseInfo p = null;
        try {
            JSONObject json = new JSONObject(storePurchaseJsonString);
            p = PurchaseInfo.fromJsonObject(PurchaseInfo.class, json);
        } catch (JSONException e) {
            // unparsable JSON yields null
        }
        return p;
    }

    @Override
    public ProductInfo product2ProductInfo(ChannelHandler handler, ProductInfo storeSpecificProduct) {
        return storeSpecificProduct;
    }

    @Override
    public String purchase2JsonString(PurchaseInfo storePurchaseInfo) {
        // Pairs with jsonString2Purchase: the string built here is what that method parses back
        // into a PurchaseInfo.
        return storePurchaseInfo.toJsonObject().toString();
    }

    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, PurchaseInfo storeSpecificPurchase) {
        return storeSpecificPurchase;
    }

    @Override
    public PurchaseInfo purchaseInfo2Purchase(PurchaseInfo orderInfo) {
        return orderInfo;
    }

    /**
     * For Xiaomi nothing is added to the order check request.
     */
    @Override
    public void setOrderCheckRequest(PurchaseInfo storePurchaseInfo, OrderCheckRequest orderCheckRequest) {

    }
}
