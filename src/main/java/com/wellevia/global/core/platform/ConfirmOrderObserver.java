/*
 * Handles the server reply to an order confirmation started by PayCallback: success records
 * tracking events from the reply plus that callback's order, role and server ids, then reports
 * success to the game; an error is logged and reported as a payment failure.
 */
package com.wellevia.global.core.platform;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.ConfirmOrderBean;
import com.wellevia.global.core.net.observer.base.UIObserver;

class ConfirmOrderObserver extends UIObserver<ConfirmOrderBean> {
    final PayCallback payCallback;

    ConfirmOrderObserver(PayCallback payCallback, Context context) {
        super(context);
        this.payCallback = payCallback;
    }

    @Override
    protected void onSuccess(ConfirmOrderBean confirmOrderBean) {
        PayAssistPlatform.recordConfirmedOrder(confirmOrderBean, payCallback.gameOrderId, payCallback.orderId, payCallback.gameRoleId, payCallback.gameServerId);
        PayAssistPlatform.notifyPaySuccess();
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        LogUtil.logError("---UIObserver---" + "   confirmOrder--" + "\tcode:" + errorCode + "\terrorMsg:" + errorMsg);
        PayAssistPlatform.notifyPayFailure(errorCode, errorMsg);
    }

    @Override
    protected String setTag() {
        // Tags the request with the context's string form, as the create-order observers in
        // PayAssistPlatform do.
        return mContext.toString();
    }
}
