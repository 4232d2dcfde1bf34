/*
 * Holds an app's client id, client secret, app slug and RSA public key, and is handed to
 * IUDPPurchasingService.init. It implements Serializable so the whole object can be stored or
 * passed as one value.
 */
package com.zenbevio.udp.udpsandbox;

import java.io.Serializable;

public class AppInfo implements Serializable {
    private String           clientId;
    private String           clientSecret;
    private String           appSlug;

    /**
     * Stored exactly as set; its encoding and format are not checked here.
     */
    private String RSAPublicKey;


    public String getAppSlug() {
        return appSlug;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getRSAPublicKey() {
        return RSAPublicKey;
    }

    public void setAppSlug(String appSlug) {
        this.appSlug = appSlug;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setRSAPublicKey(String rsaPublicKey) {
        RSAPublicKey = rsaPublicKey;
    }
}
