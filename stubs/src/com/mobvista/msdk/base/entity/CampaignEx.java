/*
 * STAND-IN for the ad network SDK (not the real SDK): only the members this project calls. It
 * serves the campaigns its caller put on MobVistaSDK (none: a load error), on the main thread.
 */
package com.mobvista.msdk.base.entity;

import com.mobvista.msdk.out.Campaign;

public class CampaignEx extends Campaign {
    private int template;
    private String clickUrl;

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
