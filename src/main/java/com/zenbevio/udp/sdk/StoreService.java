/*
 * Keeps the chosen store's service in one static field that init sets, and forwards every other
 * call through it. init must therefore run first; until then service is null and each forwarding
 * method would throw NullPointerException.
 */
package com.zenbevio.udp.sdk;

import android.app.Activity;

import com.zenbevio.udp.sdk.internal.Catalog;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.List;

/**
 * The SDK's start: the game initializes one store by its ChannelProvider name, then every call
 * goes on to that store's service. Results come back through the IStoreCallback given to init.
 */
public class StoreService {
    private static ChannelProviderService service;

    public static void init(Activity activity, String store, AppInfo appInfo, IStoreCallback callback) {
        // The store name must match a ChannelProvider name. This assignment happens before the
        // null check, so a failed init also replaces any service set by an earlier init with null.
        service = ChannelProvider.valueOf(store).getChannelProviderService();
        if (service == null) {
            callback.onInitFinished(ResultCode.SDK_INIT_ERROR, "Store " + store + " is not supported", "", "");
            return;
        }
        // Catalog receives the application context rather than the activity.
        Catalog catalog = new Catalog(store, activity.getApplicationContext(), appInfo);
        // The ChannelHandler carries the game's callback; init returns at once, and results arrive
        // later through that handler on the main thread.
        service.init(activity, appInfo, new ChannelHandler(service, appInfo, catalog, callback));
    }

    public static void purchase(Activity activity, PurchaseInfo purchaseInfo) {
        service.purchase(activity, purchaseInfo);
    }

    public static void queryInventory(String[] productIds) {
        service.queryInventory(productIds);
    }

    public static void consumePurchase(PurchaseInfo purchaseInfo) {
        service.consumePurchase(purchaseInfo);
    }

    public static void consumePurchases(List<PurchaseInfo> purchaseInfos) {
        service.consumePurchases(purchaseInfos);
    }

    public static void enableDebugLogging(boolean enabled) {
        service.enableDebugLogging(enabled);
    }
}
