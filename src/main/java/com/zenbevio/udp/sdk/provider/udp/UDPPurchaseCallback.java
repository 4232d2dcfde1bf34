/*
 * Turns sandbox purchasing events into SDK messages for the channel handler, each tagged with the
 * channel name UDP and a ResultCode. Purchase and consume results carry the purchase as JSON from
 * UDPHelper. Inventory is built in two steps that must run in order. onGetProductsSucceeded starts
 * a new InventoryInfo with the products and calls getPurchases. onGetPurchaseSucceeded then adds
 * the purchases to that same object and sends a single success message. A failure at either step
 * sends a failed query with a null inventory.
 */
package com.zenbevio.udp.sdk.provider.udp;

import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.udpsandbox.IUDPPurchaseCallback;
import com.zenbevio.udp.udpsandbox.Product;
import com.zenbevio.udp.udpsandbox.Purchase;
import com.zenbevio.udp.udpsandbox.UDPPurchasing;

import java.util.List;

public class UDPPurchaseCallback implements IUDPPurchaseCallback {
    private static String CHANNEL_NAME = ChannelProvider.UDP.name();
    UDPPurchasing udpPurchasing;
    UDPHelper helper;
    ChannelHandler handler;

    /**
     * Holds the partial inventory between the products step and the purchases step; it is replaced
     * on each products success and stays null until the first one.
     */
    InventoryInfo inventoryInfo;

    public UDPPurchaseCallback(ChannelHandler channelHandler) {
        udpPurchasing = UDPPurchasing.getInstance();
        helper = UDPHelper.getInstance();
        handler = channelHandler;
    }

    @Override
    public void onConsumeFailed(String message, Purchase purchase) {
        Logger.logInfo("[UDP] onConsumeFailed");
        // The failed purchase is sent as JSON together with the sandbox's message, so the receiver
        // can tell which purchase could not be consumed.
        Utils.sendConsumeMessage(handler, CHANNEL_NAME, ResultCode.SDK_CONSUME_PURCHASE_FAILED, helper.purchase2JsonString(purchase), message);
    }

    @Override
    public void onConsumeSucceeded(Purchase purchase) {
        Logger.logInfo("[UDP] onConsumeSucceeded");
        // Success sends an empty message string, while a failure passes on the sandbox's message.
        Utils.sendConsumeMessage(handler, CHANNEL_NAME, ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, helper.purchase2JsonString(purchase), "");
    }

    @Override
    public void onGetProductsFailed(String message) {
        Logger.logInfo("[UDP] onGetProductsFailed");
        // Products and purchases failures send the same failed result code, so the receiver cannot
        // tell which step failed apart from the message text.
        Utils.sendQueryInventoryMessage(handler, CHANNEL_NAME, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, message);
    }

    @Override
    public void onGetProductsSucceeded(List<Product> products) {
        Logger.logInfo("[UDP] onGetProductsSucceeded");
        this.inventoryInfo = new InventoryInfo();
        for (Product p : products) {
            inventoryInfo.addProductInfo(helper.product2ProductInfo(handler, p));
        }
        // No message is sent here; the inventory result goes out only once the purchases arrive.
        udpPurchasing.getPurchases();
    }

    @Override
    public void onGetPurchaseFailed(String message) {
        Logger.logInfo("[UDP] onGetPurchaseFailed");
        Utils.sendQueryInventoryMessage(handler, CHANNEL_NAME, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, message);
    }

    @Override
    public void onGetPurchaseSucceeded(List<Purchase> purchases) {
        Logger.logInfo("[UDP] onGetPurchaseSucceeded");
        // Each purchase is converted along with its order query token and JSON string, then added
        // to the inventory started in onGetProductsSucceeded.
        for (Purchase p : purchases) {
            inventoryInfo.addPurchaseInfo(helper.purchase2PurchaseInfo(handler, p));
        }
        Utils.sendQueryInventoryMessage(handler, CHANNEL_NAME, ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventoryInfo, "");
    }

    @Override
    public void onInitFailed(String message) {
        Logger.logInfo("[UDP] Initialization failed: " + message);
        // For init errors the message takes the slot after the result code and both id slots stay
        // empty; on success that slot is empty instead.
        Utils.sendInitMessage(handler, CHANNEL_NAME, ResultCode.SDK_INIT_ERROR, message,"", "");
    }

    @Override
    public void onInitSucceeded(String playerId) {
        Logger.logInfo("[UDP] onInitSucceeded");
        // The player id goes in the slot that Xiaomi fills with the user id; the last slot stays empty.
        Utils.sendInitMessage(handler, CHANNEL_NAME, ResultCode.SDK_INIT_SUCCESS, "",playerId, "");
    }

    @Override
    public void onPurchaseFailed(String message, Purchase purchase) {
        Logger.logInfo("[UDP] onPurchaseFailed");
        // The purchase JSON and the sandbox's message travel together, and the success path below
        // sends an empty message instead.
        Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_FAILED,helper.purchase2JsonString(purchase),
                message);
    }

    @Override
    public void onPurchaseSucceeded(Purchase purchase) {
        Logger.logInfo("[UDP] onPurchaseSucceeded");
        Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_SUCCESS,helper.purchase2JsonString(purchase),
                "");
    }
}
