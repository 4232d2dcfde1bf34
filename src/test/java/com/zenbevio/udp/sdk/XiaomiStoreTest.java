/*
 * Robolectric tests of the "XIAOMI" store path through StoreService, with the MiCommplatform SDK's
 * login, cancel and paid flags and the shared StoreServer both reset before each test. Every call
 * answers by an event that the tests take in order from StoreEvents.next(), so each call must be
 * followed by reading its events in the order the service sends them. Tests that query, buy or
 * consume call init() first, because those calls need an initialised service and a signed-in user.
 */
package com.zenbevio.udp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.zenbevio.udp.stub.StoreServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XiaomiStoreTest {
    private Activity game;
    /**
     * One queue for the whole test; an event left unread would be returned to the next assertion
     * in its place.
     */
    private final StoreEvents events = new StoreEvents();

    @Before
    public void setUp() throws Exception {
        // start() gives the shared server and reset() clears its recorded requests and its paid
        // state, so a test never sees an earlier test's paid orders.
        StoreServer.start().reset();
        MiCommplatform.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Checks that init signs in user 10001 with a session and hands the app id and key from
     * appInfo() on to MiCommplatform.
     */
    private void init() throws InterruptedException {
        StoreService.init(game, "XIAOMI", StoreServiceUdpTest.appInfo(), events);
        StoreEvents.Event init = events.next();
        assertEquals(ResultCode.SDK_INIT_SUCCESS, init.code);
        assertEquals("10001", init.userId);
        assertFalse(init.sessionId.isEmpty());
        assertEquals("mergestar-app", MiCommplatform.getInstance().getAppInfo().getAppId());
        assertEquals("mergestar-key", MiCommplatform.getInstance().getAppInfo().getAppKey());
    }

    /**
     * Always buys gems_100 and reads only the first event that follows.
     */
    private StoreEvents.Event buy(String gameOrderId) throws InterruptedException {
        StoreService.purchase(game, new PurchaseInfo().setProductId("gems_100").setGameOrderId(gameOrderId));
        return events.next();
    }

    @Test
    public void failedLoginIsAnInitError() throws Exception {
        MiCommplatform.getInstance().setLoginFails(true);
        StoreService.init(game, "XIAOMI", StoreServiceUdpTest.appInfo(), events);
        assertEquals(ResultCode.SDK_INIT_ERROR, events.next().code);
    }

    @Test
    public void inventoryComesFromTheCatalogWithNoPurchases() throws Exception {
        init();
        // Only the next token request is refused, so the first query fails and the repeated query
        // goes through, which shows that one failed fetch does not block later queries.
        StoreServer.start().refuseNext("/v1/oauth2/token");
        StoreService.queryInventory(new String[]{"gems_100"});
        assertEquals(ResultCode.SDK_QUERY_INVENTORY_FAILED, events.next().code);
        StoreService.queryInventory(new String[]{"gems_100"});
        StoreEvents.Event inventory = events.next();
        assertEquals(ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventory.code);
        assertEquals(3, inventory.inventory.getProductList().size());
        // Index 2 is the third catalog entry, the subscription.
        ProductInfo subs = inventory.inventory.getProductList().get(2);
        assertEquals("vip_monthly", subs.getProductId());
        assertEquals("subs", subs.getItemType());
        assertFalse("only in-app items are consumable", subs.isConsumable());
        assertTrue(inventory.inventory.getPurchaseList().isEmpty());
    }

    @Test
    public void purchaseCodesAndConsume() throws Exception {
        init();
        StoreEvents.Event unpaid = buy("cp-1");
        assertEquals(ResultCode.SDK_PURCHASE_FAILED, unpaid.code);
        assertEquals("cp-1", unpaid.purchase.getGameOrderId());
        MiCommplatform.getInstance().setUserCancels(true);
        assertEquals(ResultCode.SDK_PURCHASE_CANCEL, buy("cp-1").code);
        MiCommplatform.getInstance().setUserCancels(false);
        // A purchase succeeds only when both the SDK and the store server report it paid.
        MiCommplatform.getInstance().setPaid(true);
        StoreServer.start().setPaid(true);
        StoreEvents.Event paid = buy("cp-1");
        assertEquals(ResultCode.SDK_PURCHASE_SUCCESS, paid.code);
        assertEquals("gems_100", paid.purchase.getProductId());
        // The same game order id bought again after a success is reported as a repeat, not a new
        // purchase.
        assertEquals(ResultCode.SDK_PURCHASE_REPEAT, buy("cp-1").code);

        StoreService.consumePurchase(paid.purchase);
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, events.next().code);
        // Consuming a list sends one event per item, read here in turn: first the one carrying
        // order cp-1, then a success code.
        StoreService.consumePurchases(Arrays.asList(paid.purchase, unpaid.purchase));
        assertEquals("cp-1", events.next().purchase.getGameOrderId());
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, events.next().code);
    }
}
