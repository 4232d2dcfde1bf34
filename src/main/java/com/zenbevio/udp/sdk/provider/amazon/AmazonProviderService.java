/*
 * Amazon channel entry point that hands every purchasing call to the AmazonPurchasing object
 * obtained in init. getHelper returns the shared AmazonHelper, and the logging switches go
 * straight to Logger. init must run before queryInventory, purchase or either consume method,
 * because amazonPurchasing stays null until then and those calls would throw NullPointerException.
 */
package com.zenbevio.udp.sdk.provider.amazon;

import android.app.Activity;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.Arrays;
import java.util.List;

public class AmazonProviderService implements ChannelProviderService {
    /**
     * Enum constant name "AMAZON", the same value AmazonHelper writes as the store, not the
     * display name "AmazonApps".
     */
    private final static String CHANNEL = ChannelProvider.AMAZON.name();
    private AmazonPurchasing amazonPurchasing;
    /**
     * Assigned at construction, so getHelper works even before init.
     */
    private AmazonHelper helper = AmazonHelper.getInstance();

    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler channelHandler) {
        Logger.logInfo("Start initialization");
        this.amazonPurchasing = AmazonPurchasing.getInstance();
        this.amazonPurchasing.init(activity, appInfo, channelHandler);
    }

    @Override
    public void queryInventory(String[] productIds) {
        // Arrays.asList wraps the array as a fixed-size list view; a null array throws
        // NullPointerException.
        amazonPurchasing.queryInventory(Arrays.asList(productIds));
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo) {
        Logger.logInfo("Purchase procedure for productID: " + purchaseInfo.getProductId() + " begins.");
        this.amazonPurchasing.purchase(activity, purchaseInfo);
    }

    @Override
    public void consumePurchase(PurchaseInfo purchase) {
        this.amazonPurchasing.consumePurchase(purchase);
    }

    @Override
    public void consumePurchases(List<PurchaseInfo> purchases) {
        // The whole list goes to the list-taking consumePurchase overload on AmazonPurchasing.
        this.amazonPurchasing.consumePurchase(purchases);
    }

    @Override
    public ChannelProviderHelper getHelper() {
        return helper;
    }

    @Override
    public String getProviderName() {
        return CHANNEL;
    }

    @Override
    public void enableDebugLogging(boolean enabled) {
        Logger.enableDebugLog(enabled);
    }

    @Override
    public void enableDebugLogging(boolean enabled, String tag) {
        Logger.enableDebugLog(enabled, tag);
    }
}
