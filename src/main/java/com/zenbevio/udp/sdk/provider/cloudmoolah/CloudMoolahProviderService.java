/*
 * Serves as the CloudMoolah ChannelProviderService that the SDK calls for init, purchase, consume
 * and inventory queries. init reads the app ID and hash key from the Android metadata and starts
 * the CloudMoolah purchasing singleton with a CloudMoolahCallback. Results then flow through that
 * callback to the handler. init must come before purchase or queryInventory, since it sets both
 * the handler and the purchasing object. Purchases are recorded in the shared LocalPurchaseCache
 * so that later inventory queries can match them.
 */
package com.zenbevio.udp.sdk.provider.cloudmoolah;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.zenbevio.udp.cloudmoolah.CloudMoolahPurchasing;
import com.zenbevio.udp.cloudmoolah.CloudMoolahPurchasingListener;
import com.zenbevio.udp.cloudmoolah.MooProduct;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.LocalPurchaseCache;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.ArrayList;
import java.util.List;

public class CloudMoolahProviderService implements ChannelProviderService {
    private CloudMoolahPurchasing purchasing;
    private CloudMoolahHelper helper = CloudMoolahHelper.getInstance();
    private ChannelHandler handler;
    private LocalPurchaseCache purchaseCache = LocalPurchaseCache.getInstance();

    @Override
    public void consumePurchase(PurchaseInfo purchaseInfo) {
        Utils.sendConsumeMessage(handler, ChannelProvider.CLOUDMOOLAH.name(),
                ResultCode.SDK_CONSUME_PURCHASE_SUCCESS,
                purchaseInfo.getStorePurchaseJsonString(), "");
    }

    @Override
    public void consumePurchases(List<PurchaseInfo> purchaseInfoList) {
        for (PurchaseInfo purchaseInfo: purchaseInfoList) {
            consumePurchase(purchaseInfo);
        }
    }

    @Override
    public void enableDebugLogging(boolean enable) {
        Logger.enableDebugLog(enable);
    }

    @Override
    public void enableDebugLogging(boolean enable, String tag) {
        Logger.enableDebugLog(enable, tag);
    }

    @Override
    public ChannelProviderHelper getHelper() {
        return helper;
    }

    @Override
    public String getProviderName() {
        return ChannelProvider.CLOUDMOOLAH.name();
    }

    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler) {
        this.handler = handler;
        CloudMoolahPurchasingListener listener = new CloudMoolahCallback(handler);
        try {
            // Missing metadata throws NameNotFoundException, which skips the store init below.
            String appId = Utils.getAndroidMetadata(activity, "appId");
            String hashKey = Utils.getAndroidMetadata(activity, "hashKey");
            purchasing = CloudMoolahPurchasing.getInstance();
            purchasing.init(activity, appId, hashKey, Utils.getIMEI(activity), listener);
        } catch (PackageManager.NameNotFoundException e) {
            final String errorMsg = "Cannot appId or hashKey for CloudMoolah to initialize";
            Logger.logError(errorMsg);
            // Reporting through the listener sends the same init-error message a store-side
            // failure would.
            listener.onInitializeFailed(errorMsg);
        }
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo) {
        // Cached before the flow starts so that CloudMoolahCallback's purchase reconciliation can
        // match this order by its game order ID.
        purchaseCache.addPurchase(purchaseInfo);
        purchasing.launchPurchasingFlow(activity, purchaseInfo.getProductId(),
                purchaseInfo.getGameOrderId(), purchaseInfo.getDeveloperPayload());
    }

    @Override
    public void queryInventory(String[] productIds) {
        List<MooProduct> moolahList = new ArrayList<>();
        for (String productId: productIds) {
            MooProduct mooProduct = new MooProduct();
            mooProduct.setProductId(productId);
            ProductInfo productInfo = handler.getCatalog().get(productId);
            if (productInfo != null) {
                mooProduct.setConsumable(productInfo.isConsumable());
                mooProduct.setItemType(productInfo.getItemType());
                moolahList.add(mooProduct);
            }
        }
        // Results arrive asynchronously through CloudMoolahCallback's product callbacks.
        purchasing.getProducts(moolahList);
    }
}
