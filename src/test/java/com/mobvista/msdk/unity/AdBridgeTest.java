/*
 * Checks that the ad bridge classes (app wall, interstitial, native ad and offer wall) pass their
 * settings to the shared MobVistaSDK and report each outcome to the game as a UnityPlayer message.
 * setUp resets the shared SDK and the static message list before every test, so no test sees
 * another test's handlers, preloads or messages. Tests prompt outcomes by adding campaigns or
 * rewards, or by acting on the offer-wall handler. They then read the results through received(),
 * which idles the main looper and drains the messages in order. One test checks that every bridge
 * call without a current activity only logs.
 */
package com.mobvista.msdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.base.entity.CampaignEx;
import com.mobvista.msdk.out.MVOfferWallHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.OfferWallRewardInfo;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    private static final String TEMPLATES = "{\"objects\":[{\"templateType\":2,\"adsNum\":1}]}";
    private MobVistaSDK network;
    private Activity game;

    @Before
    public void setUp() {
        // The factory hands out one shared SDK object, so reset() is needed to clear what earlier
        // tests recorded.
        network = MobVistaSDKFactory.getMobVistaSDK();
        network.reset();
        UnityPlayer.clearMessages();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Most bridge calls need this activity. The first test sets it back to null on purpose.
        UnityPlayer.currentActivity = game;
    }

    /** The messages the game received so far, as "method:message". */
    private static List<String> received() {
        // Messages are delivered through the main looper, so it must be idled before reading them.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> result = new ArrayList<>();
        for (String[] message : UnityPlayer.messages()) {
            // Every message must target the MobvistaManager object. One with another receiver
            // fails the test.
            assertEquals("MobvistaManager", message[0]);
            result.add(message[1] + ":" + message[2]);
        }
        // Clearing after each read means the next received() call returns only messages sent since
        // this one.
        UnityPlayer.clearMessages();
        return result;
    }

    private static CampaignEx campaign(String id) {
        CampaignEx campaign = new CampaignEx();
        campaign.setId(id);
        campaign.setAppName("App " + id);
        campaign.setTemplate(2);
        campaign.setClickUrl("https://ads.example.com/" + id);
        return campaign;
    }

    @Test
    public void withoutAnActivityEveryCallOnlyLogs() {
        // With no activity, each of the 15 steps below logs " mActivity is null" once and does
        // nothing more. That is four constructors plus eleven method calls, 4 + 11 = 15.
        UnityPlayer.currentActivity = null;
        MVAppWall wall = new MVAppWall("wall-1");
        wall.preloadWall("wall-1");
        wall.openWall("wall-1");
        MVInterstitial interstitial = new MVInterstitial("int-1", "game");
        interstitial.preloadInterstitial();
        interstitial.showInterstitial();
        MVNative nativeAd = new MVNative("n-1", "fb-1", "game", TEMPLATES);
        nativeAd.loadNative();
        nativeAd.preloadNative("n-1", "fb-1", "game", TEMPLATES);
        nativeAd.registerView(0, 0, 10, 10, "0");
        nativeAd.unRegisterView("0");
        MVOfferWall offerWall = new MVOfferWall("ow-1", "user-1", "game", "");
        offerWall.loadOfferwall();
        offerWall.showOfferwall();
        offerWall.queryOfferwallRewards();
        assertTrue(received().isEmpty());
        assertTrue(network.handlers().isEmpty());
        assertTrue(network.preloads().isEmpty());
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The logged message starts with a space, and the comparison is exact.
            logged += item.msg.equals(" mActivity is null") ? 1 : 0;
        }
        assertEquals(15, logged);
    }

    @Test
    public void appWallIsCreatedPreloadedAndOpened() {
        MVAppWall wall = new MVAppWall("wall-1");
        wall.preloadWall("wall-1");
        wall.openWall("wall-1");
        assertEquals("wall-1", network.handlers().get(0).get("unit_id"));
        Map<String, Object> preload = network.preloads().get(0);
        // A wall preload records layout type 3 together with the wall's unit id.
        assertEquals(3, preload.get("layout_type"));
        assertEquals("wall-1", preload.get("unit_id"));
        assertEquals(1, network.wallsOpened());
    }

    @Test
    public void interstitialEventsReachTheGame() {
        MVInterstitial interstitial = new MVInterstitial("int-1", "game");
        // The interstitial constructor registers its handler at once, recording the category under
        // the key "catetory".
        assertEquals("game", network.handlers().get(0).get("catetory"));
        interstitial.preloadInterstitial();
        interstitial.showInterstitial();
        // With no campaigns, preload fails first and then show fails, in that order.
        List<String> failures = received();
        assertEquals("onInterstitialFailed:No ads available", failures.get(0));
        assertEquals("onInterstitialShownFailed:No ad is loaded", failures.get(1));
        // Once a campaign exists, the same preload and show sequence reports loaded and then
        // shown, each with an empty message.
        network.addCampaign(campaign("c1"));
        interstitial.preloadInterstitial();
        interstitial.showInterstitial();
        List<String> shown = received();
        assertEquals("onInterstitialLoaded:", shown.get(0));
        assertEquals("onInterstitialShown:", shown.get(1));
    }

    @Test
    public void nativeAdsLoadWithRunningIndexesAndReportClicks() throws Exception {
        MVNative nativeAd = new MVNative("n-1", "fb-1", "game", TEMPLATES);
        nativeAd.loadNative();
        // With no campaigns, a native load fails at once with a message.
        assertEquals("onNativeFailed:No campaigns available", received().get(0));

        network.addCampaign(campaign("c1"));
        network.addCampaign(campaign("c2"));
        // Two loads with two campaigns each return both campaigns. The second load's objects are
        // numbered 2 and 3, so numbering continues from the first load instead of starting again.
        nativeAd.loadNative();
        nativeAd.loadNative();
        List<String> loads = received();
        JSONArray second = new JSONObject(loads.get(1).substring("onNativeLoaded:".length())).getJSONArray("objects");
        assertEquals(2, second.length());
        assertEquals("2", second.getJSONObject(0).getString("index"));
        assertEquals("3", second.getJSONObject(1).getString("index"));
        assertEquals("c2", second.getJSONObject(1).getString("adId"));
        // dataTemplate carries the campaign's template, 2 here, as a string.
        assertEquals("2", second.getJSONObject(1).getString("dataTemplate"));

        // Registering index "1" adds a clickable view to the activity's content view. The click
        // event below shows that it is tied to campaign c2.
        nativeAd.registerView(10, 20, 100, 50, "1");
        ViewGroup content = game.findViewById(android.R.id.content);
        // The registered view is the last child added to the content view.
        View view = content.getChildAt(content.getChildCount() - 1);
        view.performClick();
        // One click gives three messages in order: the click with the ad id, the redirection start
        // with the campaign's click URL, and the redirection finished message.
        List<String> click = received();
        assertEquals("c2", new JSONObject(click.get(0).substring("onNativeDidClick:".length())).getString("adId"));
        JSONObject start = new JSONObject(click.get(1).substring("onNativeRedirectionStart:".length()));
        assertEquals("https://ads.example.com/c2", start.getString("url"));
        assertTrue(click.get(2).startsWith("onNativeRedirectionFinished:"));

        // Unregistering removes the view from its parent, and a click on it afterwards sends
        // nothing.
        nativeAd.unRegisterView("1");
        assertNull(view.getParent());
        view.performClick();
        assertTrue(received().isEmpty());
        // Registering the same index again restores the full three-message click sequence.
        nativeAd.registerView(10, 20, 100, 50, "1");
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals(3, received().size());

        // Template text that is not JSON does not stop a load; it still reports onNativeLoaded.
        new MVNative("n-2", "fb-2", "game", "not json").loadNative();
        assertTrue(received().get(0).startsWith("onNativeLoaded:"));
        nativeAd.preloadNative("n-1", "fb-1", "game", TEMPLATES);
        // The native preload rewrites each template object: templateType becomes "id" and adsNum
        // becomes "ad_num".
        assertEquals("[{\"id\":2,\"ad_num\":1}]", network.preloads().get(0).get("native_info"));
    }

    @Test
    public void offerWallEventsCreditsAndRewards() throws Exception {
        // An empty alert string leaves the handler with the default stop text. Handlers are
        // recorded in creation order, so this one is at index 0.
        new MVOfferWall("ow-0", "user-1", "game", "");
        MVOfferWall offerWall = new MVOfferWall("ow-1", "user-1", "game",
                "{\"leftButtonTitle\":\"Stop\",\"rightButtonTitle\":\"Resume\",\"alertContent\":\"Leave?\"}");
        assertEquals("关闭", network.handlers().get(0).get("offerwall_reward_video_stop_text"));
        Map<String, Object> withAlert = network.handlers().get(1);
        // The alert JSON's three keys become the handler's stop, resume and warning texts, the
        // last one stored under the key "offerwall_reward_video_wanr_text".
        assertEquals("Stop", withAlert.get("offerwall_reward_video_stop_text"));
        assertEquals("Resume", withAlert.get("offerwall_reward_video_resume_text"));
        assertEquals("Leave?", withAlert.get("offerwall_reward_video_wanr_text"));

        offerWall.loadOfferwall();
        // With no campaigns, loading the offer wall fails with a message.
        assertEquals("onOfferWallFailed:No offers available", received().get(0));
        network.addCampaign(campaign("c1"));
        offerWall.loadOfferwall();
        offerWall.showOfferwall();
        // Acts on the most recent offer-wall handler to earn a reward and close the wall. The
        // earned amount reaches the game as the string "5".
        MVOfferWallHandler.latest().earn("Gold", 5);
        MVOfferWallHandler.latest().close();
        List<String> events = received();
        assertEquals("onOfferWallLoaded:", events.get(0));
        assertEquals("onOfferWallShown:", events.get(1));
        assertEquals("onOfferWallEarnedImmediately:[{\"rewardName\":\"Gold\",\"rewardAmount\":\"5\"}]", events.get(2));
        assertEquals("onOfferWallClosed:", events.get(3));

        // A query with no pending rewards sends no message at all.
        offerWall.queryOfferwallRewards();
        assertTrue(received().isEmpty());
        network.addReward(new OfferWallRewardInfo("Gem", 3));
        // A reward that was added before the query is reported as a JSON array with the amount as
        // a string.
        offerWall.queryOfferwallRewards();
        assertEquals("onOfferWallNotifyCreditsEarnedAfterQuery:[{\"rewardName\":\"Gem\",\"rewardAmount\":\"3\"}]",
                received().get(0));
    }
}
