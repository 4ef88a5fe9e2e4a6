/*
 * Common base for payment channels: it keeps the caller's callbacks and the current order's
 * identifiers, and turns channel outcomes into callback calls. pay, consume and querySkuDetails
 * only store a callback and the uid, product id and gateway order id. The public result methods,
 * such as paySuccess, onPayFail and querySuccess, log the outcome, write a RecordManager event
 * tagged with getChannel(), and post a private notify method to the activity's UI thread. That
 * notify method calls the stored callback only when it is set. The identifiers are plain fields
 * shared by every flow, so pay or consume has to run before its result method for the recorded
 * event to carry the right order.
 */
package com.wellevia.global.core.moudle.pay;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.record.RecordManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePay implements PayHandler {

    private final String logTag = "---BasePay---";

    /**
     * pay, consume and querySkuDetails set these respectively, and each call replaces the earlier
     * callback, so only the most recent caller of each kind is notified.
     */
    protected IGWSdkAPICallback.ISdkPayCallback payCallback;
    protected IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;
    protected IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback;


    /**
     * These start as empty strings and keep the last values written by pay, consume or login; the
     * success, failure and cancel events read them when recording.
     */
    public String gatewayOrderId = "";
    public String productId = "";
    public String uid = "";


    /**
     * This channel name is the first argument of every RecordManager call in this class.
     */
    public abstract String getChannel();


    /**
     * Copies each map entry into a JSON object as a string value and returns its text, e.g.
     * {orderId=42} gives {"orderId":"42"}. An entry whose put throws is logged and left out, and
     * an empty map gives {}.
     */
    public String buildDevelopPayload(Map<String,String> params) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String,String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                LogUtil.logErrorWithThrowable("getDevelopPayLoad error", e);
            }
        }

        return jsonObject.toString();
    }


    private void notifyPaySuccess(PurchaseInfo purchaseInfo) {
        if (payCallback != null) {
            payCallback.onPaySuccess(gatewayOrderId,purchaseInfo);
        }
    }


    /**
     * Unlike success and cancel, the failure event is recorded here, on the UI thread after the
     * hop, with the code as its detail text.
     */
    private void notifyPayFailure(int code) {
        RecordManager.getInstance().recordEvent(getChannel(), productId,uid,gatewayOrderId,"failed", Integer.toString(code));
        if (payCallback != null) {
            payCallback.onPayFailure(code);
        }
    }


    private void notifyPayCancel() {
        if (payCallback != null) {
            payCallback.onPayCancel();
        }
    }


    private void notifyConsumeSuccess() {
        if (consumeCallback != null) {
            consumeCallback.onConsumeSuccess();
        }
    }


    private void notifyConsumeFailure(int code) {
        if (consumeCallback != null) {
            consumeCallback.onConsumeFailure(code);
        }
    }


    private void notifyNoConsume() {
        if (consumeCallback != null) {
            consumeCallback.onNoConsume();
        }
    }


    private void notifySkuQueryFailure(int code) {
        if (skuDetailsCallback != null) {
            skuDetailsCallback.onQueryFailure(code);
        }
    }


    private void notifyQuerySuccess(List<Product> products) {
        if (skuDetailsCallback != null) {
            skuDetailsCallback.onQuerySuccess(products);
        }
    }


    /**
     * Only stores state for the later result methods; no purchase is started here.
     */
    @Override
    public void pay(Activity activity, @NonNull PayRequestBean request, IGWSdkAPICallback.ISdkPayCallback payCallback) {
        this.payCallback = payCallback;
        this.uid = request.getUid();
        this.productId = request.getProductId();
        this.gatewayOrderId = request.getGatewayOrderId();
    }


    @Override
    public void login(Activity activity, String uid) {
        this.uid = uid;
    }


    /**
     * The gateway order id is not touched, so it keeps the value from the last pay.
     */
    @Override
    public void consume(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        this.consumeCallback = consumeCallback;
        this.uid = uid;
        this.productId = productId;
    }


    /**
     * Records the queried id list, e.g. "[a, b]", before storing the callback.
     */
    @Override
    public void querySkuDetails(Activity activity, List<String> productIdList, boolean isQueryAndParseSkuListInfo,
                                IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback) {
        RecordManager.getInstance().recordSkuQuery(getChannel(), productIdList.toString());
        this.skuDetailsCallback = skuDetailsCallback;
    }


    /**
     * Empty, so this class never sets the shared initialized flag.
     */
    @Override
    public void init(Activity activity, InitParam initParam) {
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }


    @Override
    public void onNewIntent(Intent intent) {
        PayHandler.super.onNewIntent(intent);
    }


    /**
     * Consume results are only logged and posted; no RecordManager event is written for them.
     */
    public void callbackOnConsumeSuccess(Activity activity) {
        LogUtil.logDebug(logTag + "callbackOnConsumeSuccess");
        activity.runOnUiThread(this::notifyConsumeSuccess);
    }


    public void callbackOnNoConsume(Activity activity) {
        LogUtil.logDebug(logTag + "callbackOnNoConsume");
        activity.runOnUiThread(this::notifyNoConsume);
    }


    public void callbackOnConsumeFailure(Activity activity, int errorCode) {
        LogUtil.logError(logTag + "callbackOnConsumeFailure: " + errorCode);
        activity.runOnUiThread(() -> notifyConsumeFailure(errorCode));
    }


    /**
     * The error code reaches both the failure event and onPayFailure through notifyPayFailure.
     */
    public void onPayFail(Activity activity, int errorCode) {
        LogUtil.logError(logTag + "payFail: " + errorCode);
        activity.runOnUiThread(() -> notifyPayFailure(errorCode));
    }


    /**
     * The cancel event is recorded on the calling thread before the callback is posted, with an
     * empty detail.
     */
    public void payCancel(Activity activity) {
        LogUtil.logDebug(logTag + "payCancel");
        RecordManager.getInstance().recordEvent(getChannel(), productId, uid, gatewayOrderId, "cancel", "");
        activity.runOnUiThread(this::notifyPayCancel);
    }


    /**
     * Success is likewise recorded before posting, and the callback receives the stored
     * gatewayOrderId together with purchaseInfo.
     */
    public void paySuccess(Activity activity, PurchaseInfo purchaseInfo) {
        LogUtil.logDebug(logTag + "paySuccess");
        RecordManager.getInstance().recordEvent(getChannel(), productId, uid, gatewayOrderId, "success", "");

        activity.runOnUiThread(() -> notifyPaySuccess(purchaseInfo));
    }


    /**
     * The failure detail joins code and message as code:message, e.g. 3 and "timeout" give
     * "3:timeout".
     */
    public void queryFailed(Activity activity, List<String> skuIds, int errorCode,String errMsg) {
        LogUtil.logError(logTag + "queryProductFailed: " + errorCode + " " + errMsg);
        RecordManager.getInstance().recordSkuQueryFailure(getChannel(), skuIds.toString(),
                String.format("%s:%s", errorCode, errMsg));

        activity.runOnUiThread(() -> notifySkuQueryFailure(errorCode));
    }



    /**
     * Records which requested ids came back, then posts the unchanged product list to the
     * callback.
     */
    public void querySuccess(Activity activity, List<String> reqSkuIds, List<Product> items) {
        LogUtil.logDebug(logTag + "queryProductSuccess" + items.toString());

        //记录产品信息
        recordProducts(reqSkuIds, items);

        activity.runOnUiThread(() ->{
            notifyQuerySuccess(items);
        });
    }

    /**
     * Splits ids into returned and missing, e.g. requested [a, b, c] with products a and c gives
     * returned [a, c] and missing [b]. Returned ids follow the product order and include any id
     * that was not requested. Each list is recorded only when it is non-empty.
     */
    private void recordProducts(List<String> reqSkuIds, List<Product> items) {
        List<String> missingSkuIds = new ArrayList<>();
        List<String> returnSkuIds = new ArrayList<>();
        for (Product product : items) {
            String skuId = product.getProductId();
            returnSkuIds.add(skuId);
        }

        for (String reqSkuId : reqSkuIds) {
            if (!returnSkuIds.contains(reqSkuId)) {
                missingSkuIds.add(reqSkuId);
            }
        }

        if (!returnSkuIds.isEmpty()) {
            RecordManager.getInstance().recordProducts(getChannel(), returnSkuIds.toString());
        }

        if (!missingSkuIds.isEmpty()) {
            RecordManager.getInstance().recordMissingProducts(getChannel(), missingSkuIds.toString());
        }

    }

}
