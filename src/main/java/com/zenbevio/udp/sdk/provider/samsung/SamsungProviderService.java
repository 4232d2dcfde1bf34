/*
 * Implements the SDK channel service for the Samsung store by forwarding init, purchase, inventory
 * and consume requests to the shared SamsungPurchasing instance. Each request creates a new
 * callback bound to the handler given at init. Results reach the caller through that handler as
 * messages rather than as return values. init must run first, because purchase and the query and
 * consume calls all pass the stored handler to their callbacks. Inventory and consume requests
 * send their ids to the store as one comma-joined string.
 */
package com.zenbevio.udp.sdk.provider.samsung;

import android.app.Activity;

import com.zenbevio.udp.samsung.SamsungPurchasing;
import com.zenbevio.udp.samsung.helper.HelperDefine;
import com.zenbevio.udp.samsung.vo.ErrorVo;
import com.zenbevio.udp.samsung.vo.PurchaseVo;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SamsungProviderService implements ChannelProviderService {
    private static final String CHANNEL = ChannelProvider.SAMSUNG.name();
    private AppInfo appInfo;
    private ChannelHandler handler;
    private SamsungHelper samsungHelper;
    private SamsungPurchasing samsungPurchasing;
    // 是否需要 Samsung 接口默认弹出购买成功的对话框
    private boolean showSuccessDialog = true;

    public SamsungProviderService() {
        samsungHelper = SamsungHelper.getInstance();
        samsungPurchasing = SamsungPurchasing.getInstance();
    }

    /**
     * Package-private so the callbacks can build the same error text. A null ErrorVo gives a fixed
     * message instead of throwing.
     */
    static String getErrorDetail(ErrorVo errorVo) {
        if (errorVo == null) {
            return "ErrorVo is null!";
        }
        return "ERROR CODE: " + errorVo.getErrorCode() + ", ERROR MESSAGE: " + errorVo.getErrorString();
    }

    @Override
    public String getProviderName() {
        return CHANNEL;
    }

    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler) {
        Logger.logDebug("Init start.");
        this.appInfo = appInfo;
        this.handler = handler;
        // Success is reported as soon as the store's init call returns, without waiting for any
        // store result.
        samsungPurchasing.init(activity);
        Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_SUCCESS, "Init succeeded", "", "");
    }

    @Override
    public void enableDebugLogging(boolean flag) {
        Logger.enableDebugLog(flag);
    }

    @Override
    public void enableDebugLogging(boolean flag, String tag) {
        // The tag argument is not used; only the on/off flag reaches Logger.
        Logger.enableDebugLog(flag);
    }

    public void setOperationMode(HelperDefine.OperationMode operationMode) {
        samsungPurchasing.setOperationMode(operationMode);
    }

    /**
     * Read on each purchase call, so a change applies from the next purchase on.
     */
    public void setShowSuccessDialog(boolean showSuccessDialog) {
        this.showSuccessDialog = showSuccessDialog;
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo) {
        Logger.logDebug("Start purchasing procedure.");
        // Sends the SDK product id unchanged as the store item id, and the developer payload as
        // the store's pass-through value. The helper reads that value back into developerPayload
        // when converting purchases.
        samsungPurchasing.purchase(purchaseInfo.getProductId(), purchaseInfo.getDeveloperPayload(), showSuccessDialog,
                new SamsungPaymentCallback(this.handler));
    }

    @Override
    public void queryInventory(String[] productIds) {
        Logger.logDebug("Start querying inventory.");
        final InventoryInfo inventoryInfo = new InventoryInfo();
        StringBuilder sb = new StringBuilder();
        // Joins the ids with commas and no trailing comma, so {"a","b"} gives "a,b". An empty
        // array gives "", and then nothing is sent to the store.
        for (final Iterator<String> it = Arrays.asList(productIds).iterator(); it.hasNext();) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(",");
            }
        }
        final String devItemIds = sb.toString();
        if (!Utils.isEmptyString(devItemIds)) {
            // The query callback holds inventoryInfo and chains the owned-products query after the
            // product details. It sends a single inventory message at the end.
            samsungPurchasing.getProductsDetails(devItemIds, new SamsungQueryCallback(handler, inventoryInfo));
        } else {
            // No inventory message is sent to the handler in this case.
            Logger.logDebug("Nothing to get.");
        }
    }

    @Override
    public void consumePurchases(final List<PurchaseInfo> purchaseInfoList) {
        Logger.logDebug("Start consuming purchases.");
        StringBuilder sb = new StringBuilder();
        final Iterator<PurchaseInfo> it = purchaseInfoList.iterator();
        String purchaseId;
        // Maps each Samsung purchase id back to its PurchaseInfo so the consume callback can
        // return the matching store JSON. If two entries share a purchase id, only the last is
        // kept, though the id is still sent twice.
        final Map<String, PurchaseInfo> cache = new HashMap<>(purchaseInfoList.size());
        while (it.hasNext()) {
            final PurchaseInfo entry = it.next();
            // Rebuilds the PurchaseVo from the stored JSON only to read its purchase id.
            purchaseId = samsungHelper.purchaseInfo2Purchase(entry).getPurchaseId();
            cache.put(purchaseId, entry);
            sb.append(purchaseId);
            if (it.hasNext()) {
                sb.append(",");
            }
        }
        final String consumableItem = sb.toString();
        if (!Utils.isEmptyString(consumableItem)) {
            samsungPurchasing.consumePurchasedItems(consumableItem
                    , new SamsungConsumeCallback(handler, cache));
        } else {
            // An empty list sends no consume message to the handler.
            Logger.logDebug("Nothing to consume.");
        }
    }

    @Override
    public void consumePurchase(final PurchaseInfo purchaseInfo) {
        Logger.logDebug("Start consuming a purchase.");
        final PurchaseVo samsungPurchaseVo = samsungHelper.purchaseInfo2Purchase(purchaseInfo);
        // A single-entry cache lets the same consume callback class serve a one-purchase request.
        final Map<String, PurchaseInfo> cache = new HashMap<>();
        cache.put(samsungPurchaseVo.getPurchaseId(), purchaseInfo);
        samsungPurchasing.consumePurchasedItems(samsungPurchaseVo.getPurchaseId()
                , new SamsungConsumeCallback(handler, cache));
    }

    @Override
    public ChannelProviderHelper getHelper() {
        return samsungHelper;
    }
}
