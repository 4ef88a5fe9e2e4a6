// Stand-in for the ONE store IAP SDK (com.gaa.sdk.iap, served only by ONE store's own repository), not rebuilt here: only the members the gateway pay code calls.
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned purchase of the stand-in store. purchaseState 0 is purchased. The original JSON holds
 * the purchase fields; the signature is the store's SHA512withRSA signature of it, made with the
 * store's own RSA key.
 */
public final class PurchaseData {
    private final String orderId;
    private final String productId;
    private final String purchaseToken;
    private final String developerPayload;
    private final int purchaseState;
    private final String originalJson;
    private final String signature;

    PurchaseData(String orderId, String packageName, String productId, String purchaseToken,
                 String developerPayload, int purchaseState) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
        this.purchaseState = purchaseState;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", purchaseState);
            json.put("purchaseToken", purchaseToken);
            json.put("developerPayload", developerPayload);
            json.put("quantity", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.originalJson = json.toString();
        this.signature = PurchaseClient.sign(originalJson);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
