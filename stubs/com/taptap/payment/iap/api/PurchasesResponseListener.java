// Stand-in for the TapTap SDK (com.taptap.sdk:tap-core / com.taptap.android.payment:iap), not rebuilt here: only the members the pay code calls.
package com.taptap.payment.iap.api;

import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResult;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(TapPaymentResult result, List<Purchase> purchases);
}
