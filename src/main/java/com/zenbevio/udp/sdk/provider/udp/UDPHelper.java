/*
 * Converts between the UDP sandbox's Purchase and Product types and the SDK's own PurchaseInfo and
 * ProductInfo, and between a Purchase and its JSON string. A purchase goes out as a PurchaseInfo
 * that carries its JSON text. It comes back through purchaseInfo2Purchase, which parses that text
 * again. The round trip therefore relies on Purchase.toString producing JSON that
 * Purchase.fromJsonObject accepts. The other classes share one instance, obtained from
 * getInstance.
 */
package com.zenbevio.udp.sdk.provider.udp;

import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.OrderQueryToken;
import com.zenbevio.udp.udpsandbox.Product;
import com.zenbevio.udp.udpsandbox.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class UDPHelper implements ChannelProviderHelper<Purchase, Product> {

    private static UDPHelper instance;

    private UDPHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UDPHelper getInstance() {
        if (instance == null) {
            instance = new UDPHelper();
        }
        return instance;
    }

    @Override
    public Purchase jsonString2Purchase(String storePurchaseJsonString) {
        Purchase p = null;
        // On a JSONException the error is logged and null is returned, so every caller of this
        // method and of purchaseInfo2Purchase can receive a null Purchase.
        try {
            JSONObject json = new JSONObject(storePurchaseJsonString);
            p = Purchase.fromJsonObject(Purchase.class, json);
        } catch (JSONException je) {
            Logger.logError("Error on parsing storeJsonString");
        }
        return p;
    }

    @Override
    public ProductInfo product2ProductInfo(ChannelHandler handler, Product storeSpecificProduct) {
        ProductInfo p = new ProductInfo();
        p.setTitle(storeSpecificProduct.getTitle());
        p.setConsumable(storeSpecificProduct.isConsumable());
        p.setProductId(storeSpecificProduct.getProductId());
        p.setPrice(storeSpecificProduct.getPrice());
        p.setDescription(storeSpecificProduct.getDescription());
        p.setCurrency(storeSpecificProduct.getCurrency());
        p.setPriceAmountMicros(storeSpecificProduct.getPriceAmountMicros());
        // The product's type string becomes the SDK item type; the handler argument is not used
        // here.
        p.setItemType(storeSpecificProduct.getType());
        return p;
    }

    @Override
    public String purchase2JsonString(Purchase storeSpecificPurchase) {
        // The JSON string is whatever Purchase.toString yields, and jsonString2Purchase parses
        // that same text back.
        return storeSpecificPurchase.toString();
    }

    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, Purchase storeSpecificPurchase) {
        PurchaseInfo p = new PurchaseInfo();

        // The order query token is built from the channel product id and the channel name UDP,
        // then encoded by genOrderQueryToken.
        OrderQueryToken token = new OrderQueryToken();
        token.setChannelProductId(storeSpecificPurchase.getProductId());
        token.setChannelType(ChannelProvider.UDP.name());
        p.setOrderQueryToken(token.genOrderQueryToken());
        p.setStore(ChannelProvider.UDP.name());
        // The sandbox's CP order id becomes the game order id, which is the value
        // UDPProviderService.purchase passes in as the second argument.
        p.setGameOrderId(storeSpecificPurchase.getCpOrderId());
        p.setDeveloperPayload(storeSpecificPurchase.getDeveloperPayload());
        p.setProductId(storeSpecificPurchase.getProductId());
        // Storing the full JSON here is what lets purchaseInfo2Purchase rebuild the Purchase
        // later.
        p.setStorePurchaseJsonString(this.purchase2JsonString(storeSpecificPurchase));
        return p;
    }

    @Override
    public Purchase purchaseInfo2Purchase(PurchaseInfo storePurchaseInfo) {
        // Returns null when the stored JSON string cannot be parsed.
        return this.jsonString2Purchase(storePurchaseInfo.getStorePurchaseJsonString());
    }

    /**
     * For UDP nothing is added to the order check request.
     */
    @Override
    public void setOrderCheckRequest(PurchaseInfo storePurchaseInfo, OrderCheckRequest orderCheckRequest) {

    }
}
