/*
 * Converts between Samsung store value objects and the SDK's own PurchaseInfo and ProductInfo
 * types for the SAMSUNG channel. A PurchaseInfo keeps the raw store JSON, so purchaseInfo2Purchase
 * rebuilds a PurchaseVo from that JSON rather than from its other fields. Each purchase conversion
 * also builds an order query token from the store item id and the channel name. It then maps the
 * store item id to the SDK product id through the handler.
 */
package com.zenbevio.udp.sdk.provider.samsung;

import com.zenbevio.udp.samsung.vo.BaseVo;
import com.zenbevio.udp.samsung.vo.OwnedProductVo;
import com.zenbevio.udp.samsung.vo.PurchaseVo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.ItemType;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.OrderQueryToken;

public class SamsungHelper implements ChannelProviderHelper<PurchaseVo, BaseVo> {
    /**
     * One shared instance is used by the service and the callbacks; the helper keeps no per-call
     * state of its own.
     */
    private static volatile SamsungHelper instance = null;
    private static final String CHANNEL = ChannelProvider.SAMSUNG.name();

    /**
     * Created on the first call; later calls return the same object.
     */
    public static SamsungHelper getInstance() {
        if (instance == null) {
            instance = new SamsungHelper();
        }
        return instance;
    }

    private SamsungHelper() {
    }

    /**
     * Compares the store type text without regard to case: "Item" maps to inapp and "Subscription"
     * maps to subs. Any other text is logged and falls back to inapp, so callers only ever get one
     * of these two names.
     */
    private String convertType(String originalType) {
        String type;
        if (originalType.equalsIgnoreCase("Item")) {
            type = ItemType.inapp.name();
        } else if (originalType.equalsIgnoreCase("Subscription")) {
            type = ItemType.subs.name();
        } else {
            Logger.logError("Invalid product type: " + originalType);
            type = ItemType.inapp.name();
        }
        return type;
    }

    /**
     * Same mapping as purchase2PurchaseInfo, but for an owned-product record returned by the
     * inventory query. The handler turns the store item id into the SDK product id.
     */
    public PurchaseInfo OwnedProductVo2PurchaseInfo(ChannelHandler handler, OwnedProductVo purchase) {
        OrderQueryToken orderQueryToken = new OrderQueryToken();
        orderQueryToken.setChannelProductId(purchase.getItemId());
        orderQueryToken.setChannelType(CHANNEL);
        return new PurchaseInfo()
                .setStorePurchaseJsonString(purchase.getJsonString())
                .setStore(CHANNEL)
                .setProductId(handler.getItemSlug(purchase.getItemId()))
                .setDeveloperPayload(purchase.getPassThroughParam())
                .setItemType(convertType(purchase.getType()))
                .setOrderQueryToken(orderQueryToken.genOrderQueryToken());
    }

    @Override
    public PurchaseVo jsonString2Purchase(String jsonString) {
        return new PurchaseVo(jsonString);
    }

    /**
     * The product id here is the raw store item id, unlike the purchase conversions, which pass it
     * through handler.getItemSlug.
     */
    @Override
    public ProductInfo product2ProductInfo(ChannelHandler handler, BaseVo itemInfo) {
        // Micros are rounded, not cut off, so a price of 4.10 gives 4100000 micros.
        return new ProductInfo()
                .setProductId(itemInfo.getItemId())
                .setTitle(itemInfo.getItemName())
                .setCurrency(itemInfo.getCurrencyCode())
                .setItemType(convertType(itemInfo.getType()))
                .setPrice(itemInfo.getItemPriceString())
                .setDescription(itemInfo.getItemDesc())
                .setConsumable(itemInfo.getIsConsumable())
                /* 价格放大100万倍 */
                .setPriceAmountMicros(Math.round(itemInfo.getItemPrice() * 1E06));
    }

    @Override
    public String purchase2JsonString(PurchaseVo purchase) {
        return purchase.getJsonString();
    }

    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, PurchaseVo purchase) {
        // The token is built only from the store item id and the channel name; the purchase id is
        // not part of it.
        OrderQueryToken orderQueryToken = new OrderQueryToken();
        orderQueryToken.setChannelProductId(purchase.getItemId());
        orderQueryToken.setChannelType(CHANNEL);
        return new PurchaseInfo()
                .setStorePurchaseJsonString(purchase2JsonString(purchase))
                .setStore(CHANNEL)
                .setProductId(handler.getItemSlug(purchase.getItemId()))
                .setDeveloperPayload(purchase.getPassThroughParam())
                .setItemType(convertType(purchase.getType()))
                .setOrderQueryToken(orderQueryToken.genOrderQueryToken());
    }

    /**
     * Relies on the stored JSON being a Samsung purchase record; the other fields of purchaseInfo
     * are ignored.
     */
    @Override
    public PurchaseVo purchaseInfo2Purchase(PurchaseInfo purchaseInfo) {
        return jsonString2Purchase(purchaseInfo.getStorePurchaseJsonString());
    }

    /**
     * Adds no Samsung fields, so the request is left exactly as passed in.
     */
    @Override
    public void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest request) {
        return;
    }
}
