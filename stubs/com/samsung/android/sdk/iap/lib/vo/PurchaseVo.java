// Stand-in for the Samsung IAP SDK (com.samsung.android.sdk.iap.lib, an AAR not on Maven), not rebuilt here: only the members the pay code calls.
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo {

    private final String itemId;
    private final String purchaseId;
    private final String passThroughParam;
    private final String jsonString;

    public PurchaseVo(String itemId, String purchaseId, String passThroughParam, String jsonString) {
        this.itemId = itemId;
        this.purchaseId = purchaseId;
        this.passThroughParam = passThroughParam;
        this.jsonString = jsonString;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    /**
     * The purchase as the store's JSON.
     */
    public String getJsonString() {
        return jsonString;
    }
}
