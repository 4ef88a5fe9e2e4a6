/*
 * Server observer for a purchase made through the pay path. Once the server accepts the order, the
 * store purchase is finished and control passes to FinishOrderListener; on error the pay fails.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.content.Context;

import com.taptap.payment.iap.api.bean.Purchase;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

class ProductOrderCallback extends GameObserver<Object> {
    final ProductPurchaseCallback callback;
    final Purchase purchase;

    ProductOrderCallback(ProductPurchaseCallback callbackProduct, Context context, Purchase purchase) {
        super(context);
        this.callback = callbackProduct;
        this.purchase = purchase;
    }
    @Override
    protected void onError(int code, String errMsg) {
        // This failure record takes product id and uid from the pay implementation's fields, while
        // onSuccess takes them from the pay request.
        RecordManager.getInstance().recordResult(callback.listener.payImpl.getChannel(), callback.listener.payImpl.productId, callback.listener.payImpl.uid,"failed",errMsg);
        // On server error the store purchase stays unfinished, and the pay fails with code 1.
        callback.listener.payImpl.onPayFail(callback.listener.activity,1);
    }

    @Override
    protected void onSuccess(Object response) {
        RecordManager.getInstance().recordResult(callback.listener.payImpl.getChannel(), callback.listener.payRequest.getProductId(), callback.listener.payRequest.getUid(),"success","");
        TapTapBilling.finishPurchase(purchase,new FinishOrderListener(this));
    }

    @Override
    protected String setTag() {
        // The request tag is the purchasing activity's toString value.
        return callback.listener.activity.toString();
    }
}
