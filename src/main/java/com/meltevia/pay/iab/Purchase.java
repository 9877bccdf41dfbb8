/*
 * Keeps the raw purchase JSON and its signature and extracts the sku, token and developer payload
 * on construction; invalid JSON makes the constructor throw JSONException.
 */
package com.meltevia.pay.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase: the purchase JSON from Google Play and its signature.
 */
public class Purchase {
    private String sku;
    private String token;
    private String developerPayload;
    private String originalJson;
    private String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.optString("productId");
        // Reads token, falling back to purchaseToken; optString yields an empty string for a
        // missing key, never null. Example: {"productId":"a","purchaseToken":"t"} gives sku a,
        // token t and an empty payload.
        token = o.optString("token", o.optString("purchaseToken"));
        developerPayload = o.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
