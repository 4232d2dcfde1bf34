/*
 * STAND-IN for the Xiaomi game center SDK (not the real SDK): only the members this project calls,
 * answering through the listener it is handed, on the main thread. Login succeeds (code 0) once
 * Init has been given an app id and key, unless a test makes it fail (-12). A payment answers
 * unpaid (-18006) unless a test's own call sets paid (0), cancelled (-18004) when a test says the
 * user cancels, and repeated (-18005) for a game order that was already paid.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MiCommplatform {
    public static final int MI_XIAOMI_GAMECENTER_SUCCESS = 0;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL = -12;
    public static final int MI_XIAOMI_PAYMENT_ERROR_CANCEL = -18004;
    public static final int MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED = -18005;
    public static final int MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE = -18006;

    private static MiCommplatform instance;

    private MiAppInfo appInfo;
    private final Set<String> paidOrders = new HashSet<>();
    private boolean paid;
    private boolean userCancels;
    private boolean loginFails;
    private long nextUid = 10001;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** Test setup: a fresh platform, not initialized, unpaid. */
    public static synchronized void reset() {
        instance = new MiCommplatform();
    }

    public static void Init(Context context, MiAppInfo info) {
        getInstance().appInfo = info;
    }

    public MiAppInfo getAppInfo() {
        return appInfo;
    }

    public synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public synchronized void setUserCancels(boolean cancels) {
        userCancels = cancels;
    }

    public synchronized void setLoginFails(boolean fails) {
        loginFails = fails;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public synchronized void miLogin(Activity activity, final OnLoginProcessListener listener) {
        if (loginFails || appInfo == null || appInfo.getAppId() == null || appInfo.getAppKey() == null) {
            post(() -> listener.finishLoginProcess(MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL, null));
        } else {
            final MiAccountInfo account = new MiAccountInfo(nextUid++, UUID.randomUUID().toString());
            post(() -> listener.finishLoginProcess(MI_XIAOMI_GAMECENTER_SUCCESS, account));
        }
    }

    public synchronized void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener)
            throws RemoteException {
        final int code;
        if (userCancels) {
            code = MI_XIAOMI_PAYMENT_ERROR_CANCEL;
        } else if (paidOrders.contains(buyInfo.getCpOrderId())) {
            code = MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED;
        } else if (!paid) {
            code = MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE;
        } else {
            paidOrders.add(buyInfo.getCpOrderId());
            code = MI_XIAOMI_GAMECENTER_SUCCESS;
        }
        post(() -> listener.finishPayProcess(code));
    }
}
