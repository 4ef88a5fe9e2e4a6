// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk), not rebuilt here: only the members the pay code calls.
package com.hihonor.iap.sdk.bean;

import java.util.List;

/**
 * Unconsumed purchases: each entry of purchaseList is a PurchaseProductInfo as JSON, sigList holds
 * the signature of the entry at the same index.
 */
public class OwnedPurchasesResult {

    private final List<String> purchaseList;
    private final List<String> sigList;

    public OwnedPurchasesResult(List<String> purchaseList, List<String> sigList) {
        this.purchaseList = purchaseList;
        this.sigList = sigList;
    }

    public List<String> getPurchaseList() {
        return purchaseList;
    }

    public List<String> getSigList() {
        return sigList;
    }
}
