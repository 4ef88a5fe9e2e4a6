package com.wellevia.global.core.moudle.pay.xsolla;

/**
 * Posted on the UI thread when the store query that starts a payment fails: the payment fails with
 * 103, the code of every other Xsolla store error in the pay flow.
 */
class PayStartErrorRunnable implements Runnable {

    final PayStartCallback callback;

    PayStartErrorRunnable(PayStartCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.outer.reportPayFailure(callback.activity, 103);
    }
}
