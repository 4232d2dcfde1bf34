/*
 * Collects an inventory in two store steps and reports it once through the ChannelHandler.
 * SamsungProviderService registers this object for the product-details request, and onGetProducts
 * adds each product to the shared InventoryInfo. It then passes this same object to getOwnedList,
 * so onGetOwnedProducts runs second, adds the owned purchases, and sends the success message. A
 * failure or null ErrorVo at either step sends a failure message with a null inventory and ends
 * the chain.
 */
package com.zenbevio.udp.sdk.provider.samsung;

import com.zenbevio.udp.samsung.SamsungPurchasing;
import com.zenbevio.udp.samsung.listener.OnGetOwnedListListener;
import com.zenbevio.udp.samsung.listener.OnGetProductsDetailsListener;
import com.zenbevio.udp.samsung.vo.ErrorVo;
import com.zenbevio.udp.samsung.vo.OwnedProductVo;
import com.zenbevio.udp.samsung.vo.ProductVo;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

import java.util.ArrayList;

public class SamsungQueryCallback implements OnGetOwnedListListener, OnGetProductsDetailsListener {
    private static final String CHANNEL = ChannelProvider.SAMSUNG.name();
    private SamsungHelper samsungHelper;
    private SamsungPurchasing samsungPurchasing;
    /**
     * Filled by both callbacks in turn, products first and purchases second. It is only complete
     * when the owned-products step sends it.
     */
    private InventoryInfo inventoryInfo;
    private ChannelHandler handler;

    /**
     * The service passes a new InventoryInfo for each query, so each query builds its own result.
     */
    SamsungQueryCallback(ChannelHandler handler, InventoryInfo inventoryInfo) {
        this.samsungHelper = SamsungHelper.getInstance();
        this.samsungPurchasing = SamsungPurchasing.getInstance();
        this.handler = handler;
        this.inventoryInfo = inventoryInfo;
    }

    @Override
    public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedProducts) {
        if (errorVo != null) {
            if (errorVo.getErrorCode() == 0) {
                Logger.logDebug("Get owned products succeeded.");
                // Owned products are not filtered by the ids that were queried; every owned item
                // the store returns is added.
                for (OwnedProductVo productVo : ownedProducts) {
                    final PurchaseInfo purchaseInfo = samsungHelper.OwnedProductVo2PurchaseInfo(handler, productVo);
                    inventoryInfo.addPurchaseInfo(purchaseInfo);
                }
                // This is the only success message for the whole query. It carries both the
                // products from the first step and the purchases added here.
                Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventoryInfo, "");
            } else {
                Logger.logDebug("Get owned products failed, " + SamsungProviderService.getErrorDetail(errorVo));
                // Products already added are dropped, because the failure message carries null
                // rather than the partial inventory.
                Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null,
                        "Get owned products failed, " + SamsungProviderService.getErrorDetail(errorVo));
            }
        } else {
            Logger.logError("ErrorVo is null!");
            Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null,
                    "The returned value of ErrorVo is null!");
        }
    }

    @Override
    public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> products) {
        if (errorVo != null) {
            if (errorVo.getErrorCode() == 0) {
                Logger.logDebug("Get product details succeeded.");
                for (ProductVo productVo : products) {
                    final ProductInfo productInfo = samsungHelper.product2ProductInfo(handler, productVo);
                    inventoryInfo.addProductInfo(productInfo);
                }
                Logger.logDebug("Initialize query owned products.");
                // Passing this makes onGetOwnedProducts the next step, working on the same
                // inventoryInfo. No message is sent until that step runs.
                samsungPurchasing.getOwnedList("all", this);
            } else {
                Logger.logDebug("Get product details failed, " + SamsungProviderService.getErrorDetail(errorVo));
                // A failed details step ends the query here, and owned products are never
                // requested.
                Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null,
                        "Get product details failed, " + SamsungProviderService.getErrorDetail(errorVo));
            }
        } else {
            Logger.logError("ErrorVo is null!");
            Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null,
                    "The returned value of ErrorVo is null!");
        }
    }
}
