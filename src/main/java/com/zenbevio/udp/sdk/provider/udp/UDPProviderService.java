/*
 * Answers the SDK's channel calls for UDP by forwarding them to the sandbox's UDPPurchasing
 * singleton, using UDPHelper to turn SDK PurchaseInfo objects into sandbox Purchase objects. None
 * of these methods returns a result. Instead, init registers a UDPPurchaseCallback built on the
 * handler, and the sandbox reports every outcome through it. Messages therefore reach the handler
 * only after init has registered that callback.
 */
package com.zenbevio.udp.sdk.provider.udp;

import android.app.Activity;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;
import com.zenbevio.udp.udpsandbox.IUDPPurchaseCallback;
import com.zenbevio.udp.udpsandbox.Purchase;
import com.zenbevio.udp.udpsandbox.UDPPurchasing;

import java.util.ArrayList;
import java.util.List;

public class UDPProviderService implements ChannelProviderService {
    private UDPPurchasing udpPurchasing;
    private UDPHelper helper;

    public UDPProviderService() {

        udpPurchasing = UDPPurchasing.getInstance();

        helper = UDPHelper.getInstance();
    }

    @Override
    public void consumePurchase(PurchaseInfo purchase) {
        // If the stored JSON fails to parse, p is null and that null is passed on to the sandbox's
        // consumePurchase.
        Purchase p = helper.purchaseInfo2Purchase(purchase);
        udpPurchasing.consumePurchase(p);
    }

    @Override
    public void consumePurchases(List<PurchaseInfo> purchases) {
        List<Purchase> list = new ArrayList<Purchase>();
        // Each entry is converted on its own; an entry that cannot be parsed adds a null to the
        // list instead of being skipped.
        for (PurchaseInfo p : purchases) {
            list.add(helper.purchaseInfo2Purchase(p));
        }
        udpPurchasing.consumePurchases(list);
    }

    @Override
    public void enableDebugLogging(boolean enabled) {
        Logger.enableDebugLog(enabled);
    }

    @Override
    public void enableDebugLogging(boolean enabled, String tag) {
        Logger.enableDebugLog(enabled, tag);
    }

    @Override
    public ChannelProviderHelper getHelper() {
        return helper;
    }

    @Override
    public String getProviderName() {
        return ChannelProvider.UDP.name();
    }

    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler) {
        // The SDK AppInfo and the sandbox AppInfo share a simple name, which is why the type is
        // fully qualified; only client id, client secret and app slug are copied.
        com.zenbevio.udp.udpsandbox.AppInfo udpAppInfo = new com.zenbevio.udp.udpsandbox.AppInfo();
        udpAppInfo.setClientId(appInfo.getClientId());
        udpAppInfo.setClientSecret(appInfo.getClientSecret());
        udpAppInfo.setAppSlug(appInfo.getAppSlug());
        IUDPPurchaseCallback purchaseCallback = new UDPPurchaseCallback(handler);
        udpPurchasing.init(activity, udpAppInfo, purchaseCallback);
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo) {
        // The activity argument is unused; the sandbox purchase takes the product id, the game
        // order id and the developer payload.
        udpPurchasing.purchase(purchaseInfo.getProductId(), purchaseInfo.getGameOrderId(), purchaseInfo.getDeveloperPayload());
    }

    @Override
    public void queryInventory(String[] productIdList) {
        // Starts the query chain: products reach the callback's onGetProductsSucceeded, which then
        // requests the purchases.
        udpPurchasing.getProducts(productIdList);
    }
}
