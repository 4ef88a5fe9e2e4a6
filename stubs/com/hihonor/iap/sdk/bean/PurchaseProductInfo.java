// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk), not rebuilt here: only the members the pay code calls.
package com.hihonor.iap.sdk.bean;

/**
 * A purchase as the store writes it in JSON. purchaseState 0 means purchased (paid).
 */
public class PurchaseProductInfo {

    private String productId;
    private String purchaseToken;
    private String developerPayload;
    private int purchaseState;

    public PurchaseProductInfo(String productId, String purchaseToken, String developerPayload, int purchaseState) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
        this.purchaseState = purchaseState;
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
}
