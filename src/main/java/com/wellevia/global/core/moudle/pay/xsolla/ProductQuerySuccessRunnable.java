package com.wellevia.global.core.moudle.pay.xsolla;

import com.wellevia.gateway.core.bean.Product;

import java.util.List;

/**
 * Posted on the UI thread after the last product page: reports every product found on all pages.
 */
class ProductQuerySuccessRunnable implements Runnable {

    final ProductQueryCallback callback;

    ProductQuerySuccessRunnable(ProductQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (callback.callback != null) {
            callback.callback.onQuerySuccess((List<Product>) callback.products);
        }
    }
}
