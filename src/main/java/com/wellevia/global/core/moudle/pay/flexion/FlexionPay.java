/*
 * Runs purchases, consumption and SKU lookups through FlexionBilling and reports results to the
 * gateway callbacks on the UI thread. A purchase runs pay, then the item-details query, then
 * launchPurchaseFlow2, then queryPurchases in pay mode, then verifyReceipt on the server, then
 * consumePurchase2, then the success or failure callback. consume enters the same chain at
 * queryPurchases with payMode false. Each stage writes a RecordManager event under "flexion". One
 * shared instance holds the current uid, product id, gateway order id and callbacks in fields, so
 * a second pay or consume started before the first finishes overwrites them.
 */
package com.wellevia.global.core.moudle.pay.flexion;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;
import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkConsumeCallback;
import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkPayCallback;
import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkSkuDetailsCallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlexionPay implements PayHandler {

    private final String logTag = "---FlexionPayImpl---";

    /**
     * These are package-visible so PurchaseFinishedCallback can pass them back into
     * queryPurchases. pay sets all three, while queryPurchases resets only uid and product id.
     */
    String gatewayOrderId = "";
    String productId = "";
    String uid = "";


    /**
     * One of each is kept. querySkuDetails passes its callback through closures instead and never
     * stores it.
     */
    private ISdkPayCallback payCallback;
    private ISdkConsumeCallback consumeCallback;


    /**
     * Builds the developer payload as JSON with orderId, userId, roleId and severId keys and
     * returns it passed through EncodeUtil.encode. If a JSONException is thrown, only the keys put
     * so far are kept.
     */
    private String buildPayload(String orderId, String userId, String roleId, String serverId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("userId", userId);
            jsonObject.put("roleId", roleId);
            jsonObject.put("severId", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return EncodeUtil.encode(jsonObject.toString());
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


    public static FlexionPay getInstance() {
        return FlexionPay.InstanceHolder.instance;
    }


    /**
     * The JVM initializes this holder class once, on first use in getInstance, which creates the
     * shared instance.
     */
    static class InstanceHolder {
        private static FlexionPay instance = new FlexionPay();

    }


    /**
     * Stores the order state, then checks that the single product exists before launching the
     * purchase; the flow continues in ItemDetailsCallback.
     */
    @Override
    public void pay(Activity activity, PayRequestBean request, ISdkPayCallback iSdkPayCallback) {
        payCallback = iSdkPayCallback;
        gatewayOrderId = request.getGatewayOrderId();
        productId = request.getProductId();
        uid = request.getUid();
        List<String> productIds = new ArrayList<>();
        productIds.add(request.getProductId());
        FlexionBilling.queryItemDetails(activity, productIds, new FlexionPay.ItemDetailsCallback(this, productIds, activity, request));
    }


    /**
     * Flexion needs no init parameters.
     */
    @Override
    public void init(Activity activity, InitParam initParam) {
    }


    /**
     * Empty: the uid used by the Flexion flows comes from pay and consume instead.
     */
    @Override
    public void login(Activity activity, String uid) {
    }


    @Override
    public void consume(Activity activity, String uid, String productId, ISdkConsumeCallback isdkConsumeCallback) {
        consumeWithCallback(activity, uid, productId, false, isdkConsumeCallback);
    }


    /**
     * Consumption reuses queryPurchases with an empty gateway order id, no fallback purchase and
     * payMode false.
     */
    private void consumeWithCallback(Activity activity, String uid, String productId, boolean isDefaultCallback, ISdkConsumeCallback iSdkConsumeCallback) {
        consumeCallback = iSdkConsumeCallback;
        this.queryPurchases(activity, uid, productId, "", null, false);
    }


    /**
     * Looks up the owned purchases of one product and drives verification. payMode picks which
     * callback family receives the result. ownedPurchase1 is the purchase from the purchase flow
     * and is used only when the lookup returns nothing in pay mode.
     */
    final void queryPurchases(final Activity activity, final String uid, final String productId, final String gatewayOrderId, Purchase ownedPurchase1, final boolean payMode) {
        this.uid = uid;
        this.productId = productId;
        List<String> productIds = new ArrayList<>();
        productIds.add(productId);
        FlexionBilling.queryPurchases(activity, productIds, new OnQueryGetPurchasesFinishedCallback() {
            public void onSuccess(ItemType itemType, Map<String, Purchase> purchases) {
                Purchase ownedPurchase;
                // With no owned purchase, consume mode ends with onNoConsume, while pay mode falls
                // back to the purchase just completed.
                if (purchases.isEmpty()) {
                    if (!payMode) {
                        FlexionPay.this.callbackOnNoConsume(activity);
                        return;
                    }

                    ownedPurchase = ownedPurchase1;
                } else {
                    // Only the entry keyed by the requested product id is used; a map that holds
                    // only other ids yields null here.
                    ownedPurchase = purchases.get(productIds.get(0));
                }

                // In consume mode the purchase event is recorded even when the lookup above
                // yielded null.
                if (!payMode) {
                    RecordManager.getInstance().recordPurchase("flexion", productId, FlexionPay.this.uid);
                }

                if (ownedPurchase != null) {
                    PurchaseInfo purchaseInfo = new PurchaseInfo();
                    purchaseInfo.setReceipt(ownedPurchase.toJson());
                    purchaseInfo.setReceiptSignature(ownedPurchase.getSignature());
                    FlexionPay.this.verifyReceipt(activity, gatewayOrderId, purchaseInfo, ownedPurchase.getToken(), payMode);
                } else {
                    // A missing purchase reports code 209 through callbackPayFailure, the pay
                    // callback, in both modes.
                    FlexionPay.this.callbackPayFailure(activity, 209);
                }

            }

            // Query errors are recorded with the mapped code and routed to the pay or consume
            // callback according to payMode.
            public void onError(BillingError error) {
                RecordManager.getInstance().recordQueryFailure("flexion", productId, Integer.toString(BillingErrorCodes.getCode(error)));
                if (payMode) {
                    FlexionPay.this.callbackPayFailure(activity, BillingErrorCodes.getCode(error));
                } else {
                    FlexionPay.this.callbackConsumeFailure(activity, BillingErrorCodes.getCode(error));
                }

            }
        });
    }


    private void callbackOnNoConsume(Activity activity) {
        activity.runOnUiThread(this::notifyNoConsume);
    }


    private void callbackOnConsumeSuccess(Activity activity) {
        activity.runOnUiThread(this::notifyConsumeSuccess);
    }


    private void callbackConsumeFailure(Activity activity, int errorCode) {
        LogUtil.logDebug("---FlexionPayImpl---consumeFinish:" + errorCode);
        LogUtil.logDebug("---FlexionPayImpl---Thread: " + Thread.currentThread().getName());
        activity.runOnUiThread(() -> notifyConsumeFailure(errorCode));
    }


    /**
     * The failure, success and cancel events are recorded on the UI thread inside the posted
     * runnable, and then the stored pay callback is called if it is set.
     */
    final void callbackPayFailure(final Activity activity, final int errorCode) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                RecordManager.getInstance().recordEvent("flexion", productId, uid, gatewayOrderId, "failed", Integer.toString(errorCode));
                if (payCallback != null) {
                    payCallback.onPayFailure(errorCode);
                }

            }
        });
    }


    /**
     * orderNo is the id handed to the callback; in pay mode it is the gateway order id passed
     * along from the purchase flow.
     */
    private void callbackPaySuccess(final Activity activity, final String orderNo, final PurchaseInfo wpPurchase) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                RecordManager.getInstance().recordEvent("flexion",productId,uid, gatewayOrderId,"success","");
                if (payCallback != null) {
                    payCallback.onPaySuccess(orderNo, wpPurchase);
                }

            }
        });
    }


    final void callbackPayCancel(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                RecordManager.getInstance().recordEvent("flexion", productId, uid, gatewayOrderId,"cancel", "");
                if (payCallback != null) {
                    payCallback.onPayCancel();
                }

            }
        });
    }


    /**
     * Sends the receipt and signature to AccountApi.verifyPurchase. Only a successful verification
     * leads on to consuming the purchase; an error passes the server code to the pay or consume
     * callback.
     */
    private void verifyReceipt(final Activity activity, final String orderNo, final PurchaseInfo wpPurchase,
                               final String token, final boolean payMode) {
        AccountApi.verifyPurchase(activity, orderNo, wpPurchase.getReceipt(), wpPurchase.getReceiptSignature(),
                payMode, new GameObserver<Object>(activity) {
                    protected void onSuccess(Object response) {
                        RecordManager.getInstance().recordVerify("flexion", productId, uid, "success", "");
                        FlexionPay.this.consumeOwnedPurchase(activity, wpPurchase, token, payMode, orderNo);
                    }

                    protected void onError(int code, String msg) {
                        RecordManager.getInstance().recordVerify("flexion", productId, uid, "failed", msg);
                        if (payMode) {
                            FlexionPay.this.callbackPayFailure(activity, code);
                        } else {
                            FlexionPay.this.callbackConsumeFailure(activity, code);
                        }

                    }

                    // Tags the request with the activity's string form.
                    protected String setTag() {
                        return activity.toString();
                    }
                });
    }


    /**
     * Consumes by purchase token after verification. isPay chooses between pay success, which
     * carries the order id and receipt, and plain consume success.
     */
    private void consumeOwnedPurchase(final Activity activity, final PurchaseInfo wpPurchase, final String token, final boolean isPay, final String orderNo) {
        LogUtil.logDebug("---FlexionPayImpl---consumeOwnedPurchase start");
        FlexionBilling.consumePurchase2(activity, token, new OnConsumeFinishedCallback() {
            public void onError(BillingError error) {
                // This event uses the gatewayOrderId field, not orderNo; in consume mode orderNo
                // is empty while the field keeps the last pay's id.
                RecordManager.getInstance().recordResult("flexion",productId,uid, gatewayOrderId,"failed",Integer.toString(BillingErrorCodes.getCode(error)));
                if (isPay) {
                    FlexionPay.this.callbackPayFailure(activity, BillingErrorCodes.getCode(error));
                } else {
                    FlexionPay.this.callbackConsumeFailure(activity, BillingErrorCodes.getCode(error));
                }

            }

            public void onSuccess() {
                RecordManager.getInstance().recordResult("flexion", productId, uid, gatewayOrderId, "success", "");
                if (isPay) {
                    FlexionPay.this.callbackPaySuccess(activity, orderNo, wpPurchase);
                } else {
                    FlexionPay.this.callbackOnConsumeSuccess(activity);
                }

            }
        });
    }


    /**
     * Carries the pay request across the asynchronous item-details query and the purchase flow,
     * reading and updating state through the shared FlexionPay it holds.
     */
    static class ItemDetailsCallback implements OnQueryItemDetailsFinishedCallback {
        final FlexionPay pay;
        final List<String> productIds;
        final Activity activity;
        final PayRequestBean request;

        ItemDetailsCallback(FlexionPay pay, List<String> productIds, Activity activity, PayRequestBean request) {
            this.pay = pay;
            this.productIds = productIds;
            this.activity = activity;
            this.request = request;
        }

        /**
         * Records the returned or missing product ids. It then fails with code -5 when no item
         * came back, or otherwise launches the purchase with the encoded payload.
         */
        public void onSuccess(ItemType itemType, Map<String, Item> items) {
            pay.recordProducts(productIds, items);
            if (items.isEmpty()) {
                LogUtil.logDebug("---FlexionPayImpl---queryProductInfo is isEmpty");
                pay.callbackPayFailure(this.activity, -5);
            } else {
                String developerPayload = pay.buildPayload(request.getGatewayOrderId(), request.getUid(), request.getGameRoleId(), request.getGameServerId());
                FlexionBilling.launchPurchaseFlow2(this.activity, request.getProductId(), developerPayload, new FlexionPay.ItemDetailsCallback.PurchaseFinishedCallback(this));
            }

        }

        public void onError(BillingError error) {
            pay.callbackPayFailure(this.activity, BillingErrorCodes.getCode(error));
        }

        /**
         * An inner class, so it reaches the request and activity through the enclosing
         * ItemDetailsCallback it is given.
         */
        class PurchaseFinishedCallback implements OnPurchaseFinishedCallback {
            final ItemDetailsCallback callback;

            PurchaseFinishedCallback(ItemDetailsCallback callback) {
                this.callback = callback;
            }

            public void onSuccess(Purchase purchase) {
                Log.e("TAG", "purchase: " + purchase.toJson());

                // A PURCHASED result is not reported directly. It goes through queryPurchases in
                // pay mode with this purchase as the fallback, so the receipt is verified and
                // consumed first.
                if (purchase.getState() == PurchaseState.PURCHASED) {
                    FlexionPay pay = this.callback.pay;
                    pay.queryPurchases(this.callback.activity, pay.uid, pay.productId, pay.gatewayOrderId, purchase, true);
                } else {
                    // Other states map to codes: CANCELED 220, REFUNDED 221, EXPIRED 222, PENDING
                    // 223, and any other state 0.
                    int code = 0;
                    if (purchase.getState() == PurchaseState.CANCELED) {
                        code = 220;
                    } else if (purchase.getState() == PurchaseState.REFUNDED) {
                        code = 221;
                    } else if (purchase.getState() == PurchaseState.EXPIRED) {
                        code = 222;
                    } else if (purchase.getState() == PurchaseState.PENDING) {
                        code = 223;
                    }


                    this.callback.pay.callbackPayFailure(this.callback.activity, code);
                }
            }

            /**
             * A user cancel goes to callbackPayCancel rather than to a failure code.
             */
            public void onUserCanceled() {
                this.callback.pay.callbackPayCancel(this.callback.activity);
            }

            public void onError(BillingError error) {
                LogUtil.logDebug(String.valueOf(BillingErrorCodes.getCode(error)));
                this.callback.pay.callbackPayFailure(this.callback.activity, BillingErrorCodes.getCode(error));
            }

            /**
             * A pending purchase is recorded and reported as failure 211; it is not verified or
             * consumed here.
             */
            public void onPending(Purchase purchase) {
                RecordManager.getInstance().recordPending("flexion", callback.request.getProductId(), callback.request.getUid());
                this.callback.pay.callbackPayFailure(this.callback.activity, 211);
            }
        }
    }


    /**
     * Maps each returned item to a Product and posts the list to the given callback on the UI
     * thread; that callback is used directly and not kept in a field.
     */
    @Override
    public void querySkuDetails(final Activity activity, final List<String> productIds,
                                final boolean isQueryOtherSkuInfo, final ISdkSkuDetailsCallback iSdkSkuDetailsCallback) {
        RecordManager.getInstance().recordSkuQuery("flexion", productIds.toString());

        FlexionBilling.queryItemDetails(activity, productIds, new OnQueryItemDetailsFinishedCallback() {
            public void onSuccess(ItemType itemType, Map<String, Item> items) {
                final List<Product> queryProducts = new ArrayList<>();
                for (Map.Entry<String, Item> queryItemEntry : items.entrySet()) {
                    Product queryProduct = new Product();
                    queryProduct.setProductId(queryItemEntry.getKey());
                    queryProduct.setDesc(queryItemEntry.getValue().getDescription());
                    queryProduct.setCurrency(queryItemEntry.getValue().getPriceCurrencyCode());
                    // price holds the amount in micros as a decimal string, e.g. 990000 micros
                    // gives "990000", while symbolPrice keeps the formatted price text.
                    queryProduct.setPrice(Long.toString(queryItemEntry.getValue().getPriceAmountMicros()));
                    queryProduct.setSymbolPrice(queryItemEntry.getValue().getPrice());
                    queryProduct.setTitle(queryItemEntry.getValue().getTitle());
                    queryProducts.add(queryProduct);
                }

                //记录产品信息
                FlexionPay.this.recordProducts(productIds, items);


                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        iSdkSkuDetailsCallback.onQuerySuccess(queryProducts);
                    }
                });
            }

            // A failure records the id list and mapped code, then posts that code to
            // onQueryFailure.
            public void onError(BillingError error) {
                RecordManager.getInstance().recordSkuQueryFailure("flexion", productIds.toString(), String.valueOf(BillingErrorCodes.getCode(error)));

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        iSdkSkuDetailsCallback.onQueryFailure(BillingErrorCodes.getCode(error));
                    }
                });
            }
        });
    }

    /**
     * Unlike BasePay.recordProducts, this walks the requested ids and checks map keys, so ids
     * returned but not requested are never recorded. E.g. requested [a, b] with items {a} records
     * [a] as returned and [b] as missing.
     */
    private void recordProducts(List<String> productIds, Map<String, Item> items) {
        List<String> missingSkuIds = new ArrayList<>();
        List<String> returnSkuIds = new ArrayList<>();

        for (String productId : productIds) {
            if (items.containsKey(productId)) {
                returnSkuIds.add(productId);
            } else {
                missingSkuIds.add(productId);
            }
        }

        if (!returnSkuIds.isEmpty()) {
            RecordManager.getInstance().recordProducts("flexion", returnSkuIds.toString());
        }

        if (!missingSkuIds.isEmpty()) {
            RecordManager.getInstance().recordMissingProducts("flexion", missingSkuIds.toString());

        }
    }


    /**
     * Empty: this channel handles no activity result.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
