/*
 * STAND-IN for the Samsung in-app purchase helper library (not the real library): only the
 * members this project calls, answering through the listener it is handed, on the main thread.
 * Products are only those a caller put on it; a purchase answers unpaid (an error) unless a test's
 * own call sets paid, cancelled (code 1) when a test says the user cancels, and "already
 * purchased" (-1003) while the item is owned. A paid purchase is owned until consumed. A test may
 * make the next details or owned-list call fail.
 */
package com.zenbevio.udp.samsung;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenbevio.udp.samsung.helper.HelperDefine;
import com.zenbevio.udp.samsung.listener.OnConsumePurchasedItemsListener;
import com.zenbevio.udp.samsung.listener.OnGetOwnedListListener;
import com.zenbevio.udp.samsung.listener.OnGetProductsDetailsListener;
import com.zenbevio.udp.samsung.listener.OnPaymentListener;
import com.zenbevio.udp.samsung.vo.ConsumeVo;
import com.zenbevio.udp.samsung.vo.ErrorVo;
import com.zenbevio.udp.samsung.vo.OwnedProductVo;
import com.zenbevio.udp.samsung.vo.ProductVo;
import com.zenbevio.udp.samsung.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungPurchasing {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    public static final int IAP_ERROR_PAYMENT_FAILED = -1000;
    public static final int IAP_ERROR_PRODUCT_DOES_NOT_EXIST = -1002;
    public static final int IAP_ERROR_ALREADY_PURCHASED = -1003;
    public static final int IAP_ERROR_COMMON = -1008;

    private static SamsungPurchasing instance;

    private final Map<String, ProductVo> products = new LinkedHashMap<>();
    private final Map<String, PurchaseVo> owned = new LinkedHashMap<>();
    private boolean paid;
    private boolean userCancels;
    private String failingCall;

    public static synchronized SamsungPurchasing getInstance() {
        if (instance == null) {
            instance = new SamsungPurchasing();
        }
        return instance;
    }

    /** Test setup: a fresh store with nothing on it, unpaid. */
    public static synchronized void reset() {
        instance = new SamsungPurchasing();
    }

    public synchronized void addProduct(ProductVo product) {
        products.put(product.getItemId(), product);
    }

    public synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public synchronized void setUserCancels(boolean cancels) {
        userCancels = cancels;
    }

    /** The next call of that name ("getProductsDetails" or "getOwnedList") answers an error. */
    public synchronized void failNext(String call) {
        failingCall = call;
    }

    private synchronized ErrorVo outcome(String call) {
        if (call.equals(failingCall)) {
            failingCall = null;
            return new ErrorVo(IAP_ERROR_COMMON, "The store could not be reached");
        }
        return new ErrorVo(IAP_ERROR_NONE, "");
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void init(Activity activity) {
    }

    /** The stand-in behaves the same in every mode. */
    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    public synchronized void getProductsDetails(String itemIds, final OnGetProductsDetailsListener listener) {
        final ErrorVo error = outcome("getProductsDetails");
        final ArrayList<ProductVo> found = new ArrayList<>();
        // An empty itemIds finds nothing here, since "".split gives one empty id; the Samsung
        // library answers all products for an empty id list.
        for (String id : itemIds.split(",")) {
            if (products.containsKey(id.trim())) {
                found.add(products.get(id.trim()));
            }
        }
        post(() -> listener.onGetProducts(error, found));
    }

    public synchronized void getOwnedList(String productType, final OnGetOwnedListListener listener) {
        final ErrorVo error = outcome("getOwnedList");
        final ArrayList<OwnedProductVo> list = new ArrayList<>();
        // Every owned purchase is listed whatever productType says; the Samsung library filters
        // the list by that type ("item", "subscription" or "all").
        for (PurchaseVo purchase : owned.values()) {
            list.add(new OwnedProductVo(purchase.getJsonString()));
        }
        post(() -> listener.onGetOwnedProducts(error, list));
    }

    /**
     * showSuccessDialog is ignored and no dialog is shown; the Samsung library shows its own
     * success dialog after payment when it is true.
     */
    public synchronized void purchase(String itemId, String passThroughParam, boolean showSuccessDialog,
                                      final OnPaymentListener listener) {
        ErrorVo error;
        PurchaseVo purchase = null;
        ProductVo product = products.get(itemId);
        boolean alreadyOwned = false;
        for (PurchaseVo p : owned.values()) {
            alreadyOwned |= p.getItemId().equals(itemId);
        }
        if (userCancels) {
            error = new ErrorVo(IAP_PAYMENT_IS_CANCELED, "Payment is cancelled.");
        } else if (product == null) {
            error = new ErrorVo(IAP_ERROR_PRODUCT_DOES_NOT_EXIST, "Product does not exist.");
        } else if (alreadyOwned) {
            error = new ErrorVo(IAP_ERROR_ALREADY_PURCHASED, "Already purchased.");
        } else if (!paid) {
            error = new ErrorVo(IAP_ERROR_PAYMENT_FAILED, "Payment declined: the purchase was not paid");
        } else {
            try {
                JSONObject json = new JSONObject(product.getJsonString())
                        .put("mPurchaseId", "purchase-" + UUID.randomUUID())
                        .put("mPassThroughParam", passThroughParam)
                        .put("mPurchaseDate", System.currentTimeMillis());
                purchase = new PurchaseVo(json.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            owned.put(purchase.getPurchaseId(), purchase);
            error = new ErrorVo(IAP_ERROR_NONE, "");
        }
        final ErrorVo answer = error;
        final PurchaseVo bought = purchase;
        post(() -> listener.onPayment(answer, bought));
    }

    public synchronized void consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        final ArrayList<ConsumeVo> results = new ArrayList<>();
        for (String id : purchaseIds.split(",")) {
            PurchaseVo purchase = owned.get(id.trim());
            if (purchase != null && purchase.getIsConsumable()) {
                owned.remove(id.trim());
                results.add(new ConsumeVo(id.trim(), "0", "success"));
            } else {
                results.add(new ConsumeVo(id.trim(), "1", purchase == null ? "Not owned" : "Not consumable"));
            }
        }
        post(() -> listener.onConsumePurchasedItems(new ErrorVo(IAP_ERROR_NONE, ""), results));
    }
}
