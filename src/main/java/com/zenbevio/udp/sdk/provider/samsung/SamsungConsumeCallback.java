/*
 * Receives the Samsung store's answer to a consume request and turns it into consume messages sent
 * through a ChannelHandler. The constructor takes the handler and a map from Samsung purchase id
 * to the PurchaseInfo being consumed. SamsungProviderService builds that map just before calling
 * consumePurchasedItems, so this callback can send back the store purchase JSON of each item that
 * succeeded. When the request as a whole succeeds, one message is sent per consumed item;
 * otherwise a single failure message is sent.
 */
package com.zenbevio.udp.sdk.provider.samsung;

import com.zenbevio.udp.samsung.listener.OnConsumePurchasedItemsListener;
import com.zenbevio.udp.samsung.vo.ConsumeVo;
import com.zenbevio.udp.samsung.vo.ErrorVo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

import java.util.ArrayList;
import java.util.Map;

public class SamsungConsumeCallback implements OnConsumePurchasedItemsListener {
    private static final String CHANNEL = ChannelProvider.SAMSUNG.name();
    private ChannelHandler handler;
    /**
     * Keyed by Samsung purchase id, as built by SamsungProviderService.consumePurchases or
     * consumePurchase.
     */
    private Map<String, PurchaseInfo> purchaseCache;

    SamsungConsumeCallback(ChannelHandler handler, Map<String, PurchaseInfo> cache) {
        this.handler = handler;
        purchaseCache = cache;
    }

    @Override
    public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumedItems) {
        if (errorVo != null) {
            // An error code of 0 means the whole request went through. Each item then carries its
            // own status string, where "0" means that item was consumed.
            if (errorVo.getErrorCode() == 0) {
                for (ConsumeVo consumedItem : consumedItems) {
                    if (consumedItem.getStatusCode().equals("0")) {
                        Logger.logDebug("Consumption for purchaseId: " + consumedItem.getPurchaseId() + " succeeded.");
                        // Looks up the original purchase by the store's purchase id, so the
                        // success message carries the store JSON the caller handed in.
                        PurchaseInfo consumedPurchase = purchaseCache.get(consumedItem.getPurchaseId());
                        Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_SUCCESS
                                , consumedPurchase.getStorePurchaseJsonString(), "Consumption succeeded.");
                    } else {
                        Logger.logDebug("Consumption failed, message: " + consumedItem.getStatusString());
                        // Failed items carry an empty string in place of purchase JSON; the reason
                        // appears only in the message text.
                        Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_FAILED
                                , "", "Consumption failed, " + consumedItem.getStatusString());
                    }
                }
            } else {
                Logger.logDebug("Consumption failed, " + SamsungProviderService.getErrorDetail(errorVo));
                Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_FAILED
                        , "", "Consumption failed, " + SamsungProviderService.getErrorDetail(errorVo));
            }
        } else {
            // A null ErrorVo is treated as a failure, so the caller still gets one consume
            // message.
            Logger.logError("ErrorVo is null!");
            Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_FAILED
                    , "", "The returned value of ErrorVo is null!");
        }
    }
}
