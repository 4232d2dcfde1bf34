/*
 * Receives GStore SDK events and turns each into a result-coded message sent to the ChannelHandler
 * through the Utils send methods. A purchase is signature-checked against the app's RSA public key
 * before success is reported. An inventory result is converted into one InventoryInfo: every
 * SkuDetails becomes a ProductInfo, and every purchase whose signature passes becomes a
 * PurchaseInfo.
 */
package com.zenbevio.udp.sdk.provider.gstore;

import android.app.Activity;

import com.gstore.sdk.IGStorePurchaseCallback;
import com.gstore.sdk.IabResult;
import com.gstore.sdk.Inventory;
import com.gstore.sdk.Purchase;
import com.gstore.sdk.SkuDetails;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

import java.util.Map;

public class GStorePurchaseCallback implements IGStorePurchaseCallback {
    private final static String CHANNEL_NAME = ChannelProvider.GSTORE.name();

    private GStoreHelper helper;

    private Activity activity;
    private ChannelHandler handler;
    private AppInfo appInfo;

    public GStorePurchaseCallback(ChannelHandler handler, AppInfo appInfo, Activity activity) {
        this.helper = GStoreHelper.getInstance();
        this.handler = handler;
        this.activity = activity;
        this.appInfo = appInfo;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onBillingNotSupported(String message) {
        Logger.logError(String.format("%s is not supported on your phone: %s", CHANNEL_NAME, message));
        // A null message is replaced with an empty string before it is sent.
        Utils.sendInitMessage(handler, CHANNEL_NAME, ResultCode.SDK_INIT_ERROR, message == null ? "" : message, "", "");
    }

    @Override
    public void onBillingSupported() {
        Logger.logDebug("[GStore] onBillingSupported");
        Utils.sendInitMessage(handler, CHANNEL_NAME, ResultCode.SDK_INIT_SUCCESS, "", "", "");
    }

    @Override
    public void onConsumePurchaseFailed(String message) {
        Logger.logInfo("[GStore] onConsumePurchaseFailed");
        // No purchase string is available on failure, so null is sent with the SDK message as the
        // error.
        Utils.sendConsumeMessage(handler, CHANNEL_NAME, ResultCode.SDK_CONSUME_PURCHASE_FAILED, null, message);
    }

    @Override
    public void onConsumePurchaseSucceeded(String message, IabResult result, Purchase info) {
        Logger.logInfo("[GStore] onConsumePurchaseSucceeded");
        String purchaseJsonStr = helper.purchase2JsonString(info);
        Utils.sendConsumeMessage(handler, CHANNEL_NAME, ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, purchaseJsonStr, null);
    }

    @Override
    public void onPurchaseFailed(String message) {
        Logger.logInfo("[GStore] on Purchase Failed");
        Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_FAILED, null, message);
    }

    @Override
    public void onPurchaseSucceeded(String message, IabResult result, Purchase info) {
        Logger.logDebug("[GStore] onPurchaseSucceeded");
        // The signature is checked before the response code, so a bad signature is reported as a
        // failure even when the response is 0.
        String errorMessage = GStoreHelper.verifyGStorePurchaseSignature(info, appInfo.getRSAPublicKey());

        if (errorMessage != null) {
            Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_FAILED, null, errorMessage);
        } else {
            // Response 0 sends success with the serialized purchase, 1 sends cancel, and any other
            // value, such as 3, sends failure with the result's message.
            switch (result.getResponse()) {
                case 0:
                    Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_SUCCESS, helper.purchase2JsonString(info), null);
                    break;
                case 1:
                    Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_CANCEL, null, result.getMessage());
                    break;
                default:
                    Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_FAILED, null, result.getMessage());
                    break;
            }
        }
    }

    @Override
    public void onQueryInventoryFailed(String message) {
        Logger.logDebug("[GStore] onQueryInventoryFailed: " + message);
        Utils.sendQueryInventoryMessage(handler, CHANNEL_NAME, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, message);
    }

    @Override
    public void onQueryInventorySucceeded(String message, IabResult result, Inventory inventory) {
        Logger.logDebug("[GStore] onQueryInventorySucceeded: " + message);
        InventoryInfo udpInventory = new InventoryInfo();
        Map<String, SkuDetails> skuMap = inventory.getSkuMap();
        Map<String, Purchase> purchaseMap = inventory.getPurchaseMap();

        // Each SKU entry yields one ProductInfo; the map keys are not used.
        for (Map.Entry<String, SkuDetails> skuEntry : skuMap.entrySet()) {
            SkuDetails details = skuEntry.getValue();
            udpInventory.addProductInfo(helper.product2ProductInfo(handler, details));
        }

        for (Map.Entry<String, Purchase> purchaseEntry : purchaseMap.entrySet()) {
            Purchase p = purchaseEntry.getValue();
            // A purchase that fails verification is logged and skipped, and the remaining
            // purchases are still added. The query is still reported as successful even if some
            // purchases were dropped.
            String errorMessage = GStoreHelper.verifyGStorePurchaseSignature(p, appInfo.getRSAPublicKey());

            if (errorMessage != null) {
                Logger.logError(errorMessage);
                continue;
            }

            udpInventory.addPurchaseInfo(helper.purchase2PurchaseInfo(handler, p));
        }
        Utils.sendQueryInventoryMessage(handler, CHANNEL_NAME, ResultCode.SDK_QUERY_INVENTORY_SUCCESS, udpInventory, message);
    }

}
