/*
 * STAND-IN for the Xiaomi game center SDK (not the real SDK): only the members this project calls.
 * See MiCommplatform for how it answers.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
