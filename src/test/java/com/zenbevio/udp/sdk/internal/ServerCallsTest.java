/*
 * Robolectric tests of the store's server calls against the local StoreServer, which records each
 * request body per path and can refuse, fail or mark orders paid. They cover the Catalog cache and
 * its device id, the init, login and order attempt runnables with their retries, order checks
 * built by the Google and CloudMoolah helpers, and order and receipt lookups on
 * UnityChannelRestClient. The server is reset before each test, so request counts start at zero;
 * log lines are checked through ShadowLog.
 */
package com.zenbevio.udp.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.runnable.CreateOrderRunnable;
import com.zenbevio.udp.sdk.internal.runnable.OrderCheckCallable;
import com.zenbevio.udp.sdk.internal.runnable.PostInitRunnable;
import com.zenbevio.udp.sdk.internal.runnable.PostLoginRunnable;
import com.zenbevio.udp.sdk.provider.cloudmoolah.CloudMoolahHelper;
import com.zenbevio.udp.sdk.provider.google.GoogleHelper;
import com.zenbevio.udp.sdk.rest.LoginAttemptRequest;
import com.zenbevio.udp.sdk.rest.OrderAttempt;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.PostInitRequest;
import com.zenbevio.udp.sdk.rest.UnityChannelRestClient;
import com.zenbevio.udp.stub.StoreServer;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private StoreServer server;
    private Context context;
    private final AppInfo appInfo = new AppInfo().setClientId("client-1").setClientSecret("secret-1").setAppSlug("merge-star");

    @Before
    public void setUp() throws Exception {
        server = StoreServer.start();
        server.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Matches a whole log message exactly, across every log Robolectric has captured so far.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void catalogFetchesOnceThenServesItsCache() throws Exception {
        Catalog catalog = new Catalog("UDP", context, appInfo);
        ProductInfo gems = catalog.get("gems_100");
        List<ProductInfo> all = catalog.getProductList();
        // Both get() and getProductList() are served by a single token request and a single
        // catalog fetch; the second read uses the cache.
        assertEquals(1, server.received("/v1/oauth2/token").size());
        assertEquals(1, server.received("/v1/player/store/items/slug/merge-star/iap").size());
        // A UDP catalog sends Build.SERIAL as external_id.
        assertTrue(server.received("/v1/oauth2/token").get(0).contains("external_id=" + Build.SERIAL));
        assertEquals(3, all.size());
        assertEquals("inapp", gems.getItemType());
        assertTrue(gems.isConsumable());
        // Prices are parsed only for the HTC channel, so the UDP entry has none.
        assertNull("only HTC parses prices", gems.getPrice());
        ProductInfo vip = all.get(2);
        assertEquals("subs", vip.getItemType());
        assertFalse("subscriptions are never consumable", vip.isConsumable());

        // With a device id set, the HTC catalog sends it, imei-42, as external_id in the second
        // token request (index 1).
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-42");
        ProductInfo htcGems = new Catalog("HTC", context, appInfo).get("gems_100");
        assertTrue(server.received("/v1/oauth2/token").get(1).contains("external_id=imei-42"));
        assertEquals("VC", htcGems.getCurrency());
        assertEquals("120", htcGems.getPrice());

        // With no active network the catalog gives null and sends no token request, so the count
        // stays at two: one from the UDP catalog and one from the HTC one.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(new Catalog("UDP", context, appInfo).getProductList());
        assertEquals(2, server.received("/v1/oauth2/token").size());
    }

    @Test
    public void catalogAnswersThreeReadsThatArriveTogether() throws Exception {
        // Each update waits here until all three are running, as when reads come during a slow fetch.
        final CountDownLatch running = new CountDownLatch(3);
        // Counts down on every system service lookup and then blocks until the count reaches zero.
        Context slow = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                running.countDown();
                try {
                    running.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.getSystemService(name);
            }
        };
        Catalog catalog = new Catalog("UDP", slow, appInfo);
        // update() returns a Future; the three must run at the same time, since if only one ran at
        // once it would block at the latch forever and get() would time out after 10 seconds.
        Future<?>[] updates = {catalog.update(), catalog.update(), catalog.update()};
        for (Future<?> update : updates) {
            update.get(10, TimeUnit.SECONDS);
        }
        // The parallel updates still leave the full three-item list.
        assertEquals(3, catalog.getProductList().size());
    }

    /**
     * With no failures queued, each runnable posts exactly once and no retry follows.
     */
    @Test
    public void attemptsPostOnceWhenTheServerAccepts() throws Exception {
        PostInitRequest init = new PostInitRequest();
        init.setClientId("client-1");
        new PostInitRunnable(init).run();
        LoginAttemptRequest login = new LoginAttemptRequest();
        login.setClientId("client-1");
        new PostLoginRunnable(login).run();
        OrderAttempt order = new OrderAttempt();
        order.setClientId("client-1");
        order.setCpOrderId("cp-1");
        new CreateOrderRunnable(order).run();
        assertEquals(1, server.received("/v1/login-attempts/init").size());
        assertEquals(1, server.received("/v1/login-attempts").size());
        assertEquals(1, server.received("/v1/order-attempts").size());
        assertTrue(logged("[CreateOrderRunnable]Octopus Create Order Succeed."));
    }

    @Test
    public void attemptsRetryWhileTheServerFails() throws Exception {
        OrderAttempt order = new OrderAttempt();
        order.setClientId("client-1");
        order.setCpOrderId("cp-2");
        // One failure then success: the order is posted twice and ends in the success log.
        server.failNext(1);
        new CreateOrderRunnable(order).run();
        assertEquals(2, server.received("/v1/order-attempts").size());
        assertTrue(logged("[CreateOrderRunnable]Octopus Create Order Succeed."));

        // Three failures in a row use up all the login attempts: three requests, then the failure
        // log.
        server.failNext(3);
        new PostLoginRunnable(new LoginAttemptRequest()).run();
        assertEquals(3, server.received("/v1/login-attempts").size());
        assertTrue(logged("[PostLoginRunnable]Octopus LoginAttempt Failed."));
    }

    @Test
    public void orderCheckPassesOnlyForARecordedOrderWhenPaidWithTheStoresCheckData() throws Exception {
        OrderAttempt order = new OrderAttempt();
        order.setClientId("client-1");
        order.setCpOrderId("cp-3");
        // Records order cp-3 on the server, so a check for it is later found.
        UnityChannelRestClient.getInstance().createOrder(order);
        PurchaseInfo google = new PurchaseInfo().setStorePurchaseJsonString(
                "{\"originalJson\":\"{\\\"productId\\\":\\\"gems_100\\\"}\",\"signature\":\"c2ln\"}");
        OrderCheckRequest request = new OrderCheckRequest();
        request.setCpOrderId("cp-3");
        request.setClientId("client-1");
        // The Google helper splits the purchase JSON into originalJson as INAPP_PURCHASE_DATA and
        // signature as INAPP_DATA_SIGNATURE, with RESPONSE_CODE 0.
        GoogleHelper.getInstance().setOrderCheckRequest(google, request);
        JSONObject checkData = new JSONObject(request.getCheckData());
        assertEquals(0, checkData.getInt("RESPONSE_CODE"));
        assertEquals("{\"productId\":\"gems_100\"}", checkData.getString("INAPP_PURCHASE_DATA"));
        assertEquals("c2ln", checkData.getString("INAPP_DATA_SIGNATURE"));
        // The order is recorded but the server has not marked it paid, so the check fails.
        assertFalse(new OrderCheckCallable(request).call());
        OrderCheckRequest unreadable = new OrderCheckRequest();
        PurchaseInfo broken = new PurchaseInfo().setStorePurchaseJsonString("not json");
        // Input that is not JSON leaves the check data null in both helpers.
        GoogleHelper.getInstance().setOrderCheckRequest(broken, unreadable);
        CloudMoolahHelper.getInstance().setOrderCheckRequest(broken, unreadable);
        assertNull(unreadable.getCheckData());

        PurchaseInfo moolah = new PurchaseInfo().setStorePurchaseJsonString(
                "{\"productId\":\"gems_100\",\"orderId\":\"moo-1\",\"receipt\":\"r-1\"}");
        // The same request is reused; the CloudMoolah helper overwrites the Google check data with
        // its own, which carries the receipt.
        CloudMoolahHelper.getInstance().setOrderCheckRequest(moolah, request);
        assertEquals("r-1", new JSONObject(request.getCheckData()).getString("receipt"));
        server.setPaid(true);
        // Now paid, the check passes, and the second check request (index 1, after the unpaid one)
        // carries the check data unchanged.
        assertTrue(new OrderCheckCallable(request).call());
        assertEquals(request.getCheckData(),
                new JSONObject(server.received("/v1/order-attempts/check").get(1)).getString("checkData"));
        request.setCpOrderId("cp-unknown");
        // Even when paid, an order id the server never recorded fails the check.
        assertFalse(new OrderCheckCallable(request).call());
    }

    @Test
    public void orderAndReceiptLookups() throws Exception {
        UnityChannelRestClient client = UnityChannelRestClient.getInstance();
        OrderAttempt order = new OrderAttempt();
        order.setClientId("client-1");
        order.setCpOrderId("cp-7");
        order.setProductId("gems_100");
        client.createOrder(order);
        OrderAttempt found = client.getOrderByCpOrderId("cp-7", "client-1", "UDP");
        assertEquals("gems_100", found.getProductId());
        OrderAttempt longName = new OrderAttempt();
        longName.setCpOrderId("cp-8");
        // 3000 multi-byte euro signs test that a long non-ASCII name survives the round trip
        // unchanged.
        longName.setProductId("gems " + "€".repeat(3000));
        assertEquals(longName.getProductId(), client.createOrder(longName).getProductId());
        try {
            // Before the order is paid the receipt lookup throws with the server's reason.
            client.getOrderReceipt("cp-7", "client-1", "token");
            fail();
        } catch (RuntimeException e) {
            assertEquals("No receipt: the order was not paid", e.getMessage());
        }
        server.setPaid(true);
        // The token holds +, / and = so that the test can show the query is URL-encoded: decoded,
        // it ends with the exact token.
        assertEquals("0", client.getOrderReceipt("cp-7", "client-1", "a+b/c=").getResponseCode());
        List<String> receipts = server.received("/v1/order-attempts/receipt");
        assertTrue(URLDecoder.decode(receipts.get(receipts.size() - 1), "UTF-8").endsWith("receiptQueryToken=a+b/c="));
        try {
            client.getOrderByCpOrderId("cp-unknown", "client-1", "UDP");
            fail();
        } catch (RuntimeException e) {
            assertEquals("No order cp-unknown", e.getMessage());
        }
        // A single failure is enough to make the lookup throw the server's status text, so lookups
        // do not retry.
        server.failNext(1);
        try {
            client.getOrderByCpOrderId("cp-7", "client-1", "UDP");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Service Unavailable", e.getMessage());
        }
    }
}
