/*
 * Implements the channel provider for GStore by forwarding calls to the GStorePurchasing
 * singleton. init must run first: it validates AppInfo, obtains the singleton and registers a
 * GStorePurchaseCallback, and the consume, logging and inventory methods use gStorePurchasing,
 * which stays null until then. Results of consuming, purchasing and querying arrive asynchronously
 * through that callback, not as return values. A purchase is started by opening
 * GStorePurchaseActivity with the order details as intent extras.
 */
package com.zenbevio.udp.sdk.provider.gstore;

import android.app.Activity;
import android.content.Intent;

import com.gstore.sdk.GStorePurchasing;
import com.gstore.sdk.IabHelper;
import com.gstore.sdk.Purchase;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.ArrayList;
import java.util.List;

public class GStoreProviderService implements ChannelProviderService {

    GStoreHelper helper = GStoreHelper.getInstance();
    private GStorePurchasing gStorePurchasing;

    @Override
    public void consumePurchase(PurchaseInfo purchaseInfo) {
        // The Purchase is rebuilt from the stored JSON. If that JSON cannot be parsed, the helper
        // returns null and null is what gets consumed.
        gStorePurchasing.consumeProduct(helper.purchaseInfo2Purchase(purchaseInfo));
    }

    @Override
    public void consumePurchases(List<PurchaseInfo> purchaseInfoList) {
        List<Purchase> purchases = new ArrayList<>();
        // Purchases are converted in list order and consumed together in one SDK call.
        for (PurchaseInfo purchaseInfo : purchaseInfoList) {
            purchases.add(helper.purchaseInfo2Purchase(purchaseInfo));
        }
        gStorePurchasing.consumeProducts(purchases);
    }

    @Override
    public void enableDebugLogging(boolean enable) {
        gStorePurchasing.enableDebugLogging(enable);
    }

    @Override
    public void enableDebugLogging(boolean enable, String debugTag) {
        gStorePurchasing.enableDebugLogging(enable, debugTag);
    }

    @Override
    public ChannelProviderHelper getHelper() {
        return helper;
    }

    @Override
    public String getProviderName() {
        return ChannelProvider.GSTORE.name();
    }

    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler) {
        // Validation runs before the singleton is fetched, so an invalid AppInfo throws
        // IllegalArgumentException and leaves gStorePurchasing unset.
        checkAppInfo(appInfo);
        gStorePurchasing = GStorePurchasing.instance();
        gStorePurchasing.init(
                activity,
                appInfo.getRSAPublicKey(),
                new GStorePurchaseCallback(handler, appInfo, activity));
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo) {
        // These extra names must match the keys GStorePurchaseActivity.onCreate reads.
        Intent intent = new Intent(activity, GStorePurchaseActivity.class);
        intent.putExtra("sku", purchaseInfo.getProductId());
        intent.putExtra("developerPayload", purchaseInfo.getDeveloperPayload());
        intent.putExtra("cpOrderId", purchaseInfo.getGameOrderId());
        activity.startActivity(intent);
    }

    @Override
    public void queryInventory(String[] skus) {
        // A null or empty array queries without a SKU list. Only the SKU-list variant declares the
        // in-progress exception; here that exception is only logged.
        if (skus == null || skus.length == 0) {
            gStorePurchasing.queryInventory();
        } else {
            try {
                gStorePurchasing.queryInventory(skus);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Logger.logError("[GSTORE]Unable to queryInventory, " + e.getMessage());
            }
        }
    }

    private void checkAppInfo(AppInfo appInfo) {
        if (appInfo == null) {
            throw new IllegalArgumentException("AppInfo should not be empty");
        }

        // Both null and the empty string are rejected; a value made only of spaces passes.
        if (appInfo.getClientId() == null || appInfo.getClientId().equals("")) {
            throw new IllegalArgumentException("ClientId should not be empty");
        }

        if (appInfo.getClientSecret() == null || appInfo.getClientSecret().equals("")) {
            throw new IllegalArgumentException("ClientSecret should not be empty");
        }
    }

}
