/*
 * STAND-IN for the GStore billing SDK (not the real SDK): only the members this project calls,
 * answering through the IGStorePurchaseCallback it is handed, on the main thread. Billing is
 * supported; products are only those a caller put on it. The purchase flow starts the store's
 * purchase screen for result; when its result comes back, the purchase is unpaid unless a test's
 * own call sets paid, cancelled (response 1) when the screen was cancelled or a test says the user
 * cancels. Purchases are signed (SHA1withRSA, base64) with the key a test gives as the store's; a
 * paid one is owned until consumed.
 */
package com.gstore.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zenbevio.udp.stub.StoreSignature;

import java.security.PrivateKey;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GStorePurchasing {
    public static final String ACTION_PURCHASE = "com.gstore.sdk.action.PURCHASE";
    private static GStorePurchasing instance;

    private final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private IGStorePurchaseCallback callback;
    private PrivateKey storeKey;
    private boolean paid;
    private boolean userCancels;
    private boolean debugLogging;
    private int pendingRequestCode = -1;
    private String pendingJson;

    public static synchronized GStorePurchasing instance() {
        if (instance == null) {
            instance = new GStorePurchasing();
        }
        return instance;
    }

    /** Test setup: a fresh store with nothing on it, unpaid. */
    public static synchronized void reset() {
        instance = new GStorePurchasing();
    }

    public synchronized void addProduct(SkuDetails details) {
        products.put(details.getSku(), details);
    }

    public synchronized void setStoreKey(PrivateKey key) {
        storeKey = key;
    }

    public synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public synchronized void setUserCancels(boolean cancels) {
        userCancels = cancels;
    }

    public boolean isDebugLogging() {
        return debugLogging;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void init(Activity activity, String base64PublicKey, IGStorePurchaseCallback purchaseCallback) {
        callback = purchaseCallback;
        post(() -> callback.onBillingSupported());
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLogging = enable;
    }

    public void queryInventory() {
        answerInventory(products.keySet().toArray(new String[0]));
    }

    public void queryInventory(String[] skus) throws IabHelper.IabAsyncInProgressException {
        answerInventory(skus);
    }

    private synchronized void answerInventory(String[] skus) {
        final Inventory inventory = new Inventory();
        for (String sku : skus) {
            if (products.containsKey(sku)) {
                inventory.getSkuMap().put(sku, products.get(sku));
            }
        }
        inventory.getPurchaseMap().putAll(owned);
        post(() -> callback.onQueryInventorySucceeded("Inventory refresh successful.", new IabResult(0, "OK"), inventory));
    }

    public synchronized void launchPurchaseFlow(Activity activity, String sku, int requestCode, String developerPayload,
                                                String cpOrderId) throws IabHelper.IabAsyncInProgressException {
        if (callback == null) {
            throw new IllegalStateException("GStore billing is not set up");
        }
        if (pendingRequestCode != -1) {
            throw new IabHelper.IabAsyncInProgressException("A purchase flow is already in progress");
        }
        try {
            pendingJson = new JSONObject().put("orderId", "GS." + UUID.randomUUID()).put("productId", sku)
                    .put("developerPayload", developerPayload).put("cpOrderId", cpOrderId)
                    .put("purchaseTime", System.currentTimeMillis()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        pendingRequestCode = requestCode;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    /** Ends the purchase flow the result belongs to; false when it is not this flow's. */
    public synchronized boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != pendingRequestCode) {
            return false;
        }
        pendingRequestCode = -1;
        final Purchase purchase = new Purchase("inapp", pendingJson, StoreSignature.sign(storeKey, pendingJson));
        if (resultCode == Activity.RESULT_CANCELED || userCancels) {
            post(() -> callback.onPurchaseSucceeded("Purchase canceled", new IabResult(1, "User canceled."), purchase));
        } else if (!paid || !products.containsKey(purchase.getSku())) {
            post(() -> callback.onPurchaseFailed("Payment declined: the purchase was not paid"));
        } else {
            owned.put(purchase.getOrderId(), purchase);
            post(() -> callback.onPurchaseSucceeded("Purchase successful", new IabResult(0, "Success"), purchase));
        }
        return true;
    }

    public IabHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener() {
        return (result, info) -> {
            if (result.isFailure() || info == null) {
                callback.onPurchaseFailed(result.getMessage());
            } else {
                callback.onPurchaseSucceeded(result.getMessage(), result, info);
            }
        };
    }

    public synchronized void consumeProduct(final Purchase purchase) {
        if (purchase != null && owned.remove(purchase.getOrderId()) != null) {
            post(() -> callback.onConsumePurchaseSucceeded("Consume successful", new IabResult(0, "OK"), purchase));
        } else {
            post(() -> callback.onConsumePurchaseFailed("Item not owned"));
        }
    }

    public void consumeProducts(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            consumeProduct(purchase);
        }
    }
}
