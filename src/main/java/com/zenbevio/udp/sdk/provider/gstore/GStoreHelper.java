/*
 * Converts between the GStore SDK's Purchase and SkuDetails objects and this SDK's PurchaseInfo
 * and ProductInfo, and checks purchase signatures. A Purchase is turned into a JSON string holding
 * its item type, original JSON and signature, and jsonString2Purchase parses that string back.
 * purchase2PurchaseInfo stores the string inside the PurchaseInfo, so purchaseInfo2Purchase can
 * rebuild the Purchase later, for example when consuming it. The provider service and the purchase
 * callback share one instance through getInstance.
 */
package com.zenbevio.udp.sdk.provider.gstore;

import com.gstore.sdk.Purchase;
import com.gstore.sdk.SkuDetails;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.OrderQueryToken;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import org.json.JSONException;
import org.json.JSONObject;

public class GStoreHelper implements ChannelProviderHelper<Purchase, SkuDetails> {
    private static final String ORIGINAL_JSON = "originalJson";
    private static final String SIGNATURE = "signature";
    private static final String ITEM_TYPE = "itemType";
    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static GStoreHelper instance = null;

    private GStoreHelper() {
    }

    public static GStoreHelper getInstance() {
        if (instance == null) {
            instance = new GStoreHelper();
        }
        return instance;
    }

    /**
     * Returns null when the RSA signature over the purchase's original JSON verifies against the
     * key, and a failure message otherwise. Crypto exceptions are turned into short messages
     * instead of being thrown, so callers only need to treat any non-null result as a failed
     * check.
     */
    public static String verifyGStorePurchaseSignature(Purchase purchase, String rsaPublicKey) {
        String errMessage = null;
        try {
            if (!Utils.verifyRsa(purchase.getOriginalJson(), purchase.getSignature(), rsaPublicKey)) {
                errMessage = "Signature verification failed for purchase: " + purchase.getOriginalJson();
            }
        } catch (NoSuchAlgorithmException e) {
            errMessage = "No such algorithm";
        } catch (InvalidKeySpecException e) {
            errMessage = "Invalid keyspec";
        } catch (InvalidKeyException e) {
            errMessage = "Invalid key";
        } catch (SignatureException e) {
            errMessage = "Invalid signature";
        }

        return errMessage;
    }

    @Override
    public Purchase jsonString2Purchase(String jsonStr) {
        // Stays null if the text is not valid JSON or lacks any of the three keys, because
        // getString throws JSONException for a missing key. The error is logged and null is
        // returned rather than thrown.
        Purchase purchase = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String itemType = jsonObject.getString(ITEM_TYPE);
            String signature = jsonObject.getString(SIGNATURE);
            String originalJson = jsonObject.getString(ORIGINAL_JSON);
            purchase = new Purchase(itemType, originalJson, signature);
        } catch (JSONException e) {
            Logger.logError("Cannot parse JSON, message: " + e.getMessage());
        }

        return purchase;
    }

    @Override
    public ProductInfo product2ProductInfo(ChannelHandler handler, SkuDetails skuDetails) {
        ProductInfo productInfo = new ProductInfo();
        productInfo
                .setItemType(skuDetails.getItemType())
                .setCurrency(skuDetails.getPriceCurrencyCode())
                .setDescription(skuDetails.getDescription())
                .setPrice(skuDetails.getPrice())
                .setProductId(handler.getItemSlug(skuDetails.getSku()))
                .setTitle(skuDetails.getTitle())
                .setPriceAmountMicros(skuDetails.getPriceAmountMicros());
        return productInfo;
    }

    @Override
    public String purchase2JsonString(Purchase purchase) {
        String itemType = purchase.getItemType();
        String signature = purchase.getSignature();
        String originalJson = purchase.getOriginalJson();

        // These keys match the ones jsonString2Purchase reads, so the output parses back into a
        // Purchase with the same item type, original JSON and signature. Developer payload and
        // game order id are not included, so a rebuilt Purchase is created from these three values
        // only.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ITEM_TYPE, itemType);
            jsonObject.put(ORIGINAL_JSON, originalJson);
            jsonObject.put(SIGNATURE, signature);
        } catch (JSONException e) {
            Logger.logError("Cannot parse JSON, message: " + e.getMessage());
        }

        return jsonObject.toString();
    }

    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, Purchase purchase) {
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setItemType(purchase.getItemType());
        // The serialized form is kept so purchaseInfo2Purchase can recreate the store Purchase
        // from this PurchaseInfo.
        purchaseInfo.setStorePurchaseJsonString(this.purchase2JsonString(purchase));
        purchaseInfo.setStore(ChannelProvider.GSTORE.name());
        purchaseInfo.setDeveloperPayload(purchase.getDeveloperPayload());
        purchaseInfo.setGameOrderId(purchase.getCpOrderId());
        purchaseInfo.setProductId(handler.getItemSlug(purchase.getSku()));
        // The query token is built from the raw channel SKU and the channel name, while productId
        // above uses the mapped slug.
        OrderQueryToken orderQueryToken = new OrderQueryToken();
        orderQueryToken.setChannelProductId(purchase.getSku());
        orderQueryToken.setChannelType(ChannelProvider.GSTORE.name());
        purchaseInfo.setOrderQueryToken(orderQueryToken.genOrderQueryToken());
        return purchaseInfo;
    }

    @Override
    public Purchase purchaseInfo2Purchase(PurchaseInfo purchaseInfo) {
        return jsonString2Purchase(purchaseInfo.getStorePurchaseJsonString());
    }

    /**
     * Does nothing for this channel, so the request is left exactly as passed in.
     */
    @Override
    public void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest orderCheckRequest) {
    }

}
