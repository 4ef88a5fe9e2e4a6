// Stand-in for the Samsung IAP SDK (com.samsung.android.sdk.iap.lib, an AAR not on Maven), not rebuilt here: only the members the pay code calls.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

public interface OnPaymentListener {
    void onPayment(ErrorVo errorVo, PurchaseVo result);
}
