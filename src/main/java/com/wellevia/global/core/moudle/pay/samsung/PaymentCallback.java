package com.wellevia.global.core.moudle.pay.samsung;

import android.app.Activity;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.core.net.AccountApi;

/**
 * Handles the result of a Samsung payment. A paid purchase is verified with the server
 * (PaymentObserver), which then consumes it; a cancel or an error ends the pay flow here.
 */
class PaymentCallback implements OnPaymentListener {

    final SamsungPayImpl samsungPay;
    final Activity activity;

    PaymentCallback(SamsungPayImpl samsungPay, Activity activity) {
        this.samsungPay = samsungPay;
        this.activity = activity;
    }

    @Override
    public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
        int resultCode = errorVo.getErrorCode();
        if (resultCode == HelperDefine.IAP_ERROR_NONE && purchaseVo != null) {
            // Samsung purchases carry no signature: as for owned purchases, the purchase id fills
            // both the receipt and the signature.
            PurchaseInfo info = new PurchaseInfo();
            info.setReceipt(purchaseVo.getPurchaseId());
            info.setReceiptSignature(purchaseVo.getPurchaseId());
            AccountApi.verifyOwnedPurchase(activity, samsungPay.gatewayOrderId, purchaseVo.getPurchaseId(), purchaseVo.getPurchaseId(), true, new PaymentObserver(this, activity, purchaseVo, info));
        } else if (resultCode == HelperDefine.IAP_PAYMENT_IS_CANCELED) {
            samsungPay.payCancel(activity);
        } else {
            samsungPay.onPayFail(activity, resultCode);
        }
    }
}
