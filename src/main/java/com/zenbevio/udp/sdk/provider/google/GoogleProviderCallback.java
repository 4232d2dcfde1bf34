/*
 * Receives the results of Google billing setup, purchase, consume and inventory queries, and turns
 * each into an SDK message to the ChannelHandler tagged with the Google channel. Purchases are
 * serialized with the shared GoogleHelper before being sent. Purchase and inventory results check
 * each purchase's RSA signature against the public key in the handler's AppInfo before reporting
 * it as valid. Every callback sends exactly one message, except the multi-consume callback, which
 * sends one per purchase and result pair.
 */
package com.zenbevio.udp.sdk.provider.google;

import com.zenbevio.udp.google.IabHelper;
import com.zenbevio.udp.google.IabResult;
import com.zenbevio.udp.google.Inventory;
import com.zenbevio.udp.google.Purchase;
import com.zenbevio.udp.google.SkuDetails;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.List;

class GoogleProviderCallback implements
    IabHelper.OnConsumeFinishedListener,
    IabHelper.OnConsumeMultiFinishedListener,
    IabHelper.OnIabPurchaseFinishedListener,
    IabHelper.OnIabSetupFinishedListener,
    IabHelper.QueryInventoryFinishedListener {

  /**
   * Channel tag attached to every message sent from this class.
   */
  private static final String CHANNEL = ChannelProvider.GOOGLE.name();
  private ChannelHandler handler;
  private GoogleHelper googleHelper = GoogleHelper.getInstance();

  public GoogleProviderCallback(ChannelHandler channelHandler) {
    handler = channelHandler;
  }

  @Override
  public void onConsumeFinished(Purchase purchase, IabResult result) {
    Logger.logDebug("Consumption finished. Purchase: " + purchase + ", result: " + result);
    // Success needs both a successful result and a non-null purchase; a failure message carries no
    // purchase JSON, only the result text.
    if (result.isSuccess() && purchase != null) {
      Logger.logDebug("Consumption succeeded.");
      Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_SUCCESS,
          googleHelper.purchase2JsonString(purchase), "");
    } else {
      Logger.logDebug("Error while consuming: " + result);
      Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_FAILED, null, result.getMessage());
    }
  }

  @Override
  public void onConsumeMultiFinished(List<Purchase> consumedPurchases, List<IabResult> purchasesResult) {
    // Purchases and results are paired by position and the loop stops at the shorter list, so
    // extra entries in either list produce no message.
    Iterator<Purchase> it = consumedPurchases.iterator();
    Iterator<IabResult> r_it = purchasesResult.iterator();
    while (it.hasNext() && r_it.hasNext()) {
      Purchase purchase = it.next();
      IabResult result = r_it.next();
      Logger.logDebug("Consumption finished. Purchase: " + purchase + ", result: " + result);
      if (result.isSuccess() && purchase != null) {
        Logger.logDebug("Consumption succeeded.");
        Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_SUCCESS,
            googleHelper.purchase2JsonString(purchase), "");
      } else {
        Logger.logDebug("Error while consuming: " + result);
        Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_FAILED, null, result.getMessage());
      }
    }
  }

  @Override
  public void onIabPurchaseFinished(IabResult result, Purchase info) {
    if (result.isSuccess() && info != null) {
      try {
        // verifyRsa reports a mismatch by throwing GeneralSecurityException.
        Utils.verifyRsa(info.getOriginalJson(), info.getSignature(), handler.getAppInfo().getRSAPublicKey());
      } catch (GeneralSecurityException gse) {
        Logger.logError("Failed to verify signature for purchase " + info.getSku());
        // Unlike a store failure, a signature failure still sends the purchase JSON, with the
        // exception text as the message.
        Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_FAILED,
            googleHelper.purchase2JsonString(info), gse.getMessage());
        return;
      }

      Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_SUCCESS,
          googleHelper.purchase2JsonString(info), "");
    } else {
      // Only response -1005 maps to SDK_PURCHASE_CANCEL; every other unsuccessful response, or a
      // null purchase, maps to SDK_PURCHASE_FAILED.
      int responseCode = result.getResponse();
      int resultCode = ResultCode.SDK_PURCHASE_FAILED;
      if (responseCode == -1005) {
        resultCode = ResultCode.SDK_PURCHASE_CANCEL;//user canceled
      }
      Utils.sendPurchaseMessage(handler, CHANNEL, resultCode, null, result.getMessage());
    }
  }

  @Override
  public void onIabSetupFinished(IabResult result) {
    Logger.logInfo("Setup finished.");
    // Only the result code differs between the branches; the three string arguments are empty in
    // both.
    if (result.isFailure()) {
      Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_ERROR, "", "", "");
    } else {
      Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_SUCCESS, "", "", "");
    }
  }

  @Override
  public void onQueryInventoryFinished(IabResult result, Inventory inv) {
    if(result.isSuccess() && inv != null) {
      InventoryInfo inventoryInfo = new InventoryInfo();

      List<SkuDetails> skuDetailsList = inv.getAllSkus();
      for (SkuDetails skuDetails : skuDetailsList) {
        // Each SKU goes through product2ProductInfo, which reads the handler's catalog for the
        // consumable flag.
        inventoryInfo.addProductInfo(googleHelper.product2ProductInfo(handler, skuDetails));
      }

      List<Purchase> purchases = inv.getAllPurchases();
      for (Purchase purchase : purchases) {
        try {
          // A purchase whose signature fails is left out, yet the query still reports success:
          // with three purchases and one bad signature, the inventory holds two purchase entries
          // and SDK_QUERY_INVENTORY_SUCCESS is sent.
          Utils.verifyRsa(purchase.getOriginalJson(), purchase.getSignature(), handler.getAppInfo().getRSAPublicKey());
          inventoryInfo.addPurchaseInfo(googleHelper.purchase2PurchaseInfo(handler, purchase));
        } catch (GeneralSecurityException e) {
          Logger.logError("Failed to verify signature for purchase " + purchase.getSku());
          // skip
        }
      }

      Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventoryInfo, "");
    } else {
      // A failed query sends no inventory, only the result message.
      Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, result.getMessage());
    }
  }
}
