package com.wellevia.global.core.moudle.pay.honor;

import com.wellevia.gateway.core.bean.PurchaseInfo;

/**
 * A Honor purchase: the receipt and signature the server verifies, plus the purchase token that
 * consumes it afterwards.
 */
public class PurchaseReceipt extends PurchaseInfo {

    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
