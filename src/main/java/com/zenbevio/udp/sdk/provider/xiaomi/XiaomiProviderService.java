package com.zenbevio.udp.sdk.provider.xiaomi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;
import com.xiaomi.game.plugin.stat.MiGamePluginStat;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;

/**
 * Xiaomi channel. handler is set only in init, so consume, purchase and queryInventory need init
 * first.
 */
public class XiaomiProviderService implements ChannelProviderService {
    private final String CHANNEL = ChannelProvider.XIAOMI.name();

    private XiaomiHelper helper;
    private XiaomiProviderLoginCallback xiaomiProviderLoginCallback;
    private ChannelHandler handler;

    public XiaomiProviderService()
    {
        helper = XiaomiHelper.getInstance();
    }

    private void login(Activity activity)
    {
        // 登陆。
        Logger.logDebug("[Xiaomi]Login begin");
        Logger.logDebug("[Xiaomi]Login ActivityInfo: " + activity.toString());

        // Login goes through the callback built in init, which also sends the init result.
        MiCommplatform.getInstance().miLogin(activity, xiaomiProviderLoginCallback);

    }

    /**
     * Sends consume completion message to C#, with consume result in the message.
     * @param purchaseInfo : purchase info to be consumed
     */
    @Override
    public void consumePurchase(PurchaseInfo purchaseInfo) {
        // Nothing is sent to Xiaomi; success is always reported with the purchase's own JSON.
        Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_SUCCESS,
                purchaseInfo.toJsonObject().toString(), "");
    }

    /**
     * Same as consumePurchase, for each purchase in the list.
     * @param purchaseInfos : list of PurchaseInfo
     */
    @Override
    public void consumePurchases(List<PurchaseInfo> purchaseInfos) {
        for (PurchaseInfo purchaseInfo: purchaseInfos) {
            // Sends one success message per purchase. An empty list sends nothing.
            Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_SUCCESS,
                    purchaseInfo.toJsonObject().toString(), "");
        }
    }

    @Override
    public void enableDebugLogging(boolean enableFlag) {
        Logger.enableDebugLog(enableFlag);
    }

    @Override
    public void enableDebugLogging(boolean enableFlag, String tag) {
        Logger.enableDebugLog(enableFlag, tag);
    }

    @Override
    public ChannelProviderHelper getHelper() {
        return helper;
    }

    @Override
    public String getProviderName() {
        return ChannelProvider.XIAOMI.name();
    }

    /**
     * Call Init of the specific channel and provide the C# handler.
     * @param appInfo : AppInfo object to initialize
     * @param handler : sdk c# callback handler
     */
    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler) {
        this.handler = handler;
        xiaomiProviderLoginCallback = new XiaomiProviderLoginCallback(handler);

        Logger.logInfo("[Xiaomi]Init begin");

        MiAppInfo miAppInfo = new MiAppInfo();

        try{
            // Both values come from the app's Android metadata entries "appId" and "appKey".
            miAppInfo.setAppId(Utils.getAndroidMetadata(activity, "appId"));
            miAppInfo.setAppKey(Utils.getAndroidMetadata(activity, "appKey"));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("Cannot get appId and appKey for Xiaomi to initialize");
            // Returns without Init or login; the init error goes to the handler.
            Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_ERROR,
                    "Cannot get appId and appKey for Xiaomi to initialize", "", "");
            return;
        }

        miAppInfo.setAppType(MiAppType.offline);
        // Must be set before MiCommplatform.Init below.
        MiGamePluginStat.setCheckInitEnv(false);
        MiCommplatform.Init(activity, miAppInfo);
        // Login needs Init to have run first. The init result is sent later by
        // XiaomiProviderLoginCallback.
        login(activity);
    }

    /**
     * Initiate the purchase request and register the callback. Call Xiaomi's implementation.
     * @param activity : current activity to call the purchase request (for Unity, it is usually the main activity)
     * @param purchaseInfo : the information of the product to be purchased
     */
    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo) {
        // Captures the request so the result message can echo its JSON.
        final XiaomiProviderPurchaseCallback callback = new XiaomiProviderPurchaseCallback(handler, purchaseInfo);
        Logger.logDebug("[Xiaomi]Purchase productId: " + purchaseInfo.getProductId());

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(purchaseInfo.getGameOrderId());
        miBuyInfo.setProductCode(purchaseInfo.getProductId());

        miBuyInfo.setCpUserInfo(purchaseInfo.getDeveloperPayload());
        // Each purchase buys exactly one unit of the product.
        miBuyInfo.setCount(1);

        try {
            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, callback);
        }catch(RemoteException re) {
            Logger.logError("[Xiaomi]Purchase failed: " + re.getMessage());
            Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_FAILED,
                    purchaseInfo.toJsonObject().toString(), re.getMessage());
        }
    }

    /**
     * For xiaomi, we don't support get purchase, so we return the catalog's products and an empty purchase list
     * @param productIds : the SKUs
     */
    @Override
    public void queryInventory(String[] productIds) {
        Logger.logInfo("[Xiaomi]Doesn't support queryInventory. The inventory is retrieved from UDP and no purchase returned.");

        InventoryInfo inventoryInfo = new InventoryInfo();

        // The requested ids are not used. Every product in the handler's catalog is
        // returned.
        List<ProductInfo> catalogProducts = handler.getCatalog().getProductList();
        if (catalogProducts == null) {
            // No catalog has been fetched yet (no network, or the store server failed).
            Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED,
                    null, "The catalog could not be fetched");
            return;
        }

        for (ProductInfo productInfo : catalogProducts) {
            inventoryInfo.addProductInfo(productInfo);
        }

        Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_SUCCESS,
                inventoryInfo, "");
    }


}
