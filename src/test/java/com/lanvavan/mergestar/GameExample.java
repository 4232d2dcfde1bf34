/*
 * Drives the whole game flow in one run. It starts the local StoreServer, initialises the "UDP"
 * store with an app's client id, secret and slug, and signs in through the LoginScreen. It then
 * queries the inventory, buys gems_100 and consumes that purchase, and loads one native ad through
 * MVNative. Each store call is followed by events.next(), which reads that call's result before
 * the next call is made, so the calls run in a strict order. The ad part registers a campaign and
 * sets UnityPlayer.currentActivity before loading. It idles the main looper and then prints every
 * message sent to the game.
 */
package com.lanvavan.mergestar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mobvista.msdk.base.entity.CampaignEx;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.unity.MVNative;
import com.unity3d.player.UnityPlayer;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.StoreEvents;
import com.zenbevio.udp.sdk.StoreService;
import com.zenbevio.udp.stub.StoreServer;
import com.zenbevio.udp.udpsandbox.LoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example (README's start command): plays the engine's part against the store server stand-in
 * on loopback, buys through the SDK's start, loads a native ad, and prints what the game receives. Not a test; plain "mvn test" does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Prints the result code, and the message only when it is non-null and non-empty.
     */
    private static void print(String what, StoreEvents.Event event) {
        System.out.println(what + ": result " + event.code + (event.message == null || event.message.isEmpty()
                ? "" : ", message \"" + event.message + "\""));
    }

    @Test
    public void run() throws Exception {
        StoreServer server = StoreServer.start();
        System.out.println("Store server stand-in at " + server.baseUrl());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StoreEvents events = new StoreEvents();
        AppInfo appInfo = new AppInfo().setClientId("client-1").setClientSecret("secret-1").setAppSlug("merge-star");

        // init starts the sign-in. The init event is read only after the login screen has signed
        // in and returned its result.
        StoreService.init(game, "UDP", appInfo, events);
        LoginScreen screen = new LoginScreen(game);
        screen.tapLogin("player@example.com", "secret");
        screen.awaitSignIn();
        screen.returnResult();
        StoreEvents.Event init = events.next();
        print("init", init);
        System.out.println("  user id: " + init.userId);

        StoreService.queryInventory(null);
        StoreEvents.Event inventory = events.next();
        print("query inventory", inventory);
        for (ProductInfo p : inventory.inventory.getProductList()) {
            System.out.println("  product " + p.getProductId() + " \"" + p.getTitle() + "\" " + p.getPrice()
                    + (p.isConsumable() ? " (consumable)" : ""));
        }
        System.out.println("  owned purchases: " + inventory.inventory.getPurchaseList().size());

        PurchaseInfo order = new PurchaseInfo().setProductId("gems_100").setGameOrderId("game-order-1")
                .setDeveloperPayload("level-7");
        StoreService.purchase(game, order);
        StoreEvents.Event purchase = events.next();
        print("purchase gems_100", purchase);

        // The consume call is given the purchase from the purchase event, so it depends on that
        // purchase having succeeded.
        StoreService.consumePurchase(purchase.purchase);
        print("consume", events.next());

        // The campaign must be added before loadNative, otherwise there is nothing to load. It
        // uses template 2 to match templateType 2 in the template JSON.
        MobVistaSDKFactory.getMobVistaSDK().addCampaign(campaign("ad-1", "Puzzle Quest"));
        // The ad bridge needs a current activity. With none, its calls only log.
        UnityPlayer.currentActivity = game;
        new MVNative("native-unit", "fb-placement", "game", "{\"objects\":[{\"templateType\":2,\"adsNum\":1}]}")
                .loadNative();
        // Messages to the game are posted to the main looper, so they appear only after it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        for (String[] message : UnityPlayer.messages()) {
            System.out.println("ad network -> " + message[0] + "." + message[1] + "(" + message[2] + ")");
        }
    }

    /**
     * Builds a campaign with an id, an app name and template 2, the template type that the native
     * request asks for.
     */
    private static CampaignEx campaign(String id, String appName) {
        CampaignEx campaign = new CampaignEx();
        campaign.setId(id);
        campaign.setAppName(appName);
        campaign.setTemplate(2);
        return campaign;
    }
}
