package com.zenbevio.udp.sdk.internal;

import com.zenbevio.udp.sdk.PurchaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of purchases started on this device and not yet confirmed by the store.
 */
public class LocalPurchaseCache {
    private static LocalPurchaseCache instance;

    private final List<PurchaseInfo> purchases = new ArrayList<>();

    private LocalPurchaseCache() {
    }

    public static synchronized LocalPurchaseCache getInstance() {
        if (instance == null) {
            instance = new LocalPurchaseCache();
        }
        return instance;
    }

    public synchronized void addPurchase(PurchaseInfo purchase) {
        purchases.add(purchase);
    }

    public synchronized void removePurchase(PurchaseInfo purchase) {
        purchases.remove(purchase);
    }

    /**
     * A copy, so callers may remove entries while they walk it.
     */
    public synchronized List<PurchaseInfo> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
