package com.wellevia.global.core.moudle.pay.xsolla;

/**
 * Posted on the UI thread when a product page query fails: the query fails with 103, the code of
 * the other Xsolla store errors.
 */
class ProductQueryErrorRunnable implements Runnable {

    final ProductQueryCallback callback;

    ProductQueryErrorRunnable(ProductQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.callback != null) {
            callback.callback.onQueryFailure(103);
        }
    }
}
