/*
 * Receives the server's answer to a RuStore purchase verification and turns it into the payment
 * outcome of the RuStorePayImpl that its listener holds. A failure is recorded and reported with
 * the server's code. A success hands over the receipt info built by PurchaseSuccessListener.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.content.Context;

import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

class PurchaseObserver extends GameObserver<Object> {

    final PurchaseSuccessListener listener;

    final PurchaseInfo info;

    PurchaseObserver(PurchaseSuccessListener listener, Context context, PurchaseInfo info) {
        super(context);
        this.listener = listener;
        this.info = info;
    }

    @Override
    protected void onError(int code, String netError) {
        // The failure is recorded under the "ru" channel, with the network error text as detail,
        // before the pay is failed.
        RecordManager.getInstance().recordPayResult(listener.payImpl.getChannel(), listener.payImpl.productId, listener.payImpl.uid, "failed", netError);
        listener.payImpl.onPayFail(listener.activity, code);
    }

    @Override
    protected void onSuccess(Object o) {
        listener.payImpl.paySuccess(listener.activity, info);
    }

    @Override
    protected String setTag() {
        return listener.activity.toString();
    }

}
