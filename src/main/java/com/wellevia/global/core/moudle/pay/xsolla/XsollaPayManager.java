/*
 * Implements the PayHandler steps for the Xsolla store: configuration, SKU price queries, the
 * purchase flow and a consume step. Store calls need an access token, which is fetched from the
 * account API and applied to XStore and XInventory when it is empty or older than an hour. A
 * purchase runs pay, then PayStartCallback, then OrderCreateCallback, which opens the payment
 * screen. onActivityResult, for request code 1003, then consumes the bought item and reports
 * success, failure or cancel. The order fields that pay sets are read by every later report and
 * record call, and a new pay call replaces them.
 */
package com.wellevia.global.core.moudle.pay.xsolla;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.net.observer.DataObserver;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.xsolla.android.inventory.XInventory;
import com.xsolla.android.inventory.callback.ConsumeItemCallback;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.store.XStore;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;

import java.util.ArrayList;
import java.util.List;

public class XsollaPayManager implements PayHandler {

    private final String logTag = "---XsollaPayManager---";
    /**
     * Redirect host and scheme for the payment screen, read in init; scheme keeps "app" when its
     * config lookup does not run or throws.
     */
    String host;
    String scheme = "app";
    /**
     * projectId is passed to XStore and XInventory each time a token is applied. accessToken is
     * the current token, and it also becomes each purchase's receipt signature.
     */
    int projectId;
    String accessToken;

    /**
     * System.nanoTime() at the last token apply; needsTokenRefresh measures the token's age from
     * it.
     */
    public long tokenTimeNanos;

    /**
     * State of the current payment: pay sets these fields, and the report and record calls read
     * them, including calls made from the callback classes.
     */
    private String gatewayOrderId = "";
    private String productId = "";
    private String reserved = "";
    /**
     * Callbacks are kept in fields so that asynchronous results can reach them. The notify and
     * report methods skip a null callback, but the report methods still record the status.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;
    private String uid = "";

    /**
     * Holder idiom: the instance is built when the holder class is first initialised, which
     * getInstance triggers.
     */
    static class SingletonHolder {
        private static XsollaPayManager instance = new XsollaPayManager();
    }

    public static XsollaPayManager getInstance() {
        return XsollaPayManager.SingletonHolder.instance;
    }

    public XsollaPayManager() {

    }

    private void notifyConsumeSuccess() {
        if (consumeCallback != null) {
            consumeCallback.onConsumeSuccess();
        }
    }

    private void notifyConsumeFailure(int errorCode) {
        if (consumeCallback != null) {
            consumeCallback.onConsumeFailure(errorCode);
        }
    }

    private void notifyNoConsume() {
        if (consumeCallback != null) {
            consumeCallback.onNoConsume();
        }
    }

    /**
     * The post methods move consume results onto the UI thread through runOnUiThread.
     */
    private void postNoConsume(final Activity activity) {
        activity.runOnUiThread(() -> notifyNoConsume());
    }

    private void postConsumeSuccess(final Activity activity) {
        activity.runOnUiThread(() -> notifyConsumeSuccess());
    }

    private void postConsumeFailure(final Activity activity, final int errorCode) {
        LogUtil.logDebug(logTag + "consumeFinish:" + errorCode);
        LogUtil.logDebug(logTag + "Thread: " + Thread.currentThread().getName());
        activity.runOnUiThread(() -> notifyConsumeFailure(errorCode));
    }

    /**
     * 向CP层上报支付成功
     *
     * @param activity  Activity
     * @param receipt   Receipt
     * @param purchase
     */
    private void reportPaySuccess(final Activity activity, final String receipt, final PurchaseInfo purchase) {
        // Records the success and then calls the pay callback, both on the UI thread; the receipt
        // is the invoice id that consumeItem passes in.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordManager.getInstance().recordPayStatus("Xsolla", productId, uid, gatewayOrderId, "success", "");
                if (payCallback != null) {
                    payCallback.onPaySuccess(receipt, purchase);
                }
            }
        });
    }

    /**
     * 发放道具
     *
     * @param activity 返回Activity
     */
    private void startConsume(
            final Activity activity,
            String productId,
            String instanceId,
            long quantity,
            final PurchaseInfo purchase,
            boolean isNoFail) {
        consumeItem(activity, productId, instanceId, quantity, purchase, isNoFail);
    }

    /**
     * 发放道具
     *
     * @param activity 返回Activity
     */
    private void consumeItem(final Activity activity,
                             String productId,
                             String instanceId,
                             long quantity,
                             final PurchaseInfo purchase,
                             final boolean isNoFail) {
        // Consumes the given quantity of the product from the user's inventory. With isNoFail
        // true, as onActivityResult passes it, the outcome ends the payment through
        // reportPaySuccess or reportPayFailure(103). With isNoFail false, the outcome goes to the
        // consume callback instead. instanceId is not sent to the inventory call; it is only
        // logged and used as the success receipt.
        LogUtil.logDebug(logTag + "start consume:productID=" + productId + " quantity=" + quantity + " instanceId=" + instanceId);
        XInventory.consumeItem(
                productId,
                quantity,
                null,
                new ConsumeItemCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.logDebug(logTag + "consumeOwnedPurchase 消耗成功");
                        // The records use the manager's productId field, not the parameter of the
                        // same name.
                        RecordManager.getInstance().recordConsumeStatus("Xsolla", XsollaPayManager.this.productId, uid, gatewayOrderId, "success", "");
                        if (isNoFail) {
                            reportPaySuccess(activity, instanceId, purchase);
                        } else {
                            postConsumeSuccess(activity);
                        }
                    }

                    @Override
                    public void onError(@Nullable Throwable throwable, @Nullable String errorMessage) {
                        LogUtil.logError(logTag + "consumeOwnedPurchase 消耗失败" + errorMessage);
                        RecordManager.getInstance().recordConsumeStatus("Xsolla", XsollaPayManager.this.productId, uid, gatewayOrderId, "failed", "");
                        if (isNoFail) {
                            reportPayFailure(activity, 103);
                        } else {
                            postConsumeFailure(activity, 103);
                        }
                    }
                }
        );
    }

    /**
     * 支付失败
     *
     * @param activity  activity
     * @param errorCode 错误码
     */
    final void reportPayFailure(final Activity activity, final int errorCode) {
        // Package-private so the callback classes can end a payment. It records the failure with
        // its code, then notifies the pay callback, both on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordManager.getInstance().recordPayStatus("Xsolla", productId, uid, gatewayOrderId, "failed", Integer.toString(errorCode));
                if (payCallback != null) {
                    payCallback.onPayFailure(errorCode);
                }
            }
        });
    }

    /**
     * 取消
     *
     * @param activity activity
     */
    private void reportPayCancel(final Activity activity) {
        // Reached from onActivityResult for a non-OK result code, a missing result, or a cancelled
        // status.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordManager.getInstance().recordPayStatus("Xsolla", productId, uid, gatewayOrderId, "cancel", "");
                if (payCallback != null) {
                    payCallback.onPayCancel();
                }
            }
        });
    }

    /**
     * Only request code 1003, the code OrderCreateCallback launches with, is handled. A COMPLETED
     * result consumes one unit of the product and returns. Any status other than COMPLETED or
     * CANCELLED reports failure 103 and returns. Every other path for this code falls through to
     * reportPayCancel: a non-OK result code, a null result, or CANCELLED breaking out of the
     * switch.
     */
    @Override
    public void onActivityResult(final Activity activity,
                                 int requestCode,
                                 int resultCode,
                                 @Nullable Intent data) {
        LogUtil.logDebug(requestCode + "  " + resultCode);
        if (requestCode == 1003) {
            if (Activity.RESULT_OK == resultCode) {
                XPayments.Result result = XPayments.Result.fromResultIntent(data);
                if (result == null) {
                    LogUtil.logDebug(logTag + "onActivityResult:x pay result is empty");
                } else {
                    LogUtil.logDebug(logTag + "onActivityResult: result=" + result.toString());
                    switch (result.getStatus()) {
                        case CANCELLED:
                            break;
                        case COMPLETED:
                            // The purchase pairs the invoice id, as receipt, with the current
                            // access token, as signature. Quantity 1 and isNoFail true make the
                            // consume outcome the final result of the payment.
                            PurchaseInfo purchase = new PurchaseInfo();
                            purchase.setReceipt(result.getInvoiceId());
                            purchase.setReceiptSignature(accessToken);
                            startConsume(activity, productId, result.getInvoiceId(), 1, purchase, true);
                            return;
                        default:
                            reportPayFailure(activity, 103);
                            return;

                    }
                }
            }
            reportPayCancel(activity);
        }
    }

    /**
     * A NotFoundException from either lookup inside the try is caught and logged. scheme then
     * keeps "app", and if the project id lookup was the one that threw, projectId stays 0.
     */
    @Override
    public void init(Activity activity, InitParam initParam) {
        host = ConfigResource.getStringValue(activity, "xs_host", false);
        try {
            projectId = Integer.parseInt(ConfigResource.getString(activity, "xs_project_id"));
            scheme = ConfigResource.getStringValue(activity, "xs_scheme", false);
        } catch (Resources.NotFoundException e) {
            LogUtil.logDebug("xs_scheme not config, set default value: app");
        }
    }

    @Override
    public void login(Activity activity, String s) {

    }

    /**
     * 支付流程开始
     *
     * @param activity      activity
     * @param payRequestBean 订单信息
     * @param isdkPayCallback 支付回调
     */
    @Override
    public void pay(final Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback isdkPayCallback) {
        // The callback and order fields are stored before the asynchronous chain starts, because
        // the later reports read them from these fields.
        payCallback = isdkPayCallback;
        gatewayOrderId = payRequestBean.getGatewayOrderId();
        productId = payRequestBean.getProductId();
        uid = payRequestBean.getUid();

        // A one-element list that PayStartCallback uses when recording a query error.
        List<String> productIds = new ArrayList<>();
        productIds.add(payRequestBean.getProductId());

        LogUtil.logDebug(logTag + "x startPay gatewayOrderId=" + payRequestBean.getGatewayOrderId() + " isSandBox=" + payRequestBean.isSandBox());

        PayStartCallback payStartCallback = new PayStartCallback(this, activity, payRequestBean, productIds, isdkPayCallback);

        // Starts the chain: the currency listing arrives in PayStartCallback, which goes on to
        // create the order.
        XStore.getVirtualCurrency(payStartCallback);
    }


    /**
     * 消耗商品前调用
     *
     * @param activity activity
     * @param iSdkConsumeCallback iSdkConsumeCallback
     */
    private void consumeWithCallback(Activity activity, final IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback) {
        // Replaces the stored consume callback and always reports no consume, without touching the
        // inventory.
        consumeCallback = iSdkConsumeCallback;
        // 直接通知
        postNoConsume(activity);
    }

    /**
     * Refreshes the token first when needsTokenRefresh asks for it. A token failure goes straight
     * to the given callback with the observer's error code. A successful refresh, or a still-valid
     * token, leads to consumeWithCallback. The productId and order number parameters are not used.
     */
    @Override
    public void consume(final Activity activity,
                        String productId,
                        String sdkCalloutOrderNo,
                        final IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback) {

        if (needsTokenRefresh()) {
            requestAccessToken(activity, new GameObserver<XAccessTokenBean>(activity) {
                @Override
                protected void onSuccess(XAccessTokenBean xAccessTokenBean) {
                    LogUtil.logDebug("---GameObserver---" + "x consumeBeforePay request  AccessToken suc");
                    applyAccessToken(xAccessTokenBean);
                    consumeWithCallback(activity, iSdkConsumeCallback);
                }

                @Override
                protected void onError(int errorCode, String errorMessage) {
                    LogUtil.logError("---GameObserver---" + "x consumeBeforePay request  AccessToken error code:" + errorCode + "  message:" + errorMessage);
                    iSdkConsumeCallback.onConsumeFailure(errorCode);
                }

                @Override
                protected String setTag() {
                    return activity.toString();
                }

            });
        } else {
            consumeWithCallback(activity, iSdkConsumeCallback);
        }

    }

    /**
     * 第三方SKU查询，返回价格信息。
     *
     * @param activity activity
     * @param skus     列表
     * @param consume  是否校验消耗
     * @param callback 回调
     */
    @Override
    public void querySkuDetails(final Activity activity,
                                final List<String> skus,
                                boolean consume,
                                IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {

        // The request is recorded before any token work, so it is logged even when the token fetch
        // fails.
        RecordManager.getInstance().recordProductRequest("Xsolla", skus.toString());

        // Same token gate as consume: refresh when needed, then query. A token error ends the
        // query through onQueryFailure.
        if (needsTokenRefresh()) {
            requestAccessToken(activity,
                    new GameObserver<XAccessTokenBean>(activity) {

                        @Override
                        protected String setTag() {
                            return activity.toString();
                        }

                        @Override
                        protected void onError(int errorCode, String errorMessage) {
                            LogUtil.logError("---GameObserver---" + "x getPurchaseProducts request AccessToken error code:"
                                    + errorCode + "  message:" + errorMessage);

                            // 通知错误
                            callback.onQueryFailure(errorCode);
                        }

                        @Override
                        protected void onSuccess(XAccessTokenBean xAccessTokenBean) {
                            LogUtil.logDebug("---GameObserver---" + "x getPurchaseProducts request  AccessToken suc");
                            applyAccessToken(xAccessTokenBean);
                            queryProducts(activity, skus, callback);
                        }
                    });
        } else {
            queryProducts(activity, skus, callback);
        }
    }

    /**
     * Fresh result and pending lists are made for each query and shared by every page callback;
     * paging starts at offset 0.
     */
    private void queryProducts(Activity activity, List<String> requestedSkus, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        List<Product> products = new ArrayList<>();
        List<String> pendingSkus = new ArrayList<>();
        queryProductPage(activity, requestedSkus, products, pendingSkus, callback, 0);
    }

    void queryProductPage(Activity activity,
                                         List<String> requestedSkus,
                                         List<Product> products,
                                         List<String> pendingSkus,
                                         IGWSdkAPICallback.ISdkSkuDetailsCallback callback,
                                         int offset) {
        // Requests up to 50 items starting at offset. This page size must match the 50 that
        // ProductQueryCallback compares against when deciding whether to fetch another page.
        XStore.getVirtualCurrency(new ProductQueryCallback(this, offset, requestedSkus, products, pendingSkus, activity,
                callback),50, offset);
    }

    /**
     * Fetches a token for the session user through the account API; the given observer receives
     * the result.
     */
    private void requestAccessToken(Activity activity, DataObserver<XAccessTokenBean> dataObserver) {
        UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        // With no user info the failure goes through the observer's error path, so the caller's
        // callback still hears back.
        if (userInfo == null) {
            LogUtil.logError(logTag + "xsolla getAccessToken userinfo token is empty, return");
            dataObserver.onError(new Exception("userInfo is null"));
            return;
        }
        AccountApi.getAccessToken(activity, userInfo.getUid(), userInfo.getToken(), dataObserver);
    }

    private boolean needsTokenRefresh() {
        // Converts the elapsed nanoseconds to milliseconds, so 3600000 below is one hour. For
        // example, a token applied 3700 seconds ago gives 3700000, which is over the limit and
        // triggers a refresh.
        long tokenElapsed = (System.nanoTime() - tokenTimeNanos) / 1000000;
        // An empty token forces a refresh whatever its age, which covers the first call while
        // tokenTimeNanos is still 0.
        if (TextUtils.isEmpty(accessToken)) {
            LogUtil.logDebug(logTag + "isNeedRequestToken is empty need to request token");
            return true;
        }
        if (tokenElapsed > 3600000) {
            LogUtil.logDebug(logTag + "accessToken is invalid,need to request token");
            return true;
        }
        return false;
    }

    /**
     * Keeps the token and its time for needsTokenRefresh, and initialises both store clients with
     * it; the callers then run the request that needed the token.
     */
    private void applyAccessToken(XAccessTokenBean data) {
        accessToken = data.getAccessToken();
        tokenTimeNanos = System.nanoTime();
        XStore.init(projectId, data.getAccessToken());
        XInventory.init(projectId, data.getAccessToken());
        LogUtil.logDebug(logTag + "init accessToken");
    }

    /**
     * Updates the shared pending list from one page. Each requested SKU missing from this page is
     * appended, and one occurrence of each SKU present is removed. For example, requested [a, b]
     * and a page holding only a turn an empty pending list into [b].
     */
    void updatePendingSkus(List<String> requestedSkus, List<VirtualCurrencyResponse.Item> items,
                           List<String> pendingSkus) {
        List<String> skusList = new ArrayList<>();
        for (VirtualCurrencyResponse.Item item : items) {
            skusList.add(item.getSku());
        }
        // The page's SKUs are recorded only when the page has any.
        if (!skusList.isEmpty()) {
            RecordManager.getInstance().recordSkuList("Xsolla", skusList.toString());
        }
        for (String requestedSku : requestedSkus) {
            if (!skusList.contains(requestedSku)) {
                pendingSkus.add(requestedSku);
            } else {
                pendingSkus.remove(requestedSku);
            }
        }
    }
}
