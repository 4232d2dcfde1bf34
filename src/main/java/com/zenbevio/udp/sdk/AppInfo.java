package com.zenbevio.udp.sdk;

/**
 * What the game tells the SDK about itself: its client credentials on the store server, its app
 * slug, and the public key that store signatures are checked with.
 */
public class AppInfo {
    private String clientId;
    private String clientSecret;
    private String appSlug;
    private String RSAPublicKey;

    public String getClientId() {
        return clientId;
    }

    public AppInfo setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public AppInfo setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

    public String getAppSlug() {
        return appSlug;
    }

    public AppInfo setAppSlug(String appSlug) {
        this.appSlug = appSlug;
        return this;
    }

    public String getRSAPublicKey() {
        return RSAPublicKey;
    }

    public AppInfo setRSAPublicKey(String rsaPublicKey) {
        this.RSAPublicKey = rsaPublicKey;
        return this;
    }
}
