/*
 * Converts between CloudMoolah's MooProduct and MooPurchase and the SDK's ProductInfo and
 * PurchaseInfo, and fills order check requests. The store purchase is kept inside PurchaseInfo as
 * its toString text, and purchaseInfo2Purchase parses it back into a MooPurchase through
 * jsonString2Purchase. This round trip works only while toString yields JSON that
 * MooPurchase.fromJsonObject can read. A parse failure gives null rather than an exception, and
 * setOrderCheckRequest checks for it.
 */
package com.zenbevio.udp.sdk.provider.cloudmoolah;

import com.zenbevio.udp.cloudmoolah.MooProduct;
import com.zenbevio.udp.cloudmoolah.MooPurchase;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudMoolahHelper implements ChannelProviderHelper<MooPurchase, MooProduct> {
    public static CloudMoolahHelper instance;

    private CloudMoolahHelper() {
    }

    public static CloudMoolahHelper getInstance() {
        if (instance == null) {
            instance = new CloudMoolahHelper();
        }
        return instance;
    }

    @Override
    public MooPurchase jsonString2Purchase(String purchaseString) {
        MooPurchase mooPurchase = null;
        try {
            mooPurchase = MooPurchase.fromJsonObject(MooPurchase.class, new JSONObject(purchaseString));
        } catch (JSONException e) {
            Logger.logError("Failed to Parse MooPurchase");
        }
        return mooPurchase;
    }

    @Override
    public ProductInfo product2ProductInfo(ChannelHandler handler, MooProduct product) {
        ProductInfo productInfo = new ProductInfo();
        productInfo.setProductId(product.getProductId())
                .setItemType(product.getItemType())
                .setDescription(product.getDescription())
                .setTitle(product.getTitle())
                .setCurrency(product.getCurrency())
                .setConsumable(product.isConsumable())
                .setPrice(product.getPrice())
                .setPriceAmountMicros(product.getPriceAmountMicros());
        return productInfo;
    }

    @Override
    public String purchase2JsonString(MooPurchase purchase) {
        return purchase.toString();
    }

    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, MooPurchase purchase) {
        // The full purchase text is stored as the store purchase JSON so that
        // purchaseInfo2Purchase can rebuild the MooPurchase later.
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setProductId(purchase.getProductId())
                .setItemType(purchase.getItemType())
                .setStore(purchase.getStore())
                .setGameOrderId(purchase.getGameOrderId())
                .setDeveloperPayload(purchase.getDeveloperPayload())
                .setStorePurchaseJsonString(purchase.toString());
        return purchaseInfo;
    }

    @Override
    public MooPurchase purchaseInfo2Purchase(PurchaseInfo purchaseInfo) {
        return jsonString2Purchase(purchaseInfo.getStorePurchaseJsonString());
    }

    @Override
    public void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest orderCheckRequest) {
        MooPurchase purchase = purchaseInfo2Purchase(purchaseInfo);
        if (purchase == null) {
            // The stored purchase cannot be read, so there is no check data to add.
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", purchase.getProductId());
            jsonObject.put("orderId", purchase.getOrderId());
            jsonObject.put("receipt", purchase.getReceipt());
        } catch (JSONException e) {
            // If a put fails, the fields added before it are still sent as check data.
            e.printStackTrace();
        }
        orderCheckRequest.setCheckData(jsonObject.toString());
    }

}
