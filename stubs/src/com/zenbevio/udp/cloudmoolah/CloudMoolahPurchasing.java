/*
 * STAND-IN for the CloudMoolah payment library (not the real library): only the members this
 * project calls, answering through the listener given to init, on the main thread. Init succeeds
 * with an app id and hash key. Products are only those a caller put on it; a product query is
 * answered with the products, then with the player's paid purchases. A purchase answers unpaid
 * unless a test's own call sets paid.
 */
package com.zenbevio.udp.cloudmoolah;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudMoolahPurchasing {
    private static CloudMoolahPurchasing instance;

    private final Map<String, MooProduct> products = new LinkedHashMap<>();
    private final List<MooPurchase> purchases = new ArrayList<>();
    private final List<List<MooProduct>> productRequests = new ArrayList<>();
    private CloudMoolahPurchasingListener listener;
    private boolean paid;

    public static synchronized CloudMoolahPurchasing getInstance() {
        if (instance == null) {
            instance = new CloudMoolahPurchasing();
        }
        return instance;
    }

    /** Test setup: a fresh store with nothing on it, unpaid. */
    public static synchronized void reset() {
        instance = new CloudMoolahPurchasing();
    }

    public synchronized void addProduct(MooProduct product) {
        products.put(product.getProductId(), product);
    }

    /** Puts a purchase the store already holds for the player. */
    public synchronized void addPurchase(MooPurchase purchase) {
        purchases.add(purchase);
    }

    public synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** The product lists the caller asked for, in order. */
    public synchronized List<List<MooProduct>> productRequests() {
        return new ArrayList<>(productRequests);
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void init(Activity activity, String appId, String hashKey, String deviceId,
                     final CloudMoolahPurchasingListener purchasingListener) {
        listener = purchasingListener;
        if (appId == null || appId.isEmpty() || hashKey == null || hashKey.isEmpty()) {
            post(() -> listener.onInitializeFailed("App id and hash key are required"));
        } else {
            post(() -> listener.onInitializeSuccess("Initialized"));
        }
    }

    public synchronized void getProducts(List<MooProduct> wanted) {
        productRequests.add(new ArrayList<>(wanted));
        final List<MooProduct> found = new ArrayList<>();
        for (MooProduct product : wanted) {
            MooProduct known = products.get(product.getProductId());
            if (known != null) {
                known.setConsumable(product.isConsumable());
                known.setItemType(product.getItemType());
                found.add(known);
            }
        }
        final List<MooPurchase> owned = new ArrayList<>(purchases);
        post(() -> listener.onGetProductSuccess("Products found", found));
        post(() -> listener.onGetPurchaseSuccess("Purchases found", owned));
    }

    public synchronized void launchPurchasingFlow(Activity activity, String productId, String gameOrderId,
                                                  String developerPayload) {
        MooProduct product = products.get(productId);
        final MooPurchase purchase = new MooPurchase("moo-" + UUID.randomUUID(), productId,
                product == null ? null : product.getItemType(), gameOrderId, developerPayload, null);
        if (product == null || !paid) {
            post(() -> listener.onPurchaseFailed("Payment declined: the purchase was not paid", purchase));
        } else {
            final MooPurchase receipted = new MooPurchase(purchase.getOrderId(), productId, product.getItemType(),
                    gameOrderId, developerPayload, "receipt-" + UUID.randomUUID());
            purchases.add(receipted);
            post(() -> listener.onPurchaseSuccess("Purchase successful", receipted));
        }
    }
}
