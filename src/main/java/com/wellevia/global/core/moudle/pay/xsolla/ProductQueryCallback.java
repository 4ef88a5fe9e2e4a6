/*
 * Handles one page of the paged virtual currency query that querySkuDetails starts. For each page,
 * it turns the requested SKUs found there into Product entries and appends them to a list shared
 * across pages. It then lets the manager update the shared pending list. Next it either asks
 * XsollaPayManager.queryProductPage for the following page of 50, or, when done, records any SKUs
 * still pending and posts ProductQuerySuccessRunnable to the UI thread. A query error is recorded
 * instead, and ProductQueryErrorRunnable is posted, which ends the chain.
 */
package com.wellevia.global.core.moudle.pay.xsolla;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.xsolla.android.store.callbacks.GetVirtualCurrencyCallback;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;

import java.math.BigDecimal;
import java.util.List;

class ProductQueryCallback implements GetVirtualCurrencyCallback {

    final XsollaPayManager outer;
    /**
     * Start index of the page this callback handles; the next page starts 50 later.
     */
    final int offset;
    final List requestedSkus;
    /**
     * products and pendingSkus are the same list objects for every page of one query, so their
     * entries build up across callbacks.
     */
    final List products;
    final List pendingSkus;
    final Activity activity;
    final IGWSdkAPICallback.ISdkSkuDetailsCallback callback;

    ProductQueryCallback(XsollaPayManager iAPMiscPayPortalAdapter, int offset, List requestedSkus, List products, List pendingSkus, Activity activity, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        this.outer = iAPMiscPayPortalAdapter;
        this.offset = offset;
        this.requestedSkus = requestedSkus;
        this.products = products;
        this.pendingSkus = pendingSkus;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onError(@Nullable Throwable throwable, @Nullable String s) {

        LogUtil.logError(
                "---XsollaPayManager---" + "query product error code:" + s + "  " +
                        "message:" + (throwable == null ? "" : throwable.getMessage())
        );

        // 记录错误
        RecordManager.getInstance().recordQueryError("Xsolla", requestedSkus.toString(), s);

        activity.runOnUiThread(
                new ProductQueryErrorRunnable(this)
        );
    }

    @Override
    public void onSuccess(@NonNull VirtualCurrencyResponse response) {
        LogUtil.logDebug("---XsollaPayManager---" + "loop start offset: " + offset + response.getItems().toString());
        List<VirtualCurrencyResponse.Item> items = response.getItems();
        for (VirtualCurrencyResponse.Item item : items) {
            // Items outside the requested list are skipped, so products only ever holds requested
            // SKUs.
            if (requestedSkus.contains(item.getSku())) {
                LogUtil.logDebug("---XsollaPayManager---" + "getVirtual:" + item.getSku());
                // Worked price: an amount of 4.999 is cut to 4.99, shifted six places to 4990000,
                // and stored as the string "4990000".
                Product product = new Product();
                product.setProductId(item.getSku());
                product.setDesc(item.getDescription());
                product.setCurrency(item.getPrice().getCurrencyId());
                // price in micros, as on every channel, truncated to two decimals
                product.setPrice(Long.toString(item.getPrice().getAmountDecimal().setScale(2, BigDecimal.ROUND_DOWN)
                        .movePointRight(6).longValue()));
                product.setSymbolPrice(item.getPrice().getCurrency());
                product.setTitle(item.getName());
                products.add(product);
            }
        }

        outer.updatePendingSkus(requestedSkus, items, pendingSkus);
        // A full page of 50 means more items may follow, so the next page is fetched only while
        // some requested SKU is still pending. A short page or an empty pending list ends the
        // loop.
        if (items.size() == 50 && !pendingSkus.isEmpty()) {
            int newOffset = offset + 50;
            LogUtil.logDebug("---XsollaPayManager---" + "loop request product:" + newOffset);
            outer.queryProductPage(activity, requestedSkus, products, pendingSkus, callback, newOffset);
        } else {
            // Any SKUs still pending here were not found on the last page read; they are recorded
            // before the results are delivered.
            if (!pendingSkus.isEmpty()) {
                RecordManager.getInstance().recordPendingSkus("Xsolla", pendingSkus.toString()
                );
            }
            activity.runOnUiThread(
                    new ProductQuerySuccessRunnable(this)
            );
        }
    }

}
