/*
 * STAND-IN for the ad network SDK (not the real SDK): only the members this project calls. A load
 * delivers the campaigns put on MobVistaSDK (none: a load error); a click on a registered view
 * reaches the click and redirection listeners. Answers come on the main thread.
 */
package com.mobvista.msdk.out;

import android.content.Context;
import android.view.View;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.base.entity.CampaignEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes no network request, unlike the real SDK: load hands back the campaigns already put on
 * MobVistaSDK, or an error when there are none, and reports only the first added template's id (0
 * when none was added).
 */
public class MvNativeHandler {
    private final List<NativeListener.Template> templates = new ArrayList<>();
    private NativeListener.NativeAdListener adListener;
    private NativeListener.NativeTrackingListener trackingListener;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        MobVistaSDKFactory.getMobVistaSDK().handlerCreated(properties);
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        properties.put("layout_type", 0);
        return properties;
    }

    /** The templates as the network's request text: [{"id":type,"ad_num":count},...]. */
    public static String getTemplateString(List<NativeListener.Template> list) {
        JSONArray array = new JSONArray();
        try {
            for (NativeListener.Template template : list) {
                array.put(new JSONObject().put("id", template.getId()).put("ad_num", template.getAdNum()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    public void addTemplate(NativeListener.Template template) {
        templates.add(template);
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        adListener = listener;
    }

    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
        trackingListener = listener;
    }

    public void load() {
        final List<Campaign> campaigns = new ArrayList<Campaign>(MobVistaSDKFactory.getMobVistaSDK().campaigns());
        final int template = templates.isEmpty() ? 0 : templates.get(0).getId();
        MobVistaSDK.post(() -> {
            if (campaigns.isEmpty()) {
                adListener.onAdLoadError("No campaigns available");
            } else {
                adListener.onAdLoaded(campaigns, template);
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(v -> {
            adListener.onAdClick(campaign);
            String url = campaign instanceof CampaignEx ? ((CampaignEx) campaign).getClickUrl() : null;
            trackingListener.onStartRedirection(campaign, url);
            trackingListener.onFinishRedirection(campaign, url);
        });
    }

    public void unregisterView(View view, Campaign campaign) {
        if (view != null) {
            view.setOnClickListener(null);
        }
    }
}
