/*
 * Runs the SDK's "AMAZON" store path against the PurchasingService from the device IAP library and
 * the local StoreServer. setUp resets both, sets a user in the "DE" marketplace and registers four
 * products: one consumable, one entitled and two subscriptions with differently formatted prices.
 * It then checks that init succeeds with that user's id. The tests cover inventory queries split
 * into groups with price parsing, purchase failure, success and repeat, receipt date parsing, and
 * consuming consumable and non-consumable purchases. A purchase succeeds only when both
 * PurchasingService and the server are set to paid.
 */
package com.zenbevio.udp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.zenbevio.udp.sdk.provider.amazon.AmazonHelper;
import com.zenbevio.udp.stub.StoreServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonStoreTest {
    private Activity game;
    private final StoreEvents events = new StoreEvents();

    @Before
    public void setUp() throws Exception {
        // Both the server and PurchasingService keep state between tests, so both are reset before
        // any product is added.
        StoreServer.start().reset();
        PurchasingService.reset();
        PurchasingService.setUser("amzn-user-7", "DE");
        PurchasingService.addProduct(new Product("gems_100", ProductType.CONSUMABLE, "100 Gems", "Gems", "€0.99"));
        PurchasingService.addProduct(new Product("remove_ads", ProductType.ENTITLED, "Remove Ads", "No ads", "€2.99"));
        PurchasingService.addProduct(new Product("sku_120", ProductType.SUBSCRIPTION, "VIP", "Monthly", "€4.10"));
        // This price uses a dot for thousands, a comma for decimals and a trailing currency sign,
        // unlike "€4.10" above.
        PurchasingService.addProduct(new Product("sku_121", ProductType.SUBSCRIPTION, "VIP", "Yearly", "1.234,56 €"));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Every later call needs a successful init, so setUp fails early if init does not report
        // success with the user id.
        StoreService.init(game, "AMAZON", StoreServiceUdpTest.appInfo(), events);
        StoreEvents.Event init = events.next();
        assertEquals(ResultCode.SDK_INIT_SUCCESS, init.code);
        assertEquals("amzn-user-7", init.userId);
    }

    /**
     * Builds count ids, sku_0 to sku_(count−1), then overwrites the first two with gems_100 and
     * remove_ads. For 150 ids the list therefore contains sku_120 and sku_121. count must be at
     * least 2, or the overwrites throw.
     */
    private static String[] ids(int count) {
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            ids[i] = "sku_" + i;
        }
        ids[0] = "gems_100";
        ids[1] = "remove_ads";
        return ids;
    }

    @Test
    public void inventoryAsksInGroupsOfAHundredAndListsOwnedReceipts() throws Exception {
        // Both sides must be marked paid. Without this, the purchase fails, as
        // purchaseRepeatAndConsume checks first.
        PurchasingService.setPaid(true);
        StoreServer.start().setPaid(true);
        StoreService.purchase(game, new PurchaseInfo().setProductId("remove_ads"));
        assertEquals(ResultCode.SDK_PURCHASE_SUCCESS, events.next().code);

        StoreService.queryInventory(ids(150));
        StoreEvents.Event inventory = events.next();
        assertEquals(ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventory.code);
        List<Integer> groups = new ArrayList<>();
        for (Set<String> group : PurchasingService.productDataRequests()) {
            groups.add(group.size());
        }
        // The 150 ids are requested in two groups, 100 and then 50.
        assertEquals(Arrays.asList(100, 50), groups);
        List<String> products = new ArrayList<>();
        for (ProductInfo p : inventory.inventory.getProductList()) {
            products.add(p.getProductId());
            // Every returned product must report EUR as its currency.
            assertEquals("EUR", p.getCurrency());
            if (p.getProductId().equals("sku_120")) {
                // "€4.10" parses to 4.10 × 1,000,000 = 4100000. "1.234,56 €" parses to 1234.56 ×
                // 1,000,000 = 1234560000.
                assertEquals(4100000L, p.getPriceAmountMicros());
            }
            if (p.getProductId().equals("sku_121")) {
                assertEquals(1234560000L, p.getPriceAmountMicros());
            }
        }
        // Only four of the 150 ids are registered products, so exactly four are returned.
        assertEquals(4, products.size());
        assertTrue(products.containsAll(Arrays.asList("gems_100", "remove_ads", "sku_120", "sku_121")));
        // The inventory lists only the remove_ads receipt bought at the start of this test.
        assertEquals(1, inventory.inventory.getPurchaseList().size());
        assertEquals("remove_ads", inventory.inventory.getPurchaseList().get(0).getProductId());

        // When product data fails, the whole inventory query reports failure.
        PurchasingService.setFailProductData(true);
        StoreService.queryInventory(ids(3));
        assertEquals(ResultCode.SDK_QUERY_INVENTORY_FAILED, events.next().code);
    }

    @Test
    public void purchaseRepeatAndConsume() throws Exception {
        StoreService.purchase(game, new PurchaseInfo().setProductId("gems_100"));
        // Nothing is marked paid yet, so this purchase must fail.
        assertEquals(ResultCode.SDK_PURCHASE_FAILED, events.next().code);

        PurchasingService.setPaid(true);
        StoreServer.start().setPaid(true);
        StoreService.purchase(game, new PurchaseInfo().setProductId("gems_100"));
        StoreEvents.Event gems = events.next();
        assertEquals(ResultCode.SDK_PURCHASE_SUCCESS, gems.code);
        assertEquals("gems_100", gems.purchase.getProductId());
        // A consumable product is reported with item type "inapp".
        assertEquals("inapp", gems.purchase.getItemType());
        // Replaces purchaseDate in the stored receipt JSON with a text date and checks that
        // jsonString2Purchase reads it as UTC, giving the expected epoch milliseconds.
        Receipt noon = AmazonHelper.getInstance().jsonString2Purchase(new JSONObject(gems.purchase.getStorePurchaseJsonString())
                .put("purchaseDate", "Wed Dec 16 12:30:00 UTC 2026").toString());
        assertEquals(1797424200000L, noon.getPurchaseDate().getTime());

        StoreService.purchase(game, new PurchaseInfo().setProductId("remove_ads"));
        StoreEvents.Event ads = events.next();
        assertEquals(ResultCode.SDK_PURCHASE_SUCCESS, ads.code);
        // A second purchase of the entitled product reports REPEAT instead of buying again.
        StoreService.purchase(game, new PurchaseInfo().setProductId("remove_ads"));
        assertEquals(ResultCode.SDK_PURCHASE_REPEAT, events.next().code);

        // Consuming the gems purchase must record FULFILLED for its receipt id with
        // PurchasingService.
        StoreService.consumePurchase(gems.purchase);
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, events.next().code);
        String receiptId = new JSONObject(gems.purchase.getStorePurchaseJsonString()).getString("receiptId");
        assertEquals(FulfillmentResult.FULFILLED, PurchasingService.fulfillments().get(receiptId));
        // Consuming the entitled purchase fails with a message that says the product is not
        // consumable.
        StoreService.consumePurchases(Arrays.asList(ads.purchase));
        StoreEvents.Event notConsumable = events.next();
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_FAILED, notConsumable.code);
        assertEquals("This product is not consumable.", notConsumable.message);
    }
}
