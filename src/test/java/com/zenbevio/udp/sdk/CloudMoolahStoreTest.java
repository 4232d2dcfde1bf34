/*
 * Drives the SDK's CLOUDMOOLAH store path under Robolectric against a stub CloudMoolahPurchasing
 * singleton and the StoreServer stub. setUp resets the server, empties the process-wide
 * LocalPurchaseCache, resets the store singleton and seeds two catalog products, then builds a
 * plain activity to act as the game. Each test calls init first and then reads the game's
 * callbacks in order through StoreEvents.next. The tests check that a missing manifest metadata
 * key gives exactly one init error. They also check that an inventory query asks the store only
 * for catalog items and trims the local cache to the purchases that were paid.
 */
package com.zenbevio.udp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zenbevio.udp.cloudmoolah.CloudMoolahPurchasing;
import com.zenbevio.udp.cloudmoolah.MooProduct;
import com.zenbevio.udp.sdk.internal.LocalPurchaseCache;
import com.zenbevio.udp.stub.StoreServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudMoolahStoreTest {
    private Activity game;
    private CloudMoolahPurchasing store;
    private final StoreEvents events = new StoreEvents();

    @Before
    public void setUp() throws Exception {
        // The server stub is shared across tests, so its paid flag and recorded state are reset
        // before every test.
        StoreServer.start().reset();
        // The cache is a singleton that outlives each test; emptying it entry by entry lets the
        // size checks in the inventory test start from zero.
        for (PurchaseInfo cached : LocalPurchaseCache.getInstance().getAllPurchases()) {
            LocalPurchaseCache.getInstance().removePurchase(cached);
        }
        CloudMoolahPurchasing.reset();
        store = CloudMoolahPurchasing.getInstance();
        for (String id : new String[]{"gems_100", "remove_ads"}) {
            MooProduct product = new MooProduct();
            product.setProductId(id);
            product.setTitle(id);
            product.setPrice(990000, "MYR");
            store.addProduct(product);
        }
        // The activity is built only after the store is seeded, so anything the SDK reads at init
        // already sees both products.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init() throws InterruptedException {
        StoreService.init(game, "CLOUDMOOLAH", StoreServiceUdpTest.appInfo(), events);
        // Every test except the metadata one depends on this first event being the init success.
        assertEquals(ResultCode.SDK_INIT_SUCCESS, events.next().code);
    }

    @Test
    public void missingMetaDataIsOneInitError() throws Exception {
        // Removing hashKey from the app's manifest metadata is what makes init fail here.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.remove("hashKey");
        StoreService.init(game, "CLOUDMOOLAH", StoreServiceUdpTest.appInfo(), events);
        assertEquals(ResultCode.SDK_INIT_ERROR, events.next().code);
        // none() runs the main looper once more, proving the failure produced one callback and not
        // a second one.
        assertTrue(events.none());
    }

    @Test
    public void inventoryAsksForCatalogItemsAndMatchesCachedPurchases() throws Exception {
        init();
        StoreService.purchase(game, new PurchaseInfo().setProductId("gems_100").setGameOrderId("g-unpaid"));
        assertEquals(ResultCode.SDK_PURCHASE_FAILED, events.next().code);
        // Both the store stub and the server stub must report paid before a purchase succeeds.
        store.setPaid(true);
        StoreServer.start().setPaid(true);
        StoreService.purchase(game, new PurchaseInfo().setProductId("gems_100").setGameOrderId("g-paid"));
        StoreEvents.Event paid = events.next();
        assertEquals(ResultCode.SDK_PURCHASE_SUCCESS, paid.code);
        assertEquals("g-paid", paid.purchase.getGameOrderId());
        // The unpaid attempt and the paid one both sit in the local cache at this point, giving
        // two entries.
        assertEquals(2, LocalPurchaseCache.getInstance().getAllPurchases().size());

        // "unknown" is not in the catalog, so only two products are passed to the store; the first
        // is consumable and the second is a non-consumable "inapp" item.
        StoreService.queryInventory(new String[]{"gems_100", "remove_ads", "unknown"});
        List<MooProduct> asked = store.productRequests().get(0);
        assertEquals(2, asked.size());
        assertTrue(asked.get(0).isConsumable());
        assertFalse(asked.get(1).isConsumable());
        assertEquals("inapp", asked.get(1).getItemType());
        // Products and owned purchases come back as two separate callbacks, products first.
        StoreEvents.Event products = events.next();
        assertEquals(ResultCode.SDK_QUERY_INVENTORY_SUCCESS, products.code);
        assertEquals(2, products.inventory.getProductList().size());
        StoreEvents.Event purchases = events.next();
        assertEquals(1, purchases.inventory.getPurchaseList().size());
        assertEquals("g-paid", purchases.inventory.getPurchaseList().get(0).getGameOrderId());
        // After the query the cache holds only "g-paid"; the unpaid "g-unpaid" entry has been
        // dropped.
        List<PurchaseInfo> cached = LocalPurchaseCache.getInstance().getAllPurchases();
        assertEquals(1, cached.size());
        assertEquals("g-paid", cached.get(0).getGameOrderId());

        // The same purchase is listed twice and each entry gets its own callback; only the first
        // callback's code is checked.
        StoreService.consumePurchases(Arrays.asList(paid.purchase, paid.purchase));
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, events.next().code);
        assertEquals("gems_100", events.next().purchase.getProductId());
    }
}
