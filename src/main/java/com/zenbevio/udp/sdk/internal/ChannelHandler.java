package com.zenbevio.udp.sdk.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.IStoreCallback;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.internal.runnable.CreateOrderRunnable;
import com.zenbevio.udp.sdk.internal.runnable.OrderCheckCallable;
import com.zenbevio.udp.sdk.internal.runnable.PostInitRunnable;
import com.zenbevio.udp.sdk.internal.runnable.PostLoginRunnable;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;
import com.zenbevio.udp.sdk.rest.LoginAttemptRequest;
import com.zenbevio.udp.sdk.rest.OrderAttempt;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.PostInitRequest;
import com.zenbevio.udp.sdk.rest.UserLoginToken;

/**
 * Receives every store's results on the main thread and turns each message into one call of the
 * game's callback. A purchase's store JSON becomes a PurchaseInfo through the store's helper.
 * It also reports to the store server: after a successful init the init attempt and, with a user
 * id, the login attempt; after a successful purchase the order attempt and the order check, whose
 * outcome decides whether the game gets the success.
 */
public class ChannelHandler extends Handler {
    private final ChannelProviderService service;
    private final AppInfo appInfo;
    private final Catalog catalog;
    private final IStoreCallback callback;
    private String userId;

    public ChannelHandler(ChannelProviderService service, AppInfo appInfo, Catalog catalog, IStoreCallback callback) {
        super(Looper.getMainLooper());
        this.service = service;
        this.appInfo = appInfo;
        this.catalog = catalog;
        this.callback = callback;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    /**
     * The product id for a store SKU; product ids go to the stores unchanged, so it is the SKU.
     */
    public String getItemSlug(String sku) {
        return sku;
    }

    @SuppressWarnings("unchecked")
    private PurchaseInfo toPurchaseInfo(String purchaseJson) {
        if (Utils.isEmptyString(purchaseJson)) {
            return null;
        }
        ChannelProviderHelper helper = service.getHelper();
        Object purchase = helper.jsonString2Purchase(purchaseJson);
        return purchase == null ? null : helper.purchase2PurchaseInfo(this, purchase);
    }

    /** Off the main thread: the init attempt, then the login attempt when the store gave a user id. */
    private void postAttempts(String channel, String sessionId) {
        final PostInitRequest init = new PostInitRequest();
        init.setClientId(appInfo.getClientId());
        final LoginAttemptRequest login = Utils.isEmptyString(userId) ? null : new LoginAttemptRequest();
        if (login != null) {
            UserLoginToken token = new UserLoginToken();
            token.setExternalType(channel);
            token.setExternalUid(userId);
            token.setExternalSession(sessionId);
            token.setLoginTime(String.valueOf(System.currentTimeMillis()));
            login.setClientId(appInfo.getClientId());
            login.setUserLoginToken(token.genLoginToken());
        }
        new Thread(new Runnable() {
            public void run() {
                new PostInitRunnable(init).run();
                if (login != null) {
                    new PostLoginRunnable(login).run();
                }
            }
        }).start();
    }

    /**
     * Off the main thread: creates the order attempt and runs the order check; the game then gets
     * the success only when the check passed.
     */
    private void checkOrder(String channel, final PurchaseInfo purchase, final String message) {
        final OrderAttempt order = new OrderAttempt();
        order.setClientId(appInfo.getClientId());
        order.setCpOrderId(purchase.getGameOrderId());
        order.setProductId(purchase.getProductId());
        order.setUid(userId);
        final OrderCheckRequest check = new OrderCheckRequest();
        check.setCpOrderId(purchase.getGameOrderId());
        check.setClientId(appInfo.getClientId());
        check.setChannelType(channel);
        service.getHelper().setOrderCheckRequest(purchase, check);
        new Thread(new Runnable() {
            public void run() {
                new CreateOrderRunnable(order).run();
                final boolean passed = new OrderCheckCallable(check).call();
                post(new Runnable() {
                    public void run() {
                        if (passed) {
                            callback.onPurchaseFinished(ResultCode.SDK_PURCHASE_SUCCESS, purchase, message);
                        } else {
                            callback.onPurchaseFinished(ResultCode.SDK_PURCHASE_FAILED, purchase,
                                    "The order check with the store server failed");
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        String message = data.getString(Utils.KEY_MESSAGE);
        String channel = data.getString(Utils.KEY_CHANNEL);
        switch (msg.what) {
            case ChannelAction.INIT_ACTION:
                if (msg.arg1 == ResultCode.SDK_INIT_SUCCESS) {
                    userId = data.getString(Utils.KEY_USER_ID);
                    postAttempts(channel, data.getString(Utils.KEY_SESSION_ID));
                }
                callback.onInitFinished(msg.arg1, message, data.getString(Utils.KEY_USER_ID),
                        data.getString(Utils.KEY_SESSION_ID));
                break;
            case ChannelAction.PURCHASE_ACTION:
                PurchaseInfo purchase = toPurchaseInfo(data.getString(Utils.KEY_PURCHASE));
                if (msg.arg1 == ResultCode.SDK_PURCHASE_SUCCESS) {
                    checkOrder(channel, purchase, message);
                } else {
                    callback.onPurchaseFinished(msg.arg1, purchase, message);
                }
                break;
            case ChannelAction.PURCHASE_CONSUME_ACTION:
                callback.onPurchaseConsumeFinished(msg.arg1, toPurchaseInfo(data.getString(Utils.KEY_PURCHASE)), message);
                break;
            case ChannelAction.QUERY_INVENTORY_ACTION:
                callback.onQueryInventoryFinished(msg.arg1, (InventoryInfo) msg.obj, message);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
