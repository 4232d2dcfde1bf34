/*
 * STAND-IN for the ad network SDK (not the real SDK): only the members this project calls. It
 * serves the campaigns its caller put on MobVistaSDK (none: a load error), on the main thread.
 */
package com.mobvista.msdk.out;

import android.content.Context;

import com.mobvista.msdk.MobVistaSDK;

import java.util.Map;

public class MVInterstitialHandler {
    private InterstitialListener listener;
    private boolean loaded;

    public MVInterstitialHandler(Context context, Map<String, Object> properties) {
        MobVistaSDKFactory.getMobVistaSDK().handlerCreated(properties);
    }

    public void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public void preload() {
        final boolean available = !MobVistaSDKFactory.getMobVistaSDK().campaigns().isEmpty();
        loaded = available;
        MobVistaSDK.post(() -> {
            if (available) {
                listener.onInterstitialLoadSuccess();
            } else {
                listener.onInterstitialLoadFail("No ads available");
            }
        });
    }

    public void show() {
        final boolean shown = loaded;
        loaded = false;
        MobVistaSDK.post(() -> {
            if (shown) {
                listener.onInterstitialShowSuccess();
            } else {
                listener.onInterstitialShowFail("No ad is loaded");
            }
        });
    }
}
