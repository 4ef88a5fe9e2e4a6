/*
 * Handles the result of creating a store order. On success it turns the returned order token into
 * a payment-screen intent and launches it for a result. If order creation fails, or the payment
 * screen cannot be launched, it reports a pay failure through the shared XsollaPayManager.
 */
package com.wellevia.global.core.moudle.pay.xsolla;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellevia.global.base.utils.LogUtil;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.payments.data.AccessToken;
import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

class OrderCreateCallback implements CreateOrderCallback {

    final PayStartCallback payStartCallback;

    OrderCreateCallback(PayStartCallback payStartCallback) {
        this.payStartCallback = payStartCallback;
    }

    @Override
    public void onError(@Nullable Throwable throwable, @Nullable String s) {
        LogUtil.logError(
                "---XsollaPayManager---" + "x start iap is fail" +
                        (throwable == null ? s : throwable.getMessage() + s)
        );
        // Code 103 is the same failure code that XsollaPayManager uses for bad payment statuses
        // and failed consumes.
        payStartCallback.outer.reportPayFailure(payStartCallback.activity, 103);
    }

    @Override
    public void onSuccess(@NonNull CreateOrderResponse createOrderResponse) {
        AccessToken token = new AccessToken(createOrderResponse.getToken());
        // The intent carries the order token, the request's sandbox flag, and the redirect scheme
        // and host that the manager read in init.
        Intent intent = XPayments.createIntentBuilder(payStartCallback.activity)
                .accessToken(token)
                .isSandbox(payStartCallback.bean.isSandBox())
                .setRedirectUriScheme(payStartCallback.outer.scheme)
                .setRedirectUriHost(payStartCallback.outer.host)
                .build();

        try {
            // Request code 1003 is the one XsollaPayManager.onActivityResult matches to pick up
            // the payment result; any other code would be ignored there.
            payStartCallback.activity.startActivityForResult(intent, 1003);
        } catch (Exception e) {
            LogUtil.logError("---XsollaPayManager---" + "x start iap is fail");
            // A launch failure is reported with its own code, 60090, which keeps it apart from the
            // order-error path above.
            payStartCallback.outer.reportPayFailure(payStartCallback.activity, 60090);
        }
    }
}
