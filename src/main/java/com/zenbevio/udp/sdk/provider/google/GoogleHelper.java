/*
 * Converts between the Google billing types (Purchase, SkuDetails) and the SDK's PurchaseInfo and
 * ProductInfo, and serializes a Purchase to JSON as its original JSON plus signature.
 * purchase2JsonString and jsonString2Purchase use the same two keys, so a purchase stored in
 * PurchaseInfo can be rebuilt later through purchaseInfo2Purchase. setOrderCheckRequest relies on
 * that rebuild to fill server check data. One lazily created instance is shared by the callback
 * and the service.
 */
package com.zenbevio.udp.sdk.provider.google;

import com.zenbevio.udp.google.Purchase;
import com.zenbevio.udp.google.SkuDetails;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.OrderQueryToken;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleHelper implements ChannelProviderHelper<Purchase, SkuDetails> {
  /**
   * These keys are written by purchase2JsonString and read by jsonString2Purchase, so both must
   * stay in step for stored purchases to round-trip.
   */
  private static final String ORIGIN_JSON_STRING = "originalJson";
  private static final String SIGNATURE_STRING = "signature";

  private static GoogleHelper instance;

  private GoogleHelper() {}

  /**
   * Creates the instance on the first call and returns that same object afterwards.
   */
  public static GoogleHelper getInstance() {
    if (instance == null) {
      instance = new GoogleHelper();
    }
    return instance;
  }

  @Override
  public Purchase jsonString2Purchase(String jsonString) {
    // Returns null when jsonString is not a JSON object; absent keys do not fail, because
    // optString gives its default instead of throwing. The item type is always set to "inapp"
    // whatever the input held.
    Purchase purchase = null;
    try {
      JSONObject obj = new JSONObject(jsonString);
      String originalJson = obj.optString(ORIGIN_JSON_STRING);
      String signature = obj.optString(SIGNATURE_STRING);
      purchase = new Purchase("inapp", originalJson, signature);
    } catch (JSONException e) {
      Logger.logError("Cannot parse PurchaseInfo" + e.getMessage());
    }
    return purchase;
  }

  @Override
  public ProductInfo product2ProductInfo(ChannelHandler channelHandler, SkuDetails product) {
    ProductInfo productInfo = new ProductInfo();
    // The store SKU is mapped through getItemSlug, and that mapped ID is also the catalog key used
    // below.
    productInfo.setProductId(channelHandler.getItemSlug(product.getSku()));
    productInfo.setCurrency(product.getPriceCurrencyCode());
    productInfo.setDescription(product.getDescription());
    productInfo.setItemType(product.getType());
    productInfo.setPrice(product.getPrice());
    productInfo.setPriceAmountMicros(product.getPriceAmountMicros());
    productInfo.setTitle(product.getTitle());
    // The consumable flag comes only from the handler's catalog; with no catalog entry for the ID
    // it keeps ProductInfo's default.
    ProductInfo data  = channelHandler.getCatalog().get(productInfo.getProductId());
    if(data != null) {
		productInfo.setConsumable(data.isConsumable());
	}
    return productInfo;
  }

  @Override
  public String purchase2JsonString(Purchase purchase) {
    // Returns null if building the JSON fails.
    JSONObject obj = new JSONObject();
    String jsonString = null;
    try {
      obj.put(SIGNATURE_STRING, purchase.getSignature());
      obj.put(ORIGIN_JSON_STRING, purchase.getOriginalJson());
      jsonString = obj.toString();
    } catch (JSONException e) {
      Logger.logError("Cannot parse Google Purchase to Json");
    }
    return jsonString;
  }

  @Override
  public PurchaseInfo purchase2PurchaseInfo(ChannelHandler channelHandler, Purchase purchase) {
    PurchaseInfo purchaseInfo = new PurchaseInfo();
    purchaseInfo.setStorePurchaseJsonString(this.purchase2JsonString(purchase));
    purchaseInfo.setStore(ChannelProvider.GOOGLE.name());
    // The same getItemSlug mapping as product2ProductInfo, so purchases and products share one ID
    // space.
    purchaseInfo.setProductId(channelHandler.getItemSlug(purchase.getSku()));

    OrderQueryToken orderQueryToken = new OrderQueryToken();
    // The query token is built from the mapped product ID and the Google channel name.
    orderQueryToken.setChannelProductId(purchaseInfo.getProductId());
    orderQueryToken.setChannelType(ChannelProvider.GOOGLE.name());
    purchaseInfo.setOrderQueryToken(orderQueryToken.genOrderQueryToken());

    // The payload must be a JSON object; cpOrderId becomes the game order ID. If parsing fails,
    // neither the game order ID nor the payload is set, yet the PurchaseInfo is still returned.
    String developerPayload = purchase.getDeveloperPayload();
    try {
      JSONObject obj = new JSONObject(developerPayload);
      purchaseInfo.setGameOrderId(obj.optString("cpOrderId"));
      purchaseInfo.setDeveloperPayload(developerPayload);
    } catch (JSONException e) {
      Logger.logError("Cannot parse Google Purchase to Json");
    }

    return purchaseInfo;
  }

  @Override
  public Purchase purchaseInfo2Purchase(PurchaseInfo purchaseInfo) {
    // Depends on the store JSON string written by purchase2PurchaseInfo; yields null when that
    // string cannot be parsed.
    return this.jsonString2Purchase(purchaseInfo.getStorePurchaseJsonString());
  }

  @Override
  public void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest orderCheckRequest) {
    Purchase purchase = this.purchaseInfo2Purchase(purchaseInfo);
    if (purchase == null) {
      // The stored purchase cannot be read, so there is no check data to add.
      return;
    }
    JSONObject obj = new JSONObject();
    try {
      // RESPONSE_CODE is always 0 here, paired with the purchase's original JSON and signature.
      obj.put("RESPONSE_CODE", 0);
      obj.put("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
      obj.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
    } catch (JSONException e) {
      Logger.logError("Assemble orderCheckRequest JSON error: " + e.getMessage());
    }

    // Runs even after a JSONException, so the check data can hold only the keys put before the
    // failure.
    orderCheckRequest.setCheckData(obj.toString());
  }
}
