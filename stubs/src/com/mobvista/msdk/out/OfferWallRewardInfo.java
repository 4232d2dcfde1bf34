/*
 * STAND-IN for the ad network SDK (not the real SDK): only the members this project calls. It
 * serves the campaigns its caller put on MobVistaSDK (none: a load error), on the main thread.
 */
package com.mobvista.msdk.out;

public class OfferWallRewardInfo {
    private final String rewardName;
    private final int rewardAmount;

    public OfferWallRewardInfo(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
