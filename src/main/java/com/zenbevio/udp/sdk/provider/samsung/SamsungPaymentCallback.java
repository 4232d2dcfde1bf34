/*
 * Turns the Samsung store's payment result into one purchase message sent through the
 * ChannelHandler. The store's error code picks the result: 0 means success, -1003 means already
 * owned, 1 means canceled, and any other code means failure. A null ErrorVo also counts as
 * failure. Only a success passes the purchase JSON, taken from the helper, to the handler; every
 * other case sends an empty string together with a reason.
 */
package com.zenbevio.udp.sdk.provider.samsung;

import com.zenbevio.udp.samsung.listener.OnPaymentListener;
import com.zenbevio.udp.samsung.vo.ErrorVo;
import com.zenbevio.udp.samsung.vo.PurchaseVo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

public class SamsungPaymentCallback implements OnPaymentListener {
    private static final String CHANNEL = ChannelProvider.SAMSUNG.name();
    private SamsungHelper samsungHelper;
    private ChannelHandler handler;

    /**
     * SamsungProviderService creates a new callback for each purchase call, bound to the handler
     * it stored at init.
     */
    SamsungPaymentCallback(ChannelHandler handler) {
        this.samsungHelper = SamsungHelper.getInstance();
        this.handler = handler;
    }

    @Override
    public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
        if (errorVo != null) {
            switch (errorVo.getErrorCode()) {
                case 0: { /* PURCHASED */
                    Logger.logDebug("Purchase succeeded, Product Id: " +
                            purchaseVo.getItemId() + ", Item Name: " + purchaseVo.getItemName());
                    // The raw purchase JSON is the payload, and the success message text is left
                    // empty.
                    Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_SUCCESS
                            , samsungHelper.purchase2JsonString(purchaseVo), "");
                    break;
                }
                // An already-owned item is reported as a repeat rather than a failure; the log
                // notes that a consumable must be consumed before it can be bought again.
                case -1003: { /* ALREADY PURCHASED */
                    Logger.logDebug("Already purchased, please consume it if it is consumable.");
                    Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_REPEAT
                            , "", "Already purchased");
                    break;
                }
                case 1: { /* CANCEL */
                    Logger.logDebug("Purchase canceled.");
                    Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_CANCEL
                            , "", "Purchase canceled");
                    break;
                }
                default: {
                    // getErrorDetail adds both the code and the store's message, so a code of 5
                    // gives "ERROR CODE: 5, ERROR MESSAGE: " followed by the store text.
                    Logger.logDebug("Purchase failed, " + SamsungProviderService.getErrorDetail(errorVo));
                    Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_FAILED
                            , "", "Purchase failed, " + SamsungProviderService.getErrorDetail(errorVo));
                    break;
                }
            }
        } else {
            Logger.logError("ErrorVo is null!");
            Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_FAILED
                    , "", "The returned value of ErrorVo is null!");
        }
    }
}
