/*
 * Reports the result of the Xiaomi login, which starts during init, to the handler as an init
 * message. A code of 0 means success and sends the account's uid and session id. Every other code
 * sends an init error with the same fixed text.
 */
package com.zenbevio.udp.sdk.provider.xiaomi;

import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class XiaomiProviderLoginCallback implements OnLoginProcessListener {
    private final String CHANNEL_NAME = ChannelProvider.XIAOMI.name();

    private ChannelHandler handler;

    public XiaomiProviderLoginCallback(ChannelHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
        Logger.logDebug("[Xiaomi]Login Result code: " + code);

        switch (code) {
            // Code -12 sends exactly what the default branch sends.
            case -12:

                Utils.sendInitMessage(handler, CHANNEL_NAME, ResultCode.SDK_INIT_ERROR, "Xiaomi Failed to Login", "", "");

                break;
            case 0:


                // The numeric uid is turned into a string for the user id slot and the session id
                // fills the last slot, while the error slot stays empty.
                Utils.sendInitMessage(handler, CHANNEL_NAME, ResultCode.SDK_INIT_SUCCESS, "", String.valueOf(accountInfo.getUid()), accountInfo.getSessionId());

                break;
            default:

                Utils.sendInitMessage(handler, CHANNEL_NAME, ResultCode.SDK_INIT_ERROR, "Xiaomi Failed to Login", "", "");

                break;
        }

    }
}
