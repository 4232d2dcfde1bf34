/*
 * Lists the store channels the SDK knows, giving each a display name and a factory for its
 * ChannelProviderService. Every call to getChannelProviderService builds a new service object, so
 * callers own it and no state is shared through the enum.
 */
package com.zenbevio.udp.sdk.provider;

import com.zenbevio.udp.sdk.provider.amazon.AmazonProviderService;
import com.zenbevio.udp.sdk.provider.cloudmoolah.CloudMoolahProviderService;
import com.zenbevio.udp.sdk.provider.google.GoogleProviderService;
import com.zenbevio.udp.sdk.provider.gstore.GStoreProviderService;
import com.zenbevio.udp.sdk.provider.samsung.SamsungProviderService;
import com.zenbevio.udp.sdk.provider.udp.UDPProviderService;
import com.zenbevio.udp.sdk.provider.xiaomi.XiaomiProviderService;

/**
 * The display name differs from name(): GOOGLE displays as "GooglePlay". AmazonHelper and
 * AmazonProviderService store name(), "AMAZON", not the display name.
 */
public enum ChannelProvider {
    AMAZON("AmazonApps"),
    XIAOMI("XiaomiMiPay"),
    GSTORE("GStore"),
    GOOGLE("GooglePlay"),
    UDP("UdpSandbox"),
    CLOUDMOOLAH("MoolahAppStore"),
    HTC("HTCStore"),
    MIDAS("TencentAppStore"),
    SAMSUNG("SamsungApps");

    /**
     * Set once per constant by the constructor and only read by getDisplayName.
     */
    private String displayName;

    ChannelProvider(String displayName) {
        this.displayName = displayName;
    }

    public ChannelProviderService getChannelProviderService() {
        ChannelProviderService provider = null;
        switch (this) {
            case AMAZON:
                provider = new AmazonProviderService();
                break;
            case XIAOMI:
                provider = new XiaomiProviderService();
                break;
            case GSTORE:
                provider = new GStoreProviderService();
                break;
            case UDP:
                provider = new UDPProviderService();
                break;
            case CLOUDMOOLAH:
                provider = new CloudMoolahProviderService();
                break;
            case GOOGLE:
                provider = new GoogleProviderService();
                break;
            case SAMSUNG:
                provider = new SamsungProviderService();
                break;
        }
        // HTC and MIDAS have no case above, so for them this is null and callers must check before
        // use.
        return provider;
    }

    public String getDisplayName() {
        return displayName;
    }
}
