// Stand-in for the ONE store IAP SDK (com.gaa.sdk.iap, served only by ONE store's own repository), not rebuilt here: only the members the gateway pay code calls.
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchaseDataList);
}
