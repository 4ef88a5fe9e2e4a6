// Stand-in for Google Play Billing (com.android.billingclient:billing, not served on Maven Central here), not rebuilt here: only the members the gateway pay code calls.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * An owned purchase of the stand-in store. Its original JSON has the fields of Play's purchase
 * data (purchaseState 0 = purchased, 4 = pending); the signature is the stand-in store's
 * SHA1withRSA signature of that JSON, made with the store's own RSA key.
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, String packageName, String productId, String purchaseToken, int purchaseState,
             AccountIdentifiers accountIdentifiers) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.accountIdentifiers = accountIdentifiers;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", purchaseState == PurchaseState.PENDING ? 4 : 0);
            json.put("purchaseToken", purchaseToken);
            json.put("quantity", 1);
            json.put("acknowledged", false);
            if (accountIdentifiers != null) {
                json.put("obfuscatedAccountId", accountIdentifiers.getObfuscatedAccountId());
                json.put("obfuscatedProfileId", accountIdentifiers.getObfuscatedProfileId());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.originalJson = json.toString();
        this.signature = BillingClient.sign(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
