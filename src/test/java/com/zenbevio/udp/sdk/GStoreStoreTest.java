/*
 * Runs the GSTORE provider path, where a purchase goes through a separate GStorePurchaseActivity
 * that opens the store's own screen for a result. A stub GStorePurchasing singleton signs receipts
 * with an RSA private key, and the matching public key reaches the SDK through AppInfo so that
 * receipts can be verified. setUp resets the server and the store, then seeds two products. The
 * buy helper walks the activity chain by hand and returns the purchase callback. The tests cover
 * AppInfo checks at init, purchase outcomes including a bad signature, and inventory and consume
 * results.
 */
package com.zenbevio.udp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.gstore.sdk.GStorePurchasing;
import com.gstore.sdk.SkuDetails;
import com.zenbevio.udp.sdk.provider.gstore.GStorePurchaseActivity;
import com.zenbevio.udp.stub.StoreServer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GStoreStoreTest {
    /**
     * The keys are static so the slow RSA generation runs once per class; otherKeys signs receipts
     * that must not verify.
     */
    private static KeyPair storeKeys;
    private static KeyPair otherKeys;
    private Activity game;
    private GStorePurchasing store;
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
        GStorePurchasing.reset();
        store = GStorePurchasing.instance();
        // The store signs with the private key, while appInfo() hands the matching public key to
        // init as Base64 without line breaks.
        store.setStoreKey(storeKeys.getPrivate());
        store.addProduct(new SkuDetails("gems_100", "inapp", "100 Gems", "Gems", 990000, "KRW"));
        store.addProduct(new SkuDetails("remove_ads", "inapp", "Remove Ads", "No ads", 2990000, "KRW"));
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AppInfo appInfo() {
        return StoreServiceUdpTest.appInfo()
                .setRSAPublicKey(Base64.encodeToString(storeKeys.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    private void init() throws InterruptedException {
        StoreService.init(game, "GSTORE", appInfo(), events);
        assertEquals(ResultCode.SDK_INIT_SUCCESS, events.next().code);
    }

    /** Buys through the purchase activity; the store's screen answers with resultCode. */
    private StoreEvents.Event buy(String productId, int resultCode) throws InterruptedException {
        StoreService.purchase(game, new PurchaseInfo().setProductId(productId).setGameOrderId("cp-" + productId)
                .setDeveloperPayload("payload"));
        // purchase does not answer directly; it starts the flow activity, which Robolectric only
        // records, so the test builds that activity from the recorded intent.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(GStorePurchaseActivity.class.getName(), started.getComponent().getClassName());
        GStorePurchaseActivity flow = Robolectric.buildActivity(GStorePurchaseActivity.class, started).setup().get();
        // The flow activity opens the store's screen for a result, passing the product id in the
        // "sku" extra.
        ShadowActivity.IntentForResult storeScreen = shadowOf(flow).getNextStartedActivityForResult();
        assertEquals(productId, storeScreen.intent.getStringExtra("sku"));
        // The given result code plays the store screen's answer; the flow must finish itself once
        // it has handled that result.
        shadowOf(flow).receiveResult(storeScreen.intent, resultCode, new Intent());
        assertTrue(flow.isFinishing());
        return events.next();
    }

    @Test
    public void initNeedsClientIdAndSecret() throws Exception {
        // Missing credentials throw IllegalArgumentException from init itself instead of going to
        // the callback; an empty ClientId and a null ClientSecret are both refused.
        try {
            StoreService.init(game, "GSTORE", appInfo().setClientId(""), events);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("ClientId should not be empty", e.getMessage());
        }
        try {
            StoreService.init(game, "GSTORE", appInfo().setClientSecret(null), events);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("ClientSecret should not be empty", e.getMessage());
        }
        // A valid AppInfo still initialises after the two refused attempts.
        init();
    }

    @Test
    public void purchaseFlowOutcomes() throws Exception {
        init();
        // RESULT_OK alone is not enough while the order is unpaid; RESULT_CANCELED maps to a
        // cancel code instead of a failure.
        assertEquals(ResultCode.SDK_PURCHASE_FAILED, buy("gems_100", Activity.RESULT_OK).code);
        assertEquals(ResultCode.SDK_PURCHASE_CANCEL, buy("gems_100", Activity.RESULT_CANCELED).code);
        store.setPaid(true);
        StoreServer.start().setPaid(true);
        StoreEvents.Event paid = buy("gems_100", Activity.RESULT_OK);
        assertEquals(ResultCode.SDK_PURCHASE_SUCCESS, paid.code);
        assertEquals("gems_100", paid.purchase.getProductId());
        assertEquals("cp-gems_100", paid.purchase.getGameOrderId());
        // Receipts now signed by the other key do not match the public key given at init, so the
        // purchase fails with an "Invalid signature" message.
        store.setStoreKey(otherKeys.getPrivate());
        StoreEvents.Event forged = buy("remove_ads", Activity.RESULT_OK);
        assertEquals(ResultCode.SDK_PURCHASE_FAILED, forged.code);
        assertTrue(forged.message.startsWith("Invalid signature"));
    }

    @Test
    public void inventoryAndConsume() throws Exception {
        init();
        store.setPaid(true);
        StoreServer.start().setPaid(true);
        StoreEvents.Event gems = buy("gems_100", Activity.RESULT_OK);
        StoreEvents.Event ads = buy("remove_ads", Activity.RESULT_OK);

        // The product list follows the requested ids, giving one product, but the purchase list
        // holds both owned purchases.
        StoreService.queryInventory(new String[]{"remove_ads"});
        StoreEvents.Event some = events.next();
        assertEquals(1, some.inventory.getProductList().size());
        assertEquals(2, some.inventory.getPurchaseList().size());
        // A null id list asks for the whole catalog, giving both products.
        StoreService.queryInventory(null);
        StoreEvents.Event all = events.next();
        assertEquals(ResultCode.SDK_QUERY_INVENTORY_SUCCESS, all.code);
        assertEquals(2, all.inventory.getProductList().size());

        StoreService.consumePurchase(gems.purchase);
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, events.next().code);
        // gems_100 was consumed just before, so its entry fails while remove_ads succeeds, with
        // one callback per entry in list order.
        StoreService.consumePurchases(Arrays.asList(gems.purchase, ads.purchase));
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_FAILED, events.next().code);
        assertEquals(ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, events.next().code);
    }
}
