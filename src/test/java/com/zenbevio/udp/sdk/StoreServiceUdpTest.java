/*
 * Drives the UDP store path end to end, where init completes only after a sign-in on the sandbox
 * LoginScreen and purchases and history go through the StoreServer stub. setUp resets the shared
 * server and builds a game activity; each test signs in through initUdp before anything else. The
 * tests walk inventory, purchase and consume, check the order and login requests the server
 * receives, and check failure messages when the server refuses a path. They also cover init errors
 * for stores with no service, and switching debug logging on and off. appInfo here is shared by
 * the other store tests in this package.
 */
package com.zenbevio.udp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.stub.StoreServer;
import com.zenbevio.udp.udpsandbox.LoginScreen;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StoreServiceUdpTest {
    private StoreServer server;
    private Activity game;
    private final StoreEvents events = new StoreEvents();

    /**
     * Package-private and static so the other provider tests can build the same credentials.
     */
    static AppInfo appInfo() {
        return new AppInfo().setClientId("client-1").setClientSecret("secret-1").setAppSlug("merge-star");
    }

    @Before
    public void setUp() throws Exception {
        server = StoreServer.start();
        server.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The UDP init callback arrives only after the login screen signs in and returns its result;
     * the user id comes back as "player-" followed by the email.
     */
    private void initUdp() throws Exception {
        StoreService.init(game, "UDP", appInfo(), events);
        LoginScreen screen = new LoginScreen(game);
        screen.tapLogin("bo@example.com", "pw");
        screen.awaitSignIn();
        screen.returnResult();
        StoreEvents.Event init = events.next();
        assertEquals(ResultCode.SDK_INIT_SUCCESS, init.code);
        assertEquals("player-bo@example.com", init.userId);
    }

    private static PurchaseInfo order(String productId, String gameOrderId) {
        return new PurchaseInfo().setProductId(productId).setGameOrderId(gameOrderId).setDeveloperPayload("payload");
    }

    @Test
    public void inventoryPurchaseAndConsumeThroughTheStart() throws Exception {
        initUdp();
        // A null id list returns the whole catalog, three products, with no purchases yet.
        StoreService.queryInventory(null);
        StoreEvents.Event inventory = events.next();
        assertEquals(ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventory.code);
        assertEquals(3, inventory.inventory.getProductList().size());
        ProductInfo gems = inventory.inventory.getProductList().get(0);
        assertEquals("gems_100", gems.getProductId());
        assertEquals(990000L, gems.getPriceAmountMicros());
        assertTrue(inventory.inventory.getPurchaseList().isEmpty());

        StoreService.purchase(game, order("gems_100", "cp-1"));
        StoreEvents.Event refused = events.next();
        assertEquals(ResultCode.SDK_PURCHASE_FAILED, refused.code);
        // A refused purchase still echoes back the product and game order id that the game sent.
        assertEquals("Payment declined: the order was not paid", refused.message);
        assertEquals("gems_100", refused.purchase.getProductId());
        assertEquals("cp-1", refused.purchase.getGameOrderId());

        // For UDP only the server's paid flag matters; no store stub is involved.
        server.setPaid(true);
        StoreService.purchase(game, order("gems_100", "cp-2"));
        StoreEvents.Event first = events.next();
        StoreService.purchase(game, order("remove_ads", "cp-3"));
        StoreEvents.Event second = events.next();
        assertEquals(ResultCode.SDK_PURCHASE_SUCCESS, first.code);
        assertEquals(ResultCode.SDK_PURCHASE_SUCCESS, second.code);
        assertEquals("UDP", first.purchase.getStore());

        // The product list follows the requested ids, but the purchase list holds both purchases.
        StoreService.queryInventory(new String[]{"gems_100"});
        inventory = events.next();
        assertEquals(1, inventory.inventory.getProductList().size());
        assertEquals(2, inventory.inventory.getPurchaseList().size());

        StoreService.consumePurchase(first.purchase);
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, events.next().code);
        // first was consumed just above, so its entry fails and remove_ads succeeds, with one
        // callback each in list order.
        StoreService.consumePurchases(Arrays.asList(first.purchase, second.purchase));
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_FAILED, events.next().code);
        StoreEvents.Event consumed = events.next();
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, consumed.code);
        assertEquals("remove_ads", consumed.purchase.getProductId());
    }

    @Test
    public void paidPurchaseFailsWhenTheServerCheckFailsAndTheAttemptsReachTheServer() throws Exception {
        initUdp();
        server.setPaid(true);
        // Only the order check is refused; the order attempt before it is still recorded with the
        // game order id and the signed-in user id.
        server.refuseNext("/v1/order-attempts/check");
        StoreService.purchase(game, order("gems_100", "cp-9"));
        StoreEvents.Event failed = events.next();
        assertEquals(ResultCode.SDK_PURCHASE_FAILED, failed.code);
        assertEquals("The order check with the store server failed", failed.message);
        assertEquals("cp-9", failed.purchase.getGameOrderId());
        JSONObject order = new JSONObject(server.received("/v1/order-attempts").get(0));
        assertEquals("cp-9", order.getString("cpOrderId"));
        assertEquals("player-bo@example.com", order.getString("uid"));
        JSONObject check = new JSONObject(server.received("/v1/order-attempts/check").get(0));
        assertEquals("cp-9", check.getString("cpOrderId"));
        assertEquals("UDP", check.getString("channelType"));
        // Waits up to about ten seconds, in 10 ms steps, for the login attempt to reach the
        // server.
        for (int i = 0; i < 1000 && server.received("/v1/login-attempts").isEmpty(); i++) {
            Thread.sleep(10); // the init and login attempts run beside the game's calls
        }
        assertEquals("client-1", new JSONObject(server.received("/v1/login-attempts/init").get(0)).getString("clientId"));
        // The login token is Base64 of a JSON object naming the external store type and user id.
        String token = new JSONObject(server.received("/v1/login-attempts").get(0)).getString("userLoginToken");
        JSONObject login = new JSONObject(new String(Base64.decode(token, Base64.NO_WRAP)));
        assertEquals("UDP", login.getString("externalType"));
        assertEquals("player-bo@example.com", login.getString("externalUid"));
    }

    @Test
    public void refusedHistoryEndsTheInventoryQueryWithAFailure() throws Exception {
        initUdp();
        // Refusing the purchase history path makes the whole inventory query fail, and the message
        // names that path.
        server.refuseNext("/v1/player/store/purchase/histories");
        StoreService.queryInventory(null);
        StoreEvents.Event inventory = events.next();
        assertEquals(ResultCode.SDK_QUERY_INVENTORY_FAILED, inventory.code);
        assertEquals("Refused: /v1/player/store/purchase/histories", inventory.message);
    }

    @Test
    public void storesWithoutAServiceGiveAnInitError() throws Exception {
        // Stores with no service behind them still report through the callback with an init error
        // and a message, rather than throwing.
        for (String store : new String[]{"HTC", "MIDAS"}) {
            StoreService.init(game, store, appInfo(), events);
            StoreEvents.Event init = events.next();
            assertEquals(ResultCode.SDK_INIT_ERROR, init.code);
            assertNotNull(init.message);
        }
    }

    @Test
    public void debugLoggingTurnsOnAndOff() throws Exception {
        initUdp();
        // The scan below needs "debug on" logged at DEBUG level and "debug off" absent, proving
        // that the switch controls Logger.logDebug.
        StoreService.enableDebugLogging(true);
        Logger.logDebug("debug on");
        StoreService.enableDebugLogging(false);
        Logger.logDebug("debug off");
        boolean on = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.DEBUG) {
                on |= item.msg.equals("debug on");
                assertTrue(!item.msg.equals("debug off"));
            }
        }
        assertTrue(on);
    }
}
