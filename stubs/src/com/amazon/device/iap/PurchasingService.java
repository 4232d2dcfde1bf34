/*
 * STAND-IN for the Amazon In-App Purchasing library (not the real library): only the members this
 * project calls, answering through the registered listener on the main thread. Products are only
 * those a caller put on it; a purchase fails unless a test's own call sets paid; a paid purchase is
 * owned until it is fulfilled (entitlements stay owned).
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {
    private static PurchasingListener listener;
    private static final Map<String, Product> products = new LinkedHashMap<>();
    private static final Map<String, Receipt> owned = new LinkedHashMap<>();
    private static final List<Set<String>> productDataRequests = new ArrayList<>();
    private static final Map<String, FulfillmentResult> fulfillments = new HashMap<>();
    private static String userId = "amzn1.account.player";
    private static String marketplace = "US";
    private static boolean paid;
    private static boolean failProductData;

    private PurchasingService() {
    }

    /** Test setup: forget products, purchases and requests; unpaid again. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        productDataRequests.clear();
        fulfillments.clear();
        paid = false;
        failProductData = false;
    }

    public static synchronized void addProduct(Product product) {
        products.put(product.getSku(), product);
    }

    public static synchronized void setUser(String id, String market) {
        userId = id;
        marketplace = market;
    }

    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static synchronized void setFailProductData(boolean fail) {
        failProductData = fail;
    }

    public static synchronized List<Set<String>> productDataRequests() {
        return new ArrayList<>(productDataRequests);
    }

    public static synchronized Map<String, FulfillmentResult> fulfillments() {
        return new HashMap<>(fulfillments);
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static String requestId() {
        return UUID.randomUUID().toString();
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /**
     * In this stub these request methods return nothing, whereas in the Amazon library
     * getUserData, getProductData, getPurchaseUpdates and purchase each return a RequestId.
     */
    public static synchronized void getUserData() {
        final UserDataResponse response = new UserDataResponse(requestId(), UserDataResponse.RequestStatus.SUCCESSFUL,
                new UserData(userId, marketplace));
        post(() -> listener.onUserDataResponse(response));
    }

    public static synchronized void getProductData(Set<String> skus) {
        productDataRequests.add(new HashSet<>(skus));
        Map<String, Product> found = new HashMap<>();
        Set<String> unavailable = new HashSet<>();
        for (String sku : skus) {
            if (products.containsKey(sku)) {
                found.put(sku, products.get(sku));
            } else {
                unavailable.add(sku);
            }
        }
        final ProductDataResponse response = new ProductDataResponse(requestId(),
                failProductData ? ProductDataResponse.RequestStatus.FAILED : ProductDataResponse.RequestStatus.SUCCESSFUL,
                found, unavailable);
        post(() -> listener.onProductDataResponse(response));
    }

    /**
     * This stub ignores the reset flag and always answers with every owned receipt and no further
     * pages; in the Amazon library false returns only the purchases made since the last call.
     */
    public static synchronized void getPurchaseUpdates(boolean reset) {
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(requestId(),
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new ArrayList<>(owned.values()), false);
        post(() -> listener.onPurchaseUpdatesResponse(response));
    }

    public static synchronized void purchase(String sku) {
        PurchaseResponse.RequestStatus status;
        Receipt receipt = null;
        Product product = products.get(sku);
        if (product == null) {
            status = PurchaseResponse.RequestStatus.INVALID_SKU;
        } else if (owned.containsKey(sku)) {
            status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
        } else if (!paid) {
            status = PurchaseResponse.RequestStatus.FAILED;
        } else {
            status = PurchaseResponse.RequestStatus.SUCCESSFUL;
            receipt = new Receipt("receipt-" + UUID.randomUUID(), sku, product.getProductType(), new Date(), null);
            owned.put(sku, receipt);
        }
        final PurchaseResponse response = new PurchaseResponse(requestId(), status, receipt);
        post(() -> listener.onPurchaseResponse(response));
    }

    /** A fulfilled consumable is no longer owned. */
    public static synchronized void notifyFulfillment(String receiptId, FulfillmentResult result) {
        fulfillments.put(receiptId, result);
        for (Receipt receipt : new ArrayList<>(owned.values())) {
            if (receipt.getReceiptId().equals(receiptId) && result == FulfillmentResult.FULFILLED
                    && receipt.getProductType() == ProductType.CONSUMABLE) {
                owned.remove(receipt.getSku());
            }
        }
    }
}
