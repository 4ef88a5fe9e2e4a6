/*
 * Reports the outcome of consuming an item for a ConsumeOwnedCallback, which OwnedConsumeListener
 * creates during an explicit consume call. Error code 0 counts as success. Unlike ConsumeListener,
 * the record uses the pay instance's productId and gatewayOrderId rather than the owned item's
 * fields. SamsungPayImpl's consume callback is then told of the success or given the failure code.
 */
package com.wellevia.global.core.moudle.pay.samsung;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.wellevia.global.core.moudle.record.RecordManager;

import java.util.ArrayList;

class ConsumeOwnedListener implements OnConsumePurchasedItemsListener {

    final ConsumeOwnedCallback consumeOwnedCallback;

    ConsumeOwnedListener(ConsumeOwnedCallback consumeOwnedCallback) {
        this.consumeOwnedCallback = consumeOwnedCallback;
    }

    @Override
    public void onConsumePurchasedItems(ErrorVo result, ArrayList<ConsumeVo> list) {
        int resultCode = result.getErrorCode();
        RecordManager recordApi = RecordManager.getInstance();

        if (resultCode == 0) {
            recordApi.recordConsumeResult(consumeOwnedCallback.listener.samsungPay.getChannel(), consumeOwnedCallback.listener.samsungPay.productId, consumeOwnedCallback.listener.samsungPay.uid, consumeOwnedCallback.listener.samsungPay.gatewayOrderId, "success", "");

            consumeOwnedCallback.listener.samsungPay.callbackOnConsumeSuccess(consumeOwnedCallback.listener.activity);
        } else {
            // As in ConsumeListener, the failure detail is the code followed directly by the error
            // text.
            recordApi.recordConsumeResult(consumeOwnedCallback.listener.samsungPay.getChannel(), consumeOwnedCallback.listener.samsungPay.productId, consumeOwnedCallback.listener.samsungPay.uid, consumeOwnedCallback.listener.samsungPay.gatewayOrderId, "failed", result.getErrorCode() + result.getErrorString());

            consumeOwnedCallback.listener.samsungPay.callbackOnConsumeFailure(consumeOwnedCallback.listener.activity, result.getErrorCode());
        }
    }

}
