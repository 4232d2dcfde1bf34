/*
 * STAND-IN for the Xiaomi game center SDK (not the real SDK): only the members this project calls.
 * See MiCommplatform for how it answers.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
