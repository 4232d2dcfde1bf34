package com.zenbevio.udp.udpsandbox.rest.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Query of the purchase history call: the app's slug and client id.
 */
public class GetPurchaseRequest {
    private final String masterItemSlug;
    private String clientId;

    public GetPurchaseRequest(String appSlug) {
        this.masterItemSlug = appSlug;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * The set values as query parameters; the caller may add more to the returned map.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (masterItemSlug != null) {
            map.put("masterItemSlug", masterItemSlug);
        }
        if (clientId != null) {
            map.put("clientId", clientId);
        }
        return map;
    }
}
