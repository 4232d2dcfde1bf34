/*
 * Turns CloudMoolah listener events into ChannelHandler messages for init, purchase and inventory
 * queries. An inventory query takes two steps: onGetProductSuccess builds a new InventoryInfo from
 * the store's products and sends it. onGetPurchaseSuccess then adds store purchases that match
 * orders in the LocalPurchaseCache to that same inventory and sends it again. The
 * updatingInventory flag is shared by the query callbacks and is cleared by each of them.
 */
package com.zenbevio.udp.sdk.provider.cloudmoolah;

import com.zenbevio.udp.cloudmoolah.CloudMoolahPurchasingListener;
import com.zenbevio.udp.cloudmoolah.MooProduct;
import com.zenbevio.udp.cloudmoolah.MooPurchase;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.LocalPurchaseCache;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

import java.util.List;

public class CloudMoolahCallback implements CloudMoolahPurchasingListener {
    private static final String CHANNEL = ChannelProvider.CLOUDMOOLAH.name();

    private ChannelHandler handler;
    private CloudMoolahHelper helper;
    private InventoryInfo inventory;
    /**
     * Guards onGetProductSuccess: a product list becomes a new inventory only while this is false,
     * and every query callback sets it back to false.
     */
    private boolean updatingInventory = false;

    public CloudMoolahCallback(ChannelHandler handler) {
        this.handler = handler;
        this.helper = CloudMoolahHelper.getInstance();
    }

    @Override
    public void onGetProductFailed(String message) {
        Utils.sendQueryInventoryMessage(handler, CHANNEL,
                ResultCode.SDK_QUERY_INVENTORY_FAILED,
                null, message);
        updatingInventory = false;
    }

    @Override
    public void onGetProductSuccess(String message, List<MooProduct> products) {
        if (!updatingInventory) {
            inventory = new InventoryInfo();
            updatingInventory = true;
            if (products != null) {
                for (MooProduct mooProduct : products) {
                    inventory.addProductInfo(helper.product2ProductInfo(handler, mooProduct));
                }
            }
            Utils.sendQueryInventoryMessage(handler, CHANNEL,
                    ResultCode.SDK_QUERY_INVENTORY_SUCCESS,
                    inventory, message);
            updatingInventory = false;
        }
    }

    @Override
    public void onGetPurchaseFailed(String message) {
        Utils.sendQueryInventoryMessage(handler, CHANNEL,
                ResultCode.SDK_QUERY_INVENTORY_FAILED,
                null, message);
        updatingInventory = false;
    }

    @Override
    public void onGetPurchaseSuccess(String message, List<MooPurchase> purchases) {
        LocalPurchaseCache cache = LocalPurchaseCache.getInstance();
        for (PurchaseInfo purchaseInfo: cache.getAllPurchases()) {
            boolean processed = false;
            for (MooPurchase mooPurchase: purchases) {
                if (purchaseInfo.getGameOrderId().equals(mooPurchase.getGameOrderId())) {
                    // Every store purchase with a matching order ID is added, so duplicates in the
                    // store list give duplicate entries.
                    inventory.addPurchaseInfo(helper.purchase2PurchaseInfo(handler, mooPurchase));
                    processed = true;
                }
            }
            // Cached purchases with no store match are dropped, so later queries no longer look
            // for them.
            if (!processed) {
                cache.removePurchase(purchaseInfo);
            }
        }
        updatingInventory = false;
        Utils.sendQueryInventoryMessage(handler, CHANNEL,
                ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventory, message);
    }

    @Override
    public void onInitializeFailed(String message) {
        Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_ERROR, message, "", "");
    }

    @Override
    public void onInitializeSuccess(String message) {
        Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_SUCCESS, message, "", "");
    }

    @Override
    public void onPurchaseFailed(String message, MooPurchase mooPurchase) {
        // A null purchase is sent as an empty string, so failures without purchase data still
        // reach the handler.
        String purchaseString = mooPurchase == null ? "" : mooPurchase.toString();
        Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_FAILED, purchaseString, message);
    }

    @Override
    public void onPurchaseSuccess(String message, MooPurchase mooPurchase) {
        String purchaseString = mooPurchase == null ? "" : mooPurchase.toString();
        Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_SUCCESS, purchaseString, message);
    }
}
