/*
 * Runs the GOOGLE store path against a stub GooglePurchasing singleton that signs purchase data
 * with an RSA key, while the SDK verifies it with the public key passed in AppInfo. setUp seeds
 * two products and finishes init, so every test starts already initialised. The buy helper passes
 * the game order id inside a JSON developer payload and returns the purchase callback. The tests
 * check how payment, user cancel and a wrong signature shape the purchase result. They also check
 * that inventory leaves out a purchase whose signature fails and that consume answers each
 * purchase in a list.
 */
package com.zenbevio.udp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.zenbevio.udp.google.GooglePurchasing;
import com.zenbevio.udp.google.Purchase;
import com.zenbevio.udp.google.SkuDetails;
import com.zenbevio.udp.stub.StoreServer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleStoreTest {
    /**
     * Static so the RSA pairs are made once per class; otherKeys produces signatures that the SDK
     * must reject.
     */
    private static KeyPair storeKeys;
    private static KeyPair otherKeys;
    private Activity game;
    private GooglePurchasing store;
    private final StoreEvents events = new StoreEvents();

    @Before
    public void setUp() throws Exception {
        StoreServer.start().reset();
        if (storeKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            storeKeys = generator.generateKeyPair();
            otherKeys = generator.generateKeyPair();
        }
        GooglePurchasing.reset();
        store = GooglePurchasing.getInstance();
        store.setStoreKey(storeKeys.getPrivate());
        store.addProduct(new SkuDetails("gems_100", "inapp", "100 Gems", "Gems", 990000, "USD"));
        store.addProduct(new SkuDetails("coins", "inapp", "Coins", "Coins", 490000, "USD"));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfo appInfo = StoreServiceUdpTest.appInfo()
                .setRSAPublicKey(Base64.encodeToString(storeKeys.getPublic().getEncoded(), Base64.NO_WRAP));
        // Init happens here, so the tests themselves never call it.
        StoreService.init(game, "GOOGLE", appInfo, events);
        assertEquals(ResultCode.SDK_INIT_SUCCESS, events.next().code);
    }

    private StoreEvents.Event buy(String productId) throws InterruptedException {
        // No game order id is set directly; "cp-9" in the payload's cpOrderId field comes back as
        // the purchase's game order id.
        StoreService.purchase(game, new PurchaseInfo().setProductId(productId).setDeveloperPayload("{\"cpOrderId\":\"cp-9\"}"));
        return events.next();
    }

    @Test
    public void purchaseOutcomesFollowPaymentCancelAndSignature() throws Exception {
        StoreEvents.Event unpaid = buy("gems_100");
        assertEquals(ResultCode.SDK_PURCHASE_FAILED, unpaid.code);
        // An unpaid failure carries no purchase, unlike the signature failure below, which still
        // returns the purchase it rejected.
        assertNull(unpaid.purchase);

        store.setUserCancels(true);
        assertEquals(ResultCode.SDK_PURCHASE_CANCEL, buy("gems_100").code);
        // The cancel flag is cleared so that the following buys can go through.
        store.setUserCancels(false);

        store.setPaid(true);
        // Both the store stub and the server stub must report paid for a purchase to succeed.
        StoreServer.start().setPaid(true);
        StoreEvents.Event paid = buy("gems_100");
        assertEquals(ResultCode.SDK_PURCHASE_SUCCESS, paid.code);
        assertEquals("gems_100", paid.purchase.getProductId());
        assertEquals("cp-9", paid.purchase.getGameOrderId());

        store.setStoreKey(otherKeys.getPrivate());
        StoreEvents.Event forged = buy("coins");
        assertEquals(ResultCode.SDK_PURCHASE_FAILED, forged.code);
        assertNotNull(forged.purchase);
        assertEquals("coins", forged.purchase.getProductId());
    }

    @Test
    public void inventoryKeepsOnlyVerifiedPurchasesAndConsumeAnswersEach() throws Exception {
        store.setPaid(true);
        StoreServer.start().setPaid(true);
        StoreEvents.Event gems = buy("gems_100");
        StoreEvents.Event coins = buy("coins");
        // This owned purchase has a made-up token and a signature not made with the store key, so
        // inventory must drop it, leaving the two real purchases.
        store.addOwnedPurchase(new Purchase("inapp", "{\"productId\":\"coins\",\"purchaseToken\":\"forged\"}",
                Base64.encodeToString(new byte[128], Base64.NO_WRAP)));

        // "unknown" is not in the catalog, so two products come back; the first is reported
        // consumable and the second is not.
        StoreService.queryInventory(new String[]{"gems_100", "coins", "unknown"});
        StoreEvents.Event inventory = events.next();
        assertEquals(ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventory.code);
        assertEquals(2, inventory.inventory.getProductList().size());
        ProductInfo gemsInfo = inventory.inventory.getProductList().get(0);
        assertTrue("consumable as the catalog says", gemsInfo.isConsumable());
        assertFalse("not in the catalog", inventory.inventory.getProductList().get(1).isConsumable());
        assertEquals(2, inventory.inventory.getPurchaseList().size());

        StoreService.consumePurchase(gems.purchase);
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, events.next().code);
        // gems_100 is already consumed, so its entry fails, then coins succeeds, each with its own
        // callback in list order.
        StoreService.consumePurchases(Arrays.asList(gems.purchase, coins.purchase));
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_FAILED, events.next().code);
        StoreEvents.Event second = events.next();
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, second.code);
        assertEquals("coins", second.purchase.getProductId());
    }
}
