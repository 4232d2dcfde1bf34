/*
 * STAND-IN for the Google Play billing client library (not the real library): only the members this
 * project calls, answering through the listener it is handed, on the main thread. Setup succeeds;
 * products are only those a caller put on it; a purchase answers unpaid (an error response) unless
 * a test's own call sets paid, and the user-cancel response (-1005) when a test says the user
 * cancels. A paid purchase is signed (SHA1withRSA, base64) with the key a test gives as the store's
 * and is owned until consumed.
 */
package com.zenbevio.udp.google;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenbevio.udp.stub.StoreSignature;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the products and the player's owned purchases in memory and answers each call through the
 * listener it is passed, on the main thread; nothing reaches Google Play, so results follow only
 * what a test sets.
 */
public class GooglePurchasing {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static GooglePurchasing instance;

    private final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private PrivateKey storeKey;
    private boolean paid;
    private boolean userCancels;
    private boolean debugLogging;

    public static synchronized GooglePurchasing getInstance() {
        if (instance == null) {
            instance = new GooglePurchasing();
        }
        return instance;
    }

    /** Test setup: a fresh store with nothing on it, unpaid. */
    public static synchronized void reset() {
        instance = new GooglePurchasing();
    }

    public synchronized void addProduct(SkuDetails details) {
        products.put(details.getSku(), details);
    }

    /** Puts a purchase the player already owns (as given, signature included). */
    public synchronized void addOwnedPurchase(Purchase purchase) {
        owned.put(purchase.getToken(), purchase);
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

    /**
     * Setup always reports success here and ignores the key and activity; the real IabHelper can
     * report billing as unavailable.
     */
    public void init(Activity activity, String base64PublicKey, final IabHelper.OnIabSetupFinishedListener listener) {
        post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * The tag is ignored here; the real IabHelper uses it as the log tag.
     */
    public void enableDebugLogging(boolean enable, String tag) {
        debugLogging = enable;
    }

    public synchronized void queryInventory(List<String> skus, final IabHelper.QueryInventoryFinishedListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            if (products.containsKey(sku)) {
                found.add(products.get(sku));
            }
        }
        final Inventory inventory = new Inventory(found, new ArrayList<>(owned.values()));
        post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public synchronized void purchase(Activity activity, String sku, String developerPayload,
                                      final IabHelper.OnIabPurchaseFinishedListener listener) {
        final IabResult result;
        Purchase purchase = null;
        if (userCancels) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (!products.containsKey(sku) || !paid) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Payment declined: the purchase was not paid");
        } else {
            try {
                // This purchase JSON has no purchaseState field, unlike Google Play's purchase
                // data.
                String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                        .put("packageName", activity.getPackageName()).put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", UUID.randomUUID().toString())
                        .put("developerPayload", developerPayload).toString();
                purchase = new Purchase("inapp", json, StoreSignature.sign(storeKey, json));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            owned.put(purchase.getToken(), purchase);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        }
        final Purchase answer = purchase;
        post(() -> listener.onIabPurchaseFinished(result, answer));
    }

    private IabResult consumeOne(Purchase purchase) {
        if (purchase != null && owned.remove(purchase.getToken()) != null) {
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        }
        return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned");
    }

    public synchronized void consume(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener) {
        final IabResult result = consumeOne(purchase);
        post(() -> listener.onConsumeFinished(purchase, result));
    }

    public synchronized void consume(final List<Purchase> purchases, final IabHelper.OnConsumeMultiFinishedListener listener) {
        final List<IabResult> results = new ArrayList<>();
        for (Purchase purchase : purchases) {
            results.add(consumeOne(purchase));
        }
        post(() -> listener.onConsumeMultiFinished(purchases, results));
    }
}
