/*
 * Reports the outcome of consuming an owned Samsung item on behalf of an OwnedConsumeCallback, the
 * callback that OwnedProductsListener creates at login. Error code 0 counts as success. In either
 * case the result is recorded with the owned item's id and pass-through param before the pay
 * instance's consume callback is told.
 */
package com.wellevia.global.core.moudle.pay.samsung;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.wellevia.global.core.moudle.record.RecordManager;

import java.util.ArrayList;

class ConsumeListener implements OnConsumePurchasedItemsListener {

    final OwnedConsumeCallback ownedCallback;

    ConsumeListener(OwnedConsumeCallback ownedCallback) {
        this.ownedCallback = ownedCallback;
    }

    @Override
    public void onConsumePurchasedItems(ErrorVo result, ArrayList<ConsumeVo> list) {
        int resultCode = result.getErrorCode();
        RecordManager recordApi = RecordManager.getInstance();

        if (resultCode == 0) {
            recordApi.recordConsumeResult(ownedCallback.listener.samsungPay.getChannel(), ownedCallback.ownedProduct.getItemId(), ownedCallback.listener.samsungPay.uid, ownedCallback.ownedProduct.getPassThroughParam(), "success", "");

            ownedCallback.listener.samsungPay.callbackOnConsumeSuccess(ownedCallback.listener.activity);
        } else {
            // The detail joins the code and the text with no separator, so code 3 with text "x"
            // gives "3x".
            recordApi.recordConsumeResult(ownedCallback.listener.samsungPay.getChannel(), ownedCallback.ownedProduct.getItemId(), ownedCallback.listener.samsungPay.uid, ownedCallback.ownedProduct.getPassThroughParam(), "failed", result.getErrorCode() + result.getErrorString());

            ownedCallback.listener.samsungPay.callbackOnConsumeFailure(ownedCallback.listener.activity, result.getErrorCode());
        }
    }

}
