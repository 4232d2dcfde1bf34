/*
 * Bridges the app's billing channel to the Amazon in-app purchasing service and reports every
 * outcome to a ChannelHandler as init, purchase, consume or inventory messages. init registers
 * this object as the store listener and asks for user data, so every store answer arrives later in
 * one of the on...Response methods. A query builds one shared InventoryInfo in stages: product
 * data is fetched group by group from the skuGroups queue, then purchase history is fetched page
 * by page. The inventory is sent only after the last page arrives. init must run first, since
 * every message goes to the handler it stores.
 */
package com.zenbevio.udp.sdk.provider.amazon;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class AmazonPurchasing implements PurchasingListener {
    private static final String CHANNEL = ChannelProvider.AMAZON.name();
    /**
     * Largest number of SKUs sent in one getProductData request; longer ID lists are split into
     * groups of this size.
     */
    private static final int BREAKUP_THRESHOLD = 100;
    private static AmazonPurchasing instance;

    /**
     * Groups still to be queried in the current inventory query; the head is the group whose
     * request is outstanding, and it is removed only after that request succeeds.
     */
    private Queue<Set<String>> skuGroups;
    /**
     * Filled across the product data and purchase updates callbacks, and replaced by each
     * queryInventory call.
     */
    private InventoryInfo inventoryInfo;
    private AmazonHelper helper = AmazonHelper.getInstance();
    private ChannelHandler handler;

    private AppInfo appInfo;
    private String userId;
    private String marketPlace;

    private AmazonPurchasing() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so
     * handler, queue and inventory state belong to every caller.
     */
    public static AmazonPurchasing getInstance() {
        if (instance == null) {
            instance = new AmazonPurchasing();
        }
        return instance;
    }

    /**
     * Rebuilds the store receipt from the purchase's stored data and acts by product type. Only
     * consumables are fulfilled and reported as consumed; subscriptions and entitlements get a
     * failed consume message instead.
     */
    private void doConsumePurchase(PurchaseInfo purchaseInfo) {
        Receipt receipt = helper.purchaseInfo2Purchase(purchaseInfo);
        switch(receipt.getProductType()) {
            case CONSUMABLE:
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                Utils.sendConsumeMessage(handler, CHANNEL,
                        ResultCode.SDK_CONSUME_PURCHASE_SUCCESS,
                        purchaseInfo.getStorePurchaseJsonString(), "");
                break;
            case SUBSCRIPTION:
            case ENTITLED:
                Utils.sendConsumeMessage(handler, CHANNEL,
                        ResultCode.SDK_CONSUME_PURCHASE_FAILED,
                        "", "This product is not consumable.");
                break;
        }
    }

    public void consumePurchase(PurchaseInfo purchaseInfo) {
        Logger.logWarn("Start consumption.");
        doConsumePurchase(purchaseInfo);
    }

    /**
     * Each purchase is handled on its own, so the handler receives one consume message per entry,
     * success or failure.
     */
    public void consumePurchase(List<PurchaseInfo> purchaseInfos) {
        Logger.logWarn("Start consumption.");
        for (PurchaseInfo purchaseInfo: purchaseInfos) {
            doConsumePurchase(purchaseInfo);
        }
    }

    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler) {
        this.appInfo = appInfo;
        this.handler = handler;
        PurchasingService.registerListener(activity, this);
        // Initialization finishes asynchronously: the init message is sent from
        // onUserDataResponse, not from here.
        PurchasingService.getUserData();
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        Logger.logDebug("onProductDataResponse, RequestId: " + response.getRequestId());
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                Logger.logInfo("Get productData succeeded.");
                Logger.logDebug("Returned products: " + response.getProductData());
                Logger.logDebug("Unavailable products: " + response.getUnavailableSkus());
                for (Product product: response.getProductData().values()) {
                    inventoryInfo.addProductInfo(helper.product2ProductInfo(handler, product));
                }
                // Drops the group just answered, so the head is again the next group to request.
                // Example: 250 IDs give groups of 100, 100 and 50, so this branch runs three times
                // before purchase history is requested.
                skuGroups.poll();
                if (skuGroups.isEmpty()) {
                    // Reset true asks the store for purchase history from the start rather than
                    // since the last call, so the inventory gets every owned purchase.
                    PurchasingService.getPurchaseUpdates(true);
                } else {
                    PurchasingService.getProductData(skuGroups.peek());
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Logger.logError("Get ProductData failed or not supported.");
                // A failure on any group ends the query: products already collected are not sent
                // and later groups are never requested.
                Utils.sendQueryInventoryMessage(handler, CHANNEL,
                        ResultCode.SDK_QUERY_INVENTORY_FAILED,
                        null,"Get ProductData failed or not supported.");
                break;
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        Logger.logDebug("onPurchaseResponse, RequestId: " + response.getRequestId());
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                Logger.logDebug("Purchase succeeds.");
                Receipt receipt = response.getReceipt();
                // Success is reported before fulfillment is notified, and every successful
                // purchase is fulfilled here whatever its product type.
                Utils.sendPurchaseMessage(handler, CHANNEL,
                        ResultCode.SDK_PURCHASE_SUCCESS,
                        helper.purchase2JsonString(receipt), "");
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                break;
            // Reported as a repeat, a code separate from failure, so callers can tell an owned
            // item from an error.
            case ALREADY_PURCHASED:
                Logger.logDebug("Purchase repeats.");
                Utils.sendPurchaseMessage(handler, CHANNEL,
                        ResultCode.SDK_PURCHASE_REPEAT,
                        "", "Product has already been purchased.");
                break;
            case INVALID_SKU:
                Logger.logDebug("Purchase failed due to invalid SKU.");
                Utils.sendPurchaseMessage(handler, CHANNEL,
                        ResultCode.SDK_PURCHASE_FAILED,
                        "", "Purchase failed due to invalid SKU.");
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Logger.logDebug("Purchase failed or not supported.");
                Utils.sendPurchaseMessage(handler, CHANNEL,
                        ResultCode.SDK_PURCHASE_FAILED,
                        "", "Purchase failed or not supported");
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        Logger.logDebug("onPurchaseUpdateResponse, RequestId: " + response.getRequestId());
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                Logger.logDebug("Get purchaseUpdates succeeded.");
                for (Receipt receipt: response.getReceipts()) {
                    // Consumable receipts are not fulfilled here; they are only added to inventoryInfo.
                    if (receipt.getProductType() != ProductType.CONSUMABLE) {
                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                    }
                    inventoryInfo.addPurchaseInfo(helper.purchase2PurchaseInfo(handler, receipt));
                }
                // When the store has more pages, false continues from the current page; receipts
                // keep accumulating in the same inventory until the last page triggers the success
                // message.
                if (response.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                } else {
                    Utils.sendQueryInventoryMessage(handler, CHANNEL,
                            ResultCode.SDK_QUERY_INVENTORY_SUCCESS,
                            inventoryInfo, "");
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Logger.logError("Get purchaseUpdates failed or not supported.");
                Utils.sendQueryInventoryMessage(handler, CHANNEL,
                        ResultCode.SDK_QUERY_INVENTORY_FAILED,
                        null,"Query inventory failed.");
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        Logger.logDebug("onUserDataResponse, RequestId: " + response.getRequestId());
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                // User ID and marketplace are kept, and the marketplace is also handed to the
                // helper for later conversions.
                userId = response.getUserData().getUserId();
                marketPlace = response.getUserData().getMarketplace();
                helper.setMarketPlace(marketPlace);
                Logger.logDebug("Request UserData succeed, userId: " + userId + ", marketPlace: " + marketPlace);
                // Init counts as successful only once user data has arrived, and the message
                // carries the store user ID.
                Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_SUCCESS, "",
                        userId, "");
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Logger.logInfo("Request UserData failed.");
                Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_ERROR,
                        "Request UserData failed or not supported", "", "");
                break;
        }
    }

    public void purchase(Activity activity, final PurchaseInfo purchaseInfo) {
        Logger.logInfo("Initiate Purchase Request");
        // Only the product ID reaches the store; the result comes back through onPurchaseResponse.
        PurchasingService.purchase(purchaseInfo.getProductId());
    }

    public void queryInventory(List<String> productIdList) {
        Logger.logInfo("Initiate queryInventory Request");
        // A fresh inventory per query, so products and purchases from an earlier query do not
        // carry over.
        inventoryInfo = new InventoryInfo();
        doGetProducts(productIdList);
    }

    /**
     * Splits the IDs into consecutive slices and turns each into a set, which drops duplicates
     * inside a slice. Only the first group is requested here; onProductDataResponse requests each
     * later one in turn.
     */
    private void doGetProducts(List<String> productIdList) {
        skuGroups = new LinkedList<>();
        int size = productIdList.size();
        for (int i = 0; i < size; i = i + BREAKUP_THRESHOLD) {
            // The end index is clamped to the size, so the last slice may be shorter: with size
            // 250 and i 200 the slice covers 200 to 250.
            List<String> group = productIdList.subList(i, Math.min(size, i + BREAKUP_THRESHOLD));
            HashSet<String> skuGroup = new HashSet<>(group);
            skuGroups.offer(skuGroup);
        }
        Logger.logDebug("Skus to be queried: " + skuGroups.peek());
        PurchasingService.getProductData(skuGroups.peek());
    }
}
