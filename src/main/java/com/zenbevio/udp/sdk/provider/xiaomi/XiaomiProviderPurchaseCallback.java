/*
 * Turns the result code of one Xiaomi payment into an SDK purchase message. It keeps the
 * PurchaseInfo the payment started with and sends it back as JSON whatever the outcome, because
 * finishPayProcess receives only the code. The message slot is always null.
 */
package com.zenbevio.udp.sdk.provider.xiaomi;

import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;

public class XiaomiProviderPurchaseCallback implements OnPayProcessListener {
    private static final String CHANNEL_NAME = ChannelProvider.XIAOMI.name();

    private ChannelHandler handler;
    /**
     * Set once in the constructor, so each payment needs its own callback instance.
     */
    private PurchaseInfo purchaseInfo;

    public XiaomiProviderPurchaseCallback(ChannelHandler handler, PurchaseInfo purchaseInfo)
    {
        this.handler = handler;
        this.purchaseInfo = purchaseInfo;
    }

    @Override
    public void finishPayProcess(int code) {
        Logger.logDebug("[Xiaomi]Pay Result code: " + code);

        // Code 0 maps to success, -18004 to cancel and -18005 to repeat; any other code, for
        // example -1, falls to the default and is reported as failed.
        switch (code) {
            case 0:

                Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_SUCCESS,
                        this.purchaseInfo.toJsonObject().toString(), null);

                break;
            case -18004:

                Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_CANCEL,
                        this.purchaseInfo.toJsonObject().toString(), null);

                break;
            case -18005:
                Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_REPEAT,
                        this.purchaseInfo.toJsonObject().toString(), null);
                break;
            default:

                Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_FAILED,
                        this.purchaseInfo.toJsonObject().toString(), null);

                break;
        }
    }
}
