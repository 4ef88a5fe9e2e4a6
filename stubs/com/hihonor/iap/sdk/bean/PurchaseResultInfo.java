// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk), not rebuilt here: only the members the pay code calls.
package com.hihonor.iap.sdk.bean;

public class PurchaseResultInfo {

    private final String purchaseProductInfo;
    private final String purchaseProductInfoSig;

    public PurchaseResultInfo(String purchaseProductInfo, String purchaseProductInfoSig) {
        this.purchaseProductInfo = purchaseProductInfo;
        this.purchaseProductInfoSig = purchaseProductInfoSig;
    }

    /**
     * The purchase as PurchaseProductInfo JSON.
     */
    public String getPurchaseProductInfo() {
        return purchaseProductInfo;
    }

    public String getPurchaseProductInfoSig() {
        return purchaseProductInfoSig;
    }
}
