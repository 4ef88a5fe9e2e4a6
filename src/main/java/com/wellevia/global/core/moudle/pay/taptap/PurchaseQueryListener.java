/*
 * Receives the list of unfinished store purchases for a consume request and picks the one for the
 * requested product. A match is sent to the server through AccountApi.queryThirdOrder, with
 * PurchaseQueryCallback handling the reply. No match, or any non-OK code, ends the consume with
 * callbackOnNoConsume.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.app.Activity;

import com.taptap.payment.iap.api.PurchasesResponseListener;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;

import java.util.List;

class PurchaseQueryListener implements PurchasesResponseListener{
    final TapTapPayImpl payImpl;
    /**
     * productId and uid are the consume arguments and label every record written along this flow.
     */
    final String productId;
    final String uid;
    final Activity activity;

    PurchaseQueryListener(TapTapPayImpl pay, String product, String checkId, Activity acti) {
        payImpl = pay;
        productId = product;
        uid = checkId;
        activity = acti;
    }

    @Override
    public void onQueryPurchasesResponse(TapPaymentResult result, List<Purchase> purchases) {
        LogUtil.logError("onQueryPurchasesResponse: " + result.getResponseCode().getValue() +":"+ result.getDebugMessage());
        if (result.getResponseCode() == TapPaymentResponseCode.OK) {
            Purchase targetPurchase = null;
            if (purchases != null && !purchases.isEmpty()) {
                LogUtil.logDebug("---TapTapPayImpl---" + "未消耗：" + purchases);
                // The loop does not stop at the first match, so when several purchases share the
                // product id the last one in the list is used.
                for (Purchase p : purchases) {
                    if (p.getProductId().equals(productId)){
                        targetPurchase = p;
                    }
                }
            }
            if (targetPurchase != null){
                LogUtil.logDebug("---TapTapPayImpl---" + targetPurchase.toString());
                RecordManager.getInstance().recordConsume(payImpl.getChannel(), productId, uid);
                AccountApi.queryThirdOrder(activity, true, targetPurchase.getOrderId(), new PurchaseQueryCallback(this,activity,targetPurchase));
            }else {
                payImpl.callbackOnNoConsume(activity);
            }
        } else if (result.getResponseCode() == TapPaymentResponseCode.NOT_LOGIN) {
            payImpl.callbackOnNoConsume(activity);
        } else {
            payImpl.callbackOnNoConsume(activity);
        }
    }
}
