/*
 * Server observer for an unfinished purchase found by the consume flow. On server success it
 * records the result and finishes the store purchase, passing control to FinishQueryListener. On
 * error it records the message and ends the consume with the server's error code, leaving the
 * store purchase unfinished.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.content.Context;

import com.taptap.payment.iap.api.bean.Purchase;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

class PurchaseQueryCallback extends GameObserver<Object> {
    final PurchaseQueryListener listener;
    final Purchase purchase;

    PurchaseQueryCallback(PurchaseQueryListener listener, Context context, Purchase purchase) {
        super(context);
        this.listener = listener;
        this.purchase = purchase;
    }

    @Override
    protected void onError(int code, String errMsg) {
        RecordManager.getInstance().recordResult(listener.payImpl.getChannel(), listener.productId, listener.uid,"failed",errMsg);
        listener.payImpl.callbackOnConsumeFailure(listener.activity, code);
    }

    @Override
    protected void onSuccess(Object response) {
        RecordManager.getInstance().recordResult(listener.payImpl.getChannel(), listener.productId, listener.uid,"success","");
        // The qualified this is this callback itself, which FinishQueryListener uses to reach the
        // listener's fields.
        TapTapBilling.finishPurchase(purchase,new FinishQueryListener(PurchaseQueryCallback.this));
    }

    @Override
    protected String setTag() {
        return listener.activity.toString();
    }
}
