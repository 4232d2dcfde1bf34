/*
 * STAND-IN for the Google Play billing client library (not the real library): only the members this
 * project calls. See GooglePurchasing for how it answers.
 */
package com.zenbevio.udp.google;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<SkuDetails> skus;
    private final List<Purchase> purchases;

    public Inventory(List<SkuDetails> skus, List<Purchase> purchases) {
        this.skus = new ArrayList<>(skus);
        this.purchases = new ArrayList<>(purchases);
    }

    public List<SkuDetails> getAllSkus() {
        return skus;
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
