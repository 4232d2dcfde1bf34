/*
 * STAND-IN for the ad network SDK (not the real SDK): only the members this project calls. It
 * serves the campaigns its caller put on MobVistaSDK (none: a load error), on the main thread.
 */
package com.mobvista.msdk.out;

import android.content.Context;

import com.mobvista.msdk.MobVistaSDK;

import java.util.List;
import java.util.Map;

public class MVOfferWallHandler {
    private static MVOfferWallHandler latest;
    private OfferWallListener listener;
    private boolean loaded;

    public MVOfferWallHandler(Context context, Map<String, Object> properties) {
        MobVistaSDKFactory.getMobVistaSDK().handlerCreated(properties);
        latest = this;
    }

    /** The offer wall created last, for a test to act as the player on it. */
    public static MVOfferWallHandler latest() {
        return latest;
    }

    public void setOfferWallListener(OfferWallListener offerWallListener) {
        listener = offerWallListener;
    }

    public void load() {
        final boolean available = !MobVistaSDKFactory.getMobVistaSDK().campaigns().isEmpty();
        loaded = available;
        MobVistaSDK.post(() -> {
            if (available) {
                listener.onOfferWallLoadSuccess();
            } else {
                listener.onOfferWallLoadFail("No offers available");
            }
        });
    }

    public void show() {
        final boolean shown = loaded;
        MobVistaSDK.post(() -> {
            if (shown) {
                listener.onOfferWallOpen();
            } else {
                listener.onOfferWallShowFail("The offer wall is not loaded");
            }
        });
    }

    /** The player closes the wall. */
    public void close() {
        MobVistaSDK.post(() -> listener.onOfferWallClose());
    }

    /** The player completes an offer and earns a reward. */
    public void earn(final String rewardName, final int rewardAmount) {
        MobVistaSDK.post(() -> listener.onOfferWallCreditsEarned(rewardName, rewardAmount));
    }

    public void queryOfferWallRewards(final MVOfferWallRewardListener rewardListener) {
        final List<OfferWallRewardInfo> rewards = MobVistaSDKFactory.getMobVistaSDK().rewards();
        MobVistaSDK.post(() -> rewardListener.responseRewardInfo(rewards));
    }
}
