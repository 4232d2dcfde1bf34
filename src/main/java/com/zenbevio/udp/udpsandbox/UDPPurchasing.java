/*
 * Sandbox implementation of IUDPPurchasingService that runs each store call against the sandbox
 * REST backend and reports every result through one callback. init stores the AppInfo and callback
 * in the process-wide singleton and starts LoginHelperActivity, which launches LoginActivity and,
 * on success, writes the returned tokens into the shared AccessToken. Each request method then
 * starts its own thread, builds a request carrying the access token, calls UdpSandboxRestClient,
 * converts the response with Utils and reports success or failure from that background thread. The
 * request methods read appInfo, callback and the token, so init and a successful login are
 * expected to come first.
 */
package com.zenbevio.udp.udpsandbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.udpsandbox.rest.UdpSandboxRestClient;
import com.zenbevio.udp.udpsandbox.rest.model.ConsumeRequest;
import com.zenbevio.udp.udpsandbox.rest.model.GetPurchaseRequest;
import com.zenbevio.udp.udpsandbox.rest.model.OrderItem;
import com.zenbevio.udp.udpsandbox.rest.model.PurchaseRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UDPPurchasing implements IUDPPurchasingService {

    /**
     * Lazily created by getInstance; LoginHelperActivity also reads this instance to share the app
     * info, token and callback.
     */
    private static UDPPurchasing instance;

    /**
     * Created with the singleton and never replaced; LoginHelperActivity fills in its tokens, and
     * each request reads the access token from it at call time.
     */
    private AccessToken accessToken = new AccessToken();
    private AppInfo appInfo;
    /**
     * Set only by init; every background request reports through it.
     */
    private IUDPPurchaseCallback callback;

    private UDPPurchasing() {
    }

    public static UDPPurchasing getInstance() {
        if (instance == null) {
            instance = new UDPPurchasing();
        }
        return instance;
    }

    @Override
    /**
     * Consumes the purchases
     * @param purchase - the purchase to consume
     */
    public void consumePurchase(final Purchase purchase) {
        // The network call runs on a new thread, so onConsumeSucceeded or onConsumeFailed is
        // invoked on that thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConsumeRequest request = new ConsumeRequest(purchase.getOrderId(), purchase.getProductId());
                    Map<String, String> queryParams = new HashMap<String, String>();
                    queryParams.put("token", accessToken.getAccessToken());
                    UdpSandboxRestClient.getInstance().consume(request, queryParams);
                    callback.onConsumeSucceeded(purchase);
                } catch (Exception exception) {
                    // parsingException prefers the message field of a JSON error body over the raw
                    // exception message.
                    callback.onConsumeFailed(Utils.parsingException(exception), purchase);
                }
            }
        }).start();
    }

    /**
     * Consumes the purchases
     * @param purchases the list of purchases to consume
     */
    public void consumePurchases(final List<Purchase> purchases) {
        // All purchases are consumed one after another on a single thread; the try sits inside the
        // loop so a failed consume reports onConsumeFailed for that purchase and the loop goes on
        // with the next one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0;i < purchases.size();i++) {
                    try {
                        ConsumeRequest request = new ConsumeRequest(purchases.get(i).getOrderId(), purchases.get(i).getProductId());
                        Map<String, String> queryParams = new HashMap<>();
                        queryParams.put("token", accessToken.getAccessToken());
                        UdpSandboxRestClient.getInstance().consume(request, queryParams);
                        callback.onConsumeSucceeded(purchases.get(i));
                    } catch (Exception exception) {
                        callback.onConsumeFailed(Utils.parsingException(exception),purchases.get(i));
                    }
                }
            }
        }).start();
    }

    /**
     * Gets the products
     * If no productIds are given, all products will be given
     * @param productIds - the ids of the products to get the information about
     */
    public void getProducts(final String[] productIds) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Product> products = new ArrayList<Product>();
                    Map<String, String> queryParams = new HashMap<String, String>();
                    queryParams.put("token", accessToken.getAccessToken());
                    // The full catalogue for the app slug is always fetched; filtering by id
                    // happens locally below.
                    List<Product> allProducts = Utils.getProductsResponse2Products(UdpSandboxRestClient.getInstance().getAllProducts(appInfo.getAppSlug(), queryParams));
                    if(productIds == null || productIds.length == 0) {
                        products = allProducts;
                    }
                    else {
                        // binarySearch needs a sorted array, so the caller's array is sorted in
                        // place first. Example: ids {"gem", "coin"} become {"coin", "gem"}; a
                        // product with id "gem" gives index 1 and is kept, one with id "sword"
                        // gives a negative index and is dropped. Kept products stay in catalogue
                        // order, and ids with no matching product are simply absent from the
                        // result.
                        Arrays.sort(productIds);
                        for (Product product : allProducts) {
                            if (Arrays.binarySearch(productIds, product.getProductId()) >= 0) {
                                products.add(product);
                            }
                        }
                    }
                    callback.onGetProductsSucceeded(products);
                } catch (Exception exception) {
                    callback.onGetProductsFailed(Utils.parsingException(exception));
                }
            }
        }).start();
    }

    public void getPurchaseHistory() {
        getPurchases();
    }

    /**
     * Gets Purchase Histories for Sandbox Users.
     *
     */
    public void getPurchases() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // History is scoped by app slug and client id; the token is added to the query
                    // by the rest client rather than in a map built here.
                    GetPurchaseRequest getPurchaseRequest = new GetPurchaseRequest(appInfo.getAppSlug());
                    getPurchaseRequest.setClientId(appInfo.getClientId());
                    List<Purchase> purchases = Utils.getPurchaseResponse2Purchases(
                            UdpSandboxRestClient.getInstance().getPurchase(getPurchaseRequest, accessToken.getAccessToken()));
                    callback.onGetPurchaseSucceeded(purchases);
                } catch (Exception exception) {
                    callback.onGetPurchaseFailed(Utils.parsingException(exception));
                }
            }
        }).start();
    }

    /**
     * Starts the login helper activity
     * @param callback       - callback will be invoked when initialization finishes.
     */
    public void init(Context context, AppInfo appInfo, IUDPPurchaseCallback callback) {
        // With no callback there is nowhere to report failure, so the error is only logged.
        if(callback == null) {

            Logger.logError("IUDPPurchaseCallback cannot be null");
            return;
        }
        if(appInfo == null) {
            Logger.logError("AppInfo cannot be null");
            callback.onInitFailed("AppInfo cannot be null");
            return;
        }
        // Both fields must be stored before the activity starts, because LoginHelperActivity
        // copies them in its field initializers when it is created.
        this.callback = callback;
        this.appInfo = appInfo;

        Intent intent = new Intent(context, LoginHelperActivity.class);
        context.startActivity(intent);
    }

    /**
     * Purchases the products with the param given
     * @param productId - the id of the product to purchase
     * @param cpOrderId - the order id
     * @param developerPayload - the developer payload
     */
    public void purchase(final String productId, final String cpOrderId,final String developerPayload) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PurchaseRequest request = new PurchaseRequest();
                    request.setDeveloperPayload(developerPayload);
                    request.setCpOrderId(cpOrderId);
                    OrderItem orderItem = new OrderItem();
                    orderItem.setItemSlug(productId);
                    orderItem.setMasterItemSlug(appInfo.getAppSlug());
                    // Each call buys exactly one unit of one product, which is why
                    // purchaseResponse2Purchase reads only the first returned item.
                    orderItem.setQuantity(1);
                    orderItem.setClientId(appInfo.getClientId());
                    request.setOrderItems(new OrderItem[]{orderItem});
                    Map<String, String> queryParams = new HashMap<String, String>();
                    queryParams.put("token", accessToken.getAccessToken());
                    Purchase purchase = Utils.purchaseResponse2Purchase(UdpSandboxRestClient.getInstance().purchase(request, queryParams));
                    callback.onPurchaseSucceeded(purchase);
                } catch (Exception exception) {
                    // On failure a Purchase is rebuilt from the arguments so the callback can tell
                    // which request failed; it carries no order id.
                    Purchase purchase = new Purchase();
                    purchase.setProductId(productId);
                    purchase.setDeveloperPayload(developerPayload);
                    purchase.setCpOrderId(cpOrderId);
                    callback.onPurchaseFailed(Utils.parsingException(exception), purchase);
                }
            }
        }).start();
    }

    /**
     * the login helper activity itself
     */
    public static class LoginHelperActivity extends Activity {
        /**
         * These initializers run when Android creates the activity, so they see whatever init
         * stored; accessToken refers to the same object UDPPurchasing uses, so tokens written here
         * are what later requests send.
         */
        UDPPurchasing purchasing = UDPPurchasing.getInstance();
        AppInfo appInfo = purchasing.appInfo;
        AccessToken accessToken = purchasing.accessToken;
        IUDPPurchaseCallback callback = purchasing.callback;

        @Override
        protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                // Result data is read only on RESULT_OK; any other result, including a cancelled
                // login, is reported as onInitFailed.
                accessToken.setAccessToken(data.getStringExtra(Utils.ACCESS_TOKEN_STRING));
                accessToken.setRefreshToken(data.getStringExtra(Utils.REFRESH_TOKEN_STRING));
                String playerId = data.getStringExtra(Utils.USER_ID_STRING);
                callback.onInitSucceeded(playerId);
            } else {
                callback.onInitFailed("Login Failed");
            }
            finish();
        }

        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Passes client id and secret to LoginActivity and waits for its result in
            // onActivityResult; request code 0 is not checked there.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra(Utils.CLIENT_ID_STRING, appInfo.getClientId());
            intent.putExtra(Utils.CLIENT_SECRET_STRING, appInfo.getClientSecret());
            startActivityForResult(intent,0);
        }
    }
}
