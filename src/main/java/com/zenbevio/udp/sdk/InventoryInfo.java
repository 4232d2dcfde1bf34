package com.zenbevio.udp.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to an inventory query: the products asked for and the purchases the player owns.
 */
public class InventoryInfo {
    private final List<ProductInfo> productList = new ArrayList<>();
    private final List<PurchaseInfo> purchaseList = new ArrayList<>();

    public void addProductInfo(ProductInfo productInfo) {
        productList.add(productInfo);
    }

    public void addPurchaseInfo(PurchaseInfo purchaseInfo) {
        purchaseList.add(purchaseInfo);
    }

    public List<ProductInfo> getProductList() {
        return productList;
    }

    public List<PurchaseInfo> getPurchaseList() {
        return purchaseList;
    }
}
