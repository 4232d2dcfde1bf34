/*
 * STAND-IN for the Google Play billing client library (not the real library): only the members this
 * project calls. See GooglePurchasing for how it answers.
 */
package com.zenbevio.udp.google;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final JSONObject data;

    public Purchase(String itemType, String originalJson, String signature) {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject parsed;
        try {
            parsed = new JSONObject(originalJson);
        } catch (JSONException e) {
            // Malformed JSON gives an empty object and empty-string getters here; the billing
            // library's Purchase throws JSONException instead.
            parsed = new JSONObject();
        }
        this.data = parsed;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return data.optString("productId");
    }

    public String getToken() {
        return data.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return data.optString("developerPayload");
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
