package com.zenbevio.udp.sdk.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.IStoreCallback;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

/**
 * Receives every store's results on the main thread and turns each message into one call of the
 * game's callback. A purchase's store JSON becomes a PurchaseInfo through the store's helper.
 */
public class ChannelHandler extends Handler {
    private final ChannelProviderService service;
    private final AppInfo appInfo;
    private final Catalog catalog;
    private final IStoreCallback callback;

    public ChannelHandler(ChannelProviderService service, AppInfo appInfo, Catalog catalog, IStoreCallback callback) {
        super(Looper.getMainLooper());
        this.service = service;
        this.appInfo = appInfo;
        this.catalog = catalog;
        this.callback = callback;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    /**
     * The product id for a store SKU; product ids go to the stores unchanged, so it is the SKU.
     */
    public String getItemSlug(String sku) {
        return sku;
    }

    @SuppressWarnings("unchecked")
    private PurchaseInfo toPurchaseInfo(String purchaseJson) {
        if (Utils.isEmptyString(purchaseJson)) {
            return null;
        }
        ChannelProviderHelper helper = service.getHelper();
        Object purchase = helper.jsonString2Purchase(purchaseJson);
        return purchase == null ? null : helper.purchase2PurchaseInfo(this, purchase);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        String message = data.getString(Utils.KEY_MESSAGE);
        switch (msg.what) {
            case ChannelAction.INIT_ACTION:
                callback.onInitFinished(msg.arg1, message, data.getString(Utils.KEY_USER_ID),
                        data.getString(Utils.KEY_SESSION_ID));
                break;
            case ChannelAction.PURCHASE_ACTION:
                callback.onPurchaseFinished(msg.arg1, toPurchaseInfo(data.getString(Utils.KEY_PURCHASE)), message);
                break;
            case ChannelAction.PURCHASE_CONSUME_ACTION:
                callback.onPurchaseConsumeFinished(msg.arg1, toPurchaseInfo(data.getString(Utils.KEY_PURCHASE)), message);
                break;
            case ChannelAction.QUERY_INVENTORY_ACTION:
                callback.onQueryInventoryFinished(msg.arg1, (InventoryInfo) msg.obj, message);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
