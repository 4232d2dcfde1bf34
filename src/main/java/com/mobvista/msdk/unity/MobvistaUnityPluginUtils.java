package com.mobvista.msdk.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * What the ad bridge needs from the engine.
 */
public class MobvistaUnityPluginUtils {

    /**
     * The engine's current activity; null when the engine has none.
     */
    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }
}
