/*
 * Keeps a cached product catalog for the configured store and refreshes it in the background
 * through the REST client. Each get, getProductList or update call submits a CatalogUpdater. The
 * updater works only when the device is connected and ten minutes have passed since the last
 * rebuild. It then gets or reuses an access token, fetches all products on a second pool, and
 * rebuilds the map and list under the Catalog lock, which readers also take.
 */
package com.zenbevio.udp.sdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.common.ItemType;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.rest.GetAllProductsResponse;
import com.zenbevio.udp.sdk.rest.Item;
import com.zenbevio.udp.sdk.rest.PostTokenRequest;
import com.zenbevio.udp.sdk.rest.UnityChannelRestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Catalog {
    /**
     * Must name a ChannelProvider constant: parsingPrices resolves it with valueOf, which throws
     * IllegalArgumentException for any other name.
     */
    private String store;

    private Context context;

    private AppInfo appInfo;

    private List<ProductInfo> productList;

    /**
     * Seconds since the epoch of the last finished rebuild; starting at zero, the first connected
     * update always passes the ten-minute check.
     */
    private long updatedTime;

    private long tokenUpdatedTime;

    private String cachedAccessToken;

    private static final String PRICE_MAP = "priceMap";

    private static final String PRICE = "price";

    private static final String CURRENCY = "currency";

    private static final String HTC_PRICESETS = "HTC_PurchaseFee";

    private static final String DEFAULT = "DEFAULT";

    private static final String HTC_COIN = "VC";

    class CatalogUpdater implements Runnable {

        private Future<GetAllProductsResponse> fetchProducts() {
            return requestExecutor.submit(new Callable<GetAllProductsResponse>() {

                public GetAllProductsResponse call() throws Exception {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", cachedAccessToken);
                    return UnityChannelRestClient.getInstance().getAllProducts(
                            appInfo.getAppSlug(), params);
                }
            });
        }

        private Future<String> getAccessToken(){
            return requestExecutor.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    PostTokenRequest req = new PostTokenRequest();
                    req.setClient_id(appInfo.getClientId());
                    req.setClient_secret(appInfo.getClientSecret());
                    String externalId = Utils.getIMEI(context);
                    if(externalId == null){
                        externalId = Utils.getSerialNumber();
                    }
                    req.setExternal_id(externalId);
                    req.setExternal_token(externalId);
                    return UnityChannelRestClient.getInstance().postToken(req).getAccess_token();
                }
            });
        }

        public void run() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

            // Throttles network work to once per 600 seconds: with updatedTime at 1000, a run at
            // 1500 does nothing and readers get the old data, while a run at 1600 fetches.
            if(isConnected && (System.currentTimeMillis()/1000 - updatedTime) >= 10*60) {
                try {
                    // Token reuse: fetched at 1000, a run at 1700 reuses it (700 is not over
                    // 1800), a run at 2900 fetches a new one (1900 is over 1800).
                    if(System.currentTimeMillis()/1000 - tokenUpdatedTime > 30*60
                            || cachedAccessToken == null){
                        Future<String> accessTokenFuture = getAccessToken();
                        // Blocks until the token request ends; its failure surfaces as
                        // ExecutionException and skips the product fetch.
                        cachedAccessToken = accessTokenFuture.get();
                        tokenUpdatedTime = System.currentTimeMillis()/1000;
                    }
                    Future<GetAllProductsResponse> fetchFuture = fetchProducts();
                    GetAllProductsResponse resp = fetchFuture.get();
                    // One update at a time rebuilds, and readers take the list under the same lock,
                    // so no reader gets a list that is still being filled.
                    synchronized (Catalog.this) {
                        updatedTime = System.currentTimeMillis()/1000;
                        // A fresh list replaces the old one, while the map is only overwritten key
                        // by key, keeping entries whose keys a new response no longer contains.
                        productList = new ArrayList<ProductInfo>();
                        // Reads getResults up to getTotal entries, so the response array must hold
                        // at least that many items.
                        for(int i = 0; i < resp.getTotal(); ++i) {
                            Item item = resp.getResults()[i];
                            ProductInfo productInfo = new ProductInfo()
                                    .setProductId(item.getSlug())
                                    .setTitle(item.getName())
                                    .setDescription(item.getDescription());
                            if(item.getType().equalsIgnoreCase("IAP")) {
                                productInfo.setItemType(ItemType.inapp.name());
                            }else{
                                productInfo.setItemType(ItemType.subs.name());
                            }

                            // Consumable only when the item says so and it is in-app, so
                            // subscriptions are never consumable.
                            productInfo.setConsumable(item.isConsumable() &&
                                    productInfo.getItemType().equalsIgnoreCase(ItemType.inapp.name()));
                            parsingPrices(productInfo, item.getPriceSets());
                            put(productInfo.getProductId(), productInfo);
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    // The catalog keeps its previous contents and updatedTime, so the next call
                    // tries again.
                    Logger.logError("Catalog update failed: " + e.getCause());
                }
            }
        }
    }

    private ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * The token and product requests of an update. An update waits for them, so on the update
     * pool they could queue behind three waiting updates and never run.
     */
    private ExecutorService requestExecutor = Executors.newFixedThreadPool(3);

    private HashMap<String, ProductInfo> products = new HashMap<String, ProductInfo>();

    public Catalog(String store, Context context, AppInfo appInfo) {
        this.store = store;
        this.context = context;
        this.appInfo = appInfo;
    }

    /**
     * Only HTC stores get a price, read from the DEFAULT array under HTC_PurchaseFee and priceMap.
     * Each entry whose currency equals VC, ignoring case, sets currency and price, so the last
     * such entry wins. Malformed JSON is logged and leaves the price unset.
     */
    private void parsingPrices(ProductInfo prod, String priceSets){
        ChannelProvider channel = ChannelProvider.valueOf(this.store);
        switch(channel){
            case HTC:
                JSONArray priceMap;
                try{
                    priceMap = new JSONObject(priceSets).getJSONObject(HTC_PRICESETS)
                            .getJSONObject(PRICE_MAP).getJSONArray(DEFAULT);
                    for(int i = 0; i < priceMap.length(); ++i){
                        JSONObject price = priceMap.getJSONObject(i);

                        if(price.optString(CURRENCY).equalsIgnoreCase(HTC_COIN)){
                            prod.setCurrency(HTC_COIN);
                            prod.setPrice(price.optString(PRICE));
                        }
                    }
                }catch(JSONException e){
                    Logger.logError("Parsing catalog price failed");
                }
            default:
            }
    }

    /**
     * The caller must hold the Catalog lock, and productList must already exist, as run creates it
     * just before the loop.
     */
    private void put(String key, ProductInfo value){
        products.put(key, value);
        productList.add(value);
    }

    /**
     * Waits at most 3000 ms; on timeout or failure it returns the cached value, or null for an
     * unknown key, while the update may still finish later.
     */
    public ProductInfo get(String key){
        Future fut = executor.submit(new CatalogUpdater());
        try {
            fut.get(3000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            synchronized (this) { return products.get(key); }
        }
        synchronized (this) { return products.get(key); }
    }

    /**
     * Waits without limit, then returns the shared list itself, which is null until an update has
     * finished and which remove changes in place.
     */
    public List<ProductInfo> getProductList(){
        Future fut = executor.submit(new CatalogUpdater());
        try {
            fut.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            synchronized (this) { return productList; }
        } catch (ExecutionException e) {
            synchronized (this) { return productList; }
        }
        synchronized (this) { return productList; }
    }

    public synchronized void remove(String key){
        if(products.containsKey(key)){
            productList.remove(products.remove(key));
        }
    }

    /**
     * Starts an update without waiting; the caller can use the Future to wait for it or check
     * completion.
     */
    public Future update(){
        return executor.submit(new CatalogUpdater());
    }
}
