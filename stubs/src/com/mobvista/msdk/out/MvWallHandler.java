/*
 * STAND-IN for the ad network SDK (not the real SDK): only the members this project calls. It
 * serves the campaigns its caller put on MobVistaSDK (none: a load error), on the main thread.
 */
package com.mobvista.msdk.out;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {
    public MvWallHandler(Map<String, Object> properties, Context context) {
        MobVistaSDKFactory.getMobVistaSDK().handlerCreated(properties);
    }

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        properties.put("layout_type", 3);
        return properties;
    }

    public void startWall() {
        MobVistaSDKFactory.getMobVistaSDK().wallOpened();
    }
}
