/*
 * Runs the SAMSUNG store path against a stub SamsungPurchasing singleton whose products are built
 * from Samsung-style JSON value objects. setUp seeds a consumable item and a non-consumable
 * subscription, then initialises, so tests start ready. The tests check that one inventory
 * callback carries both the mapped products and the owned purchases, and that an empty request
 * gives no callback. They check that a failure in either store step becomes an inventory failure
 * carrying the store's error text. They also cover purchase outcomes, including a repeat buy and
 * consume errors.
 */
package com.zenbevio.udp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenbevio.udp.samsung.SamsungPurchasing;
import com.zenbevio.udp.samsung.vo.ProductVo;
import com.zenbevio.udp.stub.StoreServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SamsungStoreTest {
    private Activity game;
    private SamsungPurchasing store;
    private final StoreEvents events = new StoreEvents();

    @Before
    public void setUp() throws Exception {
        StoreServer.start().reset();
        SamsungPurchasing.reset();
        store = SamsungPurchasing.getInstance();
        // From these fields the SDK derives what the test checks: type "Item" becomes "inapp" and
        // "Subscription" becomes "subs", consumable "Y" becomes consumable, and mItemPrice 1.5
        // becomes 1500000 micros.
        store.addProduct(new ProductVo("{\"mItemId\":\"gems_100\",\"mItemName\":\"100 Gems\",\"mItemPrice\":1.5,"
                + "\"mItemPriceString\":\"$1.50\",\"mCurrencyCode\":\"USD\",\"mType\":\"Item\",\"mConsumableYN\":\"Y\"}"));
        store.addProduct(new ProductVo("{\"mItemId\":\"vip\",\"mItemName\":\"VIP\",\"mItemPrice\":4.10,"
                + "\"mCurrencyCode\":\"USD\",\"mType\":\"Subscription\",\"mConsumableYN\":\"N\"}"));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        StoreService.init(game, "SAMSUNG", StoreServiceUdpTest.appInfo(), events);
        assertEquals(ResultCode.SDK_INIT_SUCCESS, events.next().code);
    }

    private StoreEvents.Event buy(String productId) throws InterruptedException {
        // The developer payload "pass-1" is later read back from the owned purchase in inventory.
        StoreService.purchase(game, new PurchaseInfo().setProductId(productId).setDeveloperPayload("pass-1"));
        return events.next();
    }

    @Test
    public void inventoryHasProductsThenOwnedInOneAnswer() throws Exception {
        store.setPaid(true);
        StoreServer.start().setPaid(true);
        buy("gems_100");
        // Products and owned purchases arrive in one callback; the products are mapped in the
        // requested order, gems_100 first and vip second.
        StoreService.queryInventory(new String[]{"gems_100", "vip", "missing"});
        StoreEvents.Event inventory = events.next();
        assertEquals(ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventory.code);
        ProductInfo gems = inventory.inventory.getProductList().get(0);
        assertEquals("inapp", gems.getItemType());
        assertEquals(1500000L, gems.getPriceAmountMicros());
        assertTrue(gems.isConsumable());
        assertEquals("subs", inventory.inventory.getProductList().get(1).getItemType());
        // The price 4.10 becomes 4100000 micros.
        assertEquals(4100000L, inventory.inventory.getProductList().get(1).getPriceAmountMicros());
        assertEquals(1, inventory.inventory.getPurchaseList().size());
        assertEquals("pass-1", inventory.inventory.getPurchaseList().get(0).getDeveloperPayload());

        // An empty id array produces no callback at all, which none() confirms after running the
        // looper.
        StoreService.queryInventory(new String[0]);
        assertTrue(events.none());

        // Making either store step fail once turns the whole query into a failure whose message
        // ends with the store's error code and message.
        for (String step : new String[]{"getProductsDetails", "getOwnedList"}) {
            store.failNext(step);
            StoreService.queryInventory(new String[]{"gems_100"});
            StoreEvents.Event failed = events.next();
            assertEquals(ResultCode.SDK_QUERY_INVENTORY_FAILED, failed.code);
            assertTrue(failed.message.endsWith("ERROR CODE: -1008, ERROR MESSAGE: The store could not be reached"));
        }
    }

    @Test
    public void purchaseOutcomesAndConsume() throws Exception {
        assertEquals(ResultCode.SDK_PURCHASE_FAILED, buy("gems_100").code);
        store.setUserCancels(true);
        assertEquals(ResultCode.SDK_PURCHASE_CANCEL, buy("gems_100").code);
        store.setUserCancels(false);
        store.setPaid(true);
        StoreServer.start().setPaid(true);
        StoreEvents.Event gems = buy("gems_100");
        assertEquals(ResultCode.SDK_PURCHASE_SUCCESS, gems.code);
        assertEquals("gems_100", gems.purchase.getProductId());
        // Buying gems_100 again while it is still owned gives a repeat code instead of a new
        // purchase.
        assertEquals(ResultCode.SDK_PURCHASE_REPEAT, buy("gems_100").code);
        StoreEvents.Event vip = buy("vip");

        StoreService.consumePurchase(gems.purchase);
        StoreEvents.Event consumed = events.next();
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, consumed.code);
        // The consume callback returns the same store purchase JSON that the purchase produced.
        assertEquals(gems.purchase.getStorePurchaseJsonString(), consumed.purchase.getStorePurchaseJsonString());
        // gems_100 is already consumed and vip is a subscription, so the two entries fail with
        // different messages, one callback each in list order.
        StoreService.consumePurchases(Arrays.asList(gems.purchase, vip.purchase));
        StoreEvents.Event notOwned = events.next();
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_FAILED, notOwned.code);
        assertEquals("Consumption failed, Not owned", notOwned.message);
        assertEquals("Consumption failed, Not consumable", events.next().message);
    }
}
