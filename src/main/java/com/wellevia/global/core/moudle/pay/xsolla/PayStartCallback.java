/*
 * Second step of a purchase: it receives the virtual currency listing requested by
 * XsollaPayManager.pay. When the listing has items, it creates a store order for the requested
 * product SKU and hands the result to OrderCreateCallback. It carries the manager, activity,
 * request bean and pay callback so the later steps can reach them. A query error is recorded and a
 * PayStartErrorRunnable is posted to the UI thread, while an empty listing ends the payment with
 * failure code -5.
 */
package com.wellevia.global.core.moudle.pay.xsolla;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.xsolla.android.store.XStore;
import com.xsolla.android.store.callbacks.GetVirtualCurrencyCallback;
import com.xsolla.android.store.entity.request.payment.CustomParameters;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;

import java.util.List;

class PayStartCallback implements GetVirtualCurrencyCallback {

    final XsollaPayManager outer;
    final Activity activity;
    final PayRequestBean bean;
    /**
     * Holds the one requested product id; it is used here only when recording a query error.
     */
    final List productIds;
    final IGWSdkAPICallback.ISdkPayCallback callback;

    PayStartCallback(XsollaPayManager iAPMiscPayPortalAdapter, Activity activity, PayRequestBean payRequestBean, List productIds, IGWSdkAPICallback.ISdkPayCallback callback) {
        this.outer = iAPMiscPayPortalAdapter;
        this.activity = activity;
        this.bean = payRequestBean;
        this.productIds = productIds;
        this.callback = callback;
    }

    @Override
    public void onError(@Nullable Throwable throwable, @Nullable String s) {
        LogUtil.logError(
                "---XsollaPayManager---" + "x query product error code:" + s + "  " +
                        "message:" + (throwable == null ? "" : throwable.getMessage())
        );

        // 记录错误
        RecordManager.getInstance().recordQueryError("Xsolla", productIds.toString(), s);

        // The error runnable is posted through runOnUiThread, just as the manager's own reports
        // are.
        activity.runOnUiThread(
                new PayStartErrorRunnable(this)
        );
    }

    @Override
    public void onSuccess(@NonNull VirtualCurrencyResponse virtualCurrencyResponse) {
        LogUtil.logDebug("---XsollaPayManager---" + String.valueOf(virtualCurrencyResponse.getItems()));
        List<VirtualCurrencyResponse.Item> items = virtualCurrencyResponse.getItems();
        // A null or empty listing stops the flow with code -5; any non-empty listing goes on to
        // order creation.
        if (items == null || items.size() == 0) {
            LogUtil.logError("---XsollaPayManager---" + "x queryProductInfo is isEmpty");
            outer.reportPayFailure(this.activity, -5);
            return;
        }
        // The gateway order id travels with the store order as the custom parameter sdkOrderId,
        // which ties the two orders together.
        CustomParameters customParameters = new CustomParameters.Builder()
                .addParam("sdkOrderId", new CustomParameters.Value.String(bean.getGatewayOrderId()))
                .build();

        // Only the sandbox flag and the custom parameters are set; the other option slots are
        // passed as null.
        PaymentOptions paymentOptions = new PaymentOptions(null, null, bean.isSandBox(), null, customParameters);
        // The order is created for the bean's product id, and its outcome arrives in
        // OrderCreateCallback.
        XStore.createOrderByItemSku(new OrderCreateCallback(this), bean.getProductId(), paymentOptions);
    }
}
