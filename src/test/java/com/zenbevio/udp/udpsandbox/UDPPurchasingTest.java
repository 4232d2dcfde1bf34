/*
 * Robolectric tests of UDPPurchasing in the sandbox, driven through LoginScreen and against the
 * shared StoreServer, which is reset before each test and starts unpaid. Each call answers by a
 * callback that Recorder queues as [name, arguments...], and the tests read them in order with
 * next(). Most tests first run signIn(), which opens the login screen from init, signs in and
 * hands the result back before any product or purchase call.
 */
package com.zenbevio.udp.udpsandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenbevio.udp.stub.StoreServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UDPPurchasingTest {
    private StoreServer server;
    private Activity game;
    private final Recorder callback = new Recorder();

    /** Records each callback as [name, argument...]. */
    static class Recorder implements IUDPPurchaseCallback {
        /**
         * Blocking queue, so the test thread can wait for callbacks sent from other threads.
         */
        final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

        Object[] next() throws InterruptedException {
            // A 10-second wait turns a callback that never comes into a test failure instead of a
            // hang.
            Object[] event = events.poll(10, TimeUnit.SECONDS);
            if (event == null) {
                throw new AssertionError("no callback came");
            }
            return event;
        }

        public void onGetProductsFailed(String errMsg) { events.add(new Object[]{"getProductsFailed", errMsg}); }
        public void onGetProductsSucceeded(List<Product> products) { events.add(new Object[]{"getProducts", products}); }
        public void onPurchaseFailed(String errMsg, Purchase purchase) { events.add(new Object[]{"purchaseFailed", errMsg, purchase}); }
        public void onPurchaseSucceeded(Purchase purchase) { events.add(new Object[]{"purchase", purchase}); }
        public void onGetPurchaseFailed(String errMsg) { events.add(new Object[]{"getPurchaseFailed", errMsg}); }
        public void onInitSucceeded(String msg) { events.add(new Object[]{"init", msg}); }
        public void onInitFailed(String msg) { events.add(new Object[]{"initFailed", msg}); }
        public void onGetPurchaseSucceeded(List<Purchase> purchases) { events.add(new Object[]{"getPurchases", purchases}); }
        public void onConsumeSucceeded(Purchase purchase) { events.add(new Object[]{"consume", purchase}); }
        public void onConsumeFailed(String errMsg, Purchase purchase) { events.add(new Object[]{"consumeFailed", errMsg, purchase}); }
    }

    @Before
    public void setUp() throws Exception {
        server = StoreServer.start();
        server.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AppInfo appInfo() {
        AppInfo appInfo = new AppInfo();
        appInfo.setClientId("client-1");
        appInfo.setClientSecret("secret-1");
        appInfo.setAppSlug("merge-star");
        return appInfo;
    }

    /**
     * Init starts the login helper, LoginScreen taps Login, waits for the token request and
     * returns the result, and only then does init report success.
     */
    private void signIn() throws Exception {
        UDPPurchasing.getInstance().init(game, appInfo(), callback);
        LoginScreen screen = new LoginScreen(game);
        screen.tapLogin("ann@example.com", "pw");
        screen.awaitSignIn();
        screen.returnResult();
        Object[] init = callback.next();
        assertEquals("init", init[0]);
        // The player id is the email with a "player-" prefix.
        assertEquals("player-ann@example.com", init[1]);
    }

    @Test
    public void initOpensLoginAndSigningInGivesThePlayerId() throws Exception {
        signIn();
        assertTrue(server.received("/v1/oauth2/token").get(0).contains("external_type=SINGLE_EMAIL_PLAYER"));
    }

    @Test
    public void refusedOrRepeatedSignInShowsAToastAndCancelFailsInit() throws Exception {
        UDPPurchasing.getInstance().init(game, appInfo(), callback);
        LoginScreen screen = new LoginScreen(game);
        // While the test holds the server lock the first tap's request cannot finish, so the
        // second tap meets a pending request and gets the please-wait toast.
        synchronized (server) { // the store server answers no request while the test holds it
            screen.tapLogin("ann@example.com", "");
            screen.tapLogin("ann@example.com", "");
        }
        assertEquals("Login is being requested, please wait", ShadowToast.getTextOfLatestToast());
        screen.awaitSignIn();
        // An empty password is refused by the server, and its reason is shown after "Login Failed:
        // ".
        assertEquals("Login Failed: Invalid credentials: client and player id and token are required",
                ShadowToast.getTextOfLatestToast());
        assertFalse(screen.login.isFinishing());
        // The screen did not finish, so a cancel is returned and init fails.
        screen.returnResult();
        assertEquals("initFailed", callback.next()[0]);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void productsAllOrOnlyTheIdsGiven() throws Exception {
        signIn();
        // A null id list asks for the whole catalog: three products.
        UDPPurchasing.getInstance().getProducts(null);
        List<Product> all = (List<Product>) callback.next()[1];
        assertEquals(3, all.size());
        Product gems = all.get(0);
        assertEquals("gems_100", gems.getProductId());
        assertEquals("100 Gems", gems.getTitle());
        assertEquals("A pouch of 100 gems", gems.getDescription());
        // 990000 micros is 0.99, shown with the currency as "0.99USD".
        assertEquals(990000L, gems.getPriceAmountMicros());
        assertEquals("USD", gems.getCurrency());
        assertEquals("0.99USD", gems.getPrice());
        assertTrue(gems.isConsumable());

        UDPPurchasing.getInstance().getProducts(new String[]{"vip_monthly", "remove_ads"});
        List<Product> some = (List<Product>) callback.next()[1];
        List<String> ids = new ArrayList<>();
        for (Product p : some) {
            ids.add(p.getProductId());
        }
        // The ids were asked for as vip_monthly, remove_ads but come back in the other order, so
        // results do not follow the request order.
        assertEquals(Arrays.asList("remove_ads", "vip_monthly"), ids);
        // 4100000 micros is 4.10 for vip_monthly.
        assertEquals(4100000L, some.get(1).getPriceAmountMicros());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void purchaseIsRefusedUnpaidAndOwnedUntilConsumedWhenPaid() throws Exception {
        signIn();
        UDPPurchasing purchasing = UDPPurchasing.getInstance();
        purchasing.purchase("gems_100", "cp-1", "payload-1");
        Object[] failed = callback.next();
        assertEquals("purchaseFailed", failed[0]);
        // An unpaid order is refused, and the failed purchase still carries the product, the cp
        // order id and the payload.
        assertEquals("Payment declined: the order was not paid", failed[1]);
        Purchase refused = (Purchase) failed[2];
        assertEquals("gems_100", refused.getProductId());
        assertEquals("cp-1", refused.getCpOrderId());
        assertEquals("payload-1", refused.getDeveloperPayload());

        server.setPaid(true);
        purchasing.purchase("gems_100", "cp-2", "payload-2");
        Object[] bought = callback.next();
        assertEquals("purchase", bought[0]);
        Purchase purchase = (Purchase) bought[1];
        // Paid orders get server order ids that start with "order-".
        assertTrue(purchase.getOrderId().startsWith("order-"));
        assertEquals("0.99USD", purchase.getPrice());

        purchasing.getPurchases();
        List<Purchase> owned = (List<Purchase>) callback.next()[1];
        // The bought purchase stays owned and appears in both the owned list and the history until
        // it is consumed.
        assertEquals(1, owned.size());
        assertEquals(purchase.getOrderId(), owned.get(0).getOrderId());
        purchasing.getPurchaseHistory();
        assertEquals(1, ((List<Purchase>) callback.next()[1]).size());

        purchasing.consumePurchase(purchase);
        assertEquals("consume", callback.next()[0]);
        Purchase unknown = new Purchase();
        unknown.setOrderId("order-unknown");
        // Both items fail: the first was consumed already and the second is unknown; the second
        // callback carries the unknown purchase, so failures come in list order.
        purchasing.consumePurchases(Arrays.asList(purchase, unknown));
        assertEquals("consumeFailed", callback.next()[0]);
        Object[] second = callback.next();
        assertEquals("consumeFailed", second[0]);
        assertEquals(unknown, second[2]);
        purchasing.getPurchases();
        // After the consume nothing is owned any more.
        assertTrue(((List<Purchase>) callback.next()[1]).isEmpty());
    }
}
