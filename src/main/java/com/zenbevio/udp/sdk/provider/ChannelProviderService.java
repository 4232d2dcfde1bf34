package com.zenbevio.udp.sdk.provider;

import android.app.Activity;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;

import java.util.List;

/*
 * The channelProviderService is the entry point of each channel provider.
 * It manages the lifecycle of the channel provider.
 *
 * 1.Initialization - init
 * 2.Query inventory - queryInventory
 * 3.Purchase - purchase
 * 4.Consume purchase - consumePurchase
 */

public interface ChannelProviderService {
    /*
     * Initialize the in-app purchase applications store
     */
    void init(Activity activity, AppInfo appInfo, ChannelHandler channelHandler);

    /* Provide a list of product slugs to query for inventories of
     * the corresponding products.
     */
    void queryInventory(String[] productIds);

    /* Start the purchase flow.
     */
    void purchase(Activity activity, PurchaseInfo pi);

    /*
     * Consume the given in-app item.
     */
    void consumePurchase(PurchaseInfo purchase);

    /*
     * Consume all given in-app item.
     */
    void consumePurchases(List<PurchaseInfo> purchases);

    /*
     * Provides a channel specific helper class which performs various
     * conversions.
     */
    ChannelProviderHelper getHelper();

    /*
     * The provider name
     */
    String getProviderName();

    /*
     * Enable debug logging
     */
    void enableDebugLogging(boolean enabled);

    /*
     * Enable debug logging with custom log tag
     */
    void enableDebugLogging(boolean enabled, String tag);
}
