/*
 * Finishes a new Samsung payment after the server has verified it: PaymentObserver starts the
 * consume, and this listener settles the pay. The pay succeeds only when the consume returns code
 * 0, and paySuccess then receives the PurchaseInfo held by the observer. Any other code is
 * recorded and reported as a pay failure with the Samsung error code, even though verification
 * passed.
 */
package com.wellevia.global.core.moudle.pay.samsung;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.wellevia.global.core.moudle.record.RecordManager;

import java.util.ArrayList;

class ConsumePaymentListener implements OnConsumePurchasedItemsListener {

    final PaymentObserver paymentObserver;

    ConsumePaymentListener(PaymentObserver paymentObserver) {
        this.paymentObserver = paymentObserver;
    }

    @Override
    public void onConsumePurchasedItems(ErrorVo result, ArrayList<ConsumeVo> list) {
        int resultCode = result.getErrorCode();
        if (resultCode == 0) {
            RecordManager.getInstance().recordConsumeResult(paymentObserver.paymentCallback.samsungPay.getChannel(), paymentObserver.paymentCallback.samsungPay.productId, paymentObserver.paymentCallback.samsungPay.uid, paymentObserver.paymentCallback.samsungPay.gatewayOrderId, "success", "");

            paymentObserver.paymentCallback.samsungPay.paySuccess(paymentObserver.paymentCallback.activity, paymentObserver.info);
        } else {
            // The detail is the code followed by the text, so 7 and "err" give "7err".
            RecordManager.getInstance().recordConsumeResult(paymentObserver.paymentCallback.samsungPay.getChannel(), paymentObserver.paymentCallback.samsungPay.productId, paymentObserver.paymentCallback.samsungPay.uid, paymentObserver.paymentCallback.samsungPay.gatewayOrderId, "failed", Integer.toString(result.getErrorCode()) + result.getErrorString());

            paymentObserver.paymentCallback.samsungPay.onPayFail(paymentObserver.paymentCallback.activity, result.getErrorCode());
        }
    }

}
