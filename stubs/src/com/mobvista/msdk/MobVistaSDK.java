/*
 * STAND-IN for the ad network SDK (not the real SDK): only the members this project calls, plus
 * what a test or example uses to play the network: the campaigns and offer wall rewards it serves,
 * and the requests it received. Handlers answer on the main thread.
 */
package com.mobvista.msdk;

import android.os.Handler;
import android.os.Looper;

import com.mobvista.msdk.base.entity.CampaignEx;
import com.mobvista.msdk.out.OfferWallRewardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobVistaSDK {
    private final List<CampaignEx> campaigns = new ArrayList<>();
    private final List<OfferWallRewardInfo> rewards = new ArrayList<>();
    private final List<Map<String, Object>> preloads = new ArrayList<>();
    private final List<Map<String, Object>> handlers = new ArrayList<>();
    private int wallsOpened;

    public synchronized void preload(Map<String, Object> properties) {
        preloads.add(new HashMap<>(properties));
    }

    /** Test setup: nothing served, nothing received. */
    public synchronized void reset() {
        campaigns.clear();
        rewards.clear();
        preloads.clear();
        handlers.clear();
        wallsOpened = 0;
    }

    public synchronized void addCampaign(CampaignEx campaign) {
        campaigns.add(campaign);
    }

    public synchronized List<CampaignEx> campaigns() {
        return new ArrayList<>(campaigns);
    }

    public synchronized void addReward(OfferWallRewardInfo reward) {
        rewards.add(reward);
    }

    public synchronized List<OfferWallRewardInfo> rewards() {
        return new ArrayList<>(rewards);
    }

    public synchronized List<Map<String, Object>> preloads() {
        return new ArrayList<>(preloads);
    }

    /** The properties each ad handler was created with, in order. */
    public synchronized List<Map<String, Object>> handlers() {
        return new ArrayList<>(handlers);
    }

    public synchronized void handlerCreated(Map<String, Object> properties) {
        handlers.add(new HashMap<>(properties));
    }

    public synchronized void wallOpened() {
        wallsOpened++;
    }

    public synchronized int wallsOpened() {
        return wallsOpened;
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
