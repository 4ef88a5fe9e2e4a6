/*
 * Checks at login for Samsung purchases left unconsumed. An empty list gets the no-consume
 * callback, and a failed query is recorded and reported as a consume failure. Otherwise the
 * purchase is verified, and an OwnedConsumeCallback carries the listener, the activity and the
 * owned item forward.
 */
package com.wellevia.global.core.moudle.pay.samsung;

import android.app.Activity;

import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;

import java.util.ArrayList;

/**
 * Handles the owned-product list queried on login. On success it verifies one owned purchase with
 * the server.
 */
class OwnedProductsListener implements OnGetOwnedListListener {

    final SamsungPayImpl samsungPay;

    final Activity activity;

    OwnedProductsListener(SamsungPayImpl samsungPay, Activity activity) {
        this.samsungPay = samsungPay;
        this.activity = activity;
    }

    @Override
    public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedProductVoList) {
        int resultCode = errorVo.getErrorCode();
        if (resultCode == 0) {
            if (ownedProductVoList.isEmpty()) {
                samsungPay.callbackOnNoConsume(activity);
            } else {
                // get first owned product
                OwnedProductVo ownedProductVo = ownedProductVoList.get(0);

                // Only index 0 is used, whatever its item id or consumable flag; with three owned
                // items, the other two are not handled by this call. The purchase id fills the
                // product slot of the consume-start record.
                RecordManager.getInstance().recordConsumeStart(samsungPay.getChannel(), ownedProductVo.getPurchaseId(), samsungPay.uid);

                // The purchase id fills both id arguments of the verification, alongside the pay
                // instance's gateway order id.
                AccountApi.verifyOwnedPurchase(activity, samsungPay.gatewayOrderId, ownedProductVo.getPurchaseId(), ownedProductVo.getPurchaseId(), false, new OwnedConsumeCallback(this, activity, ownedProductVo));
            }
        } else {
            RecordManager.getInstance().recordQueryFailed(samsungPay.getChannel(), samsungPay.productId, errorVo.getErrorCode() + "");

            samsungPay.callbackOnConsumeFailure(activity, errorVo.getErrorCode());
        }
    }

}
