/*
 * Answers a consume request by listing the user's owned Samsung items and verifying each matching
 * one with the server. The productId field holds the id that SamsungPayImpl.consume passes in, and
 * it is compared with each item's item id. An empty list, or no consumable match, ends the request
 * with the no-consume callback. A failed query is recorded and reported as a consume failure.
 */
package com.wellevia.global.core.moudle.pay.samsung;

import android.app.Activity;

import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;

import java.util.ArrayList;

class OwnedConsumeListener implements OnGetOwnedListListener {

    final SamsungPayImpl samsungPay;

    final Activity activity;

    final String productId;

    OwnedConsumeListener(SamsungPayImpl samsungPay, Activity activity, String productId) {
        this.samsungPay = samsungPay;
        this.activity = activity;
        this.productId = productId;
    }

    @Override
    public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedProductVoList) {
        int resultCode = errorVo.getErrorCode();
        if (resultCode == 0) {
            if (ownedProductVoList.isEmpty()) {
                samsungPay.callbackOnNoConsume(activity);
            } else {
                // Each consumable item whose item id matches starts its own verification. If
                // nothing matches, there is nothing to consume for this product.
                boolean matched = false;
                for (OwnedProductVo ownedProductVo : ownedProductVoList) {
                    // Both checks must hold, so non-consumable items and items with other ids are
                    // skipped.
                    if (ownedProductVo.getIsConsumable() && ownedProductVo.getItemId().equals(productId)) {
                        matched = true;
                        RecordManager.getInstance().recordConsumeStart(samsungPay.getChannel(), productId, samsungPay.uid);
                        // A request is sent for each match, so two matching items give two
                        // verifications, each with its own ConsumeOwnedCallback.
                        AccountApi.verifyOwnedPurchase(activity, samsungPay.gatewayOrderId, ownedProductVo.getPurchaseId(), ownedProductVo.getPurchaseId(), false, new ConsumeOwnedCallback(this, activity, ownedProductVo));
                    }
                }
                if (!matched) {
                    samsungPay.callbackOnNoConsume(activity);
                }
            }
        } else {
            // The failure is recorded against the pay instance's productId, not against the id
            // this listener was given.
            RecordManager.getInstance().recordQueryFailed(samsungPay.getChannel(), samsungPay.productId, errorVo.getErrorCode() + "");

            samsungPay.callbackOnConsumeFailure(activity, errorVo.getErrorCode());
        }
    }

}
