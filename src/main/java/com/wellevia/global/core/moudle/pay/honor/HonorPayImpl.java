/*
 * Runs Honor in-app payment and stand-alone consumption, turning asynchronous HonorIapHelper and
 * server results into calls on the stored pay or consume callback. For payment, pay saves the
 * order fields and queryProductsAndOrder looks up the product and launches the order Intent with
 * request code 1001. onActivityResult then receives the purchase, verifyOrder checks it with the
 * server, and consumePurchase consumes it before notifyPaySuccess. For consumption, consume runs
 * the Honor service check, then startConsumeFlow checks the environment, finds an owned purchase,
 * verifies it and consumes it. Both flows share one set of fields on the instance returned by
 * getInstance, so a new request replaces what earlier callbacks read.
 */
package com.wellevia.global.core.moudle.pay.honor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;
import com.hihonor.iap.sdk.tasks.OnFailureListener;
import com.hihonor.iap.sdk.tasks.OnSuccessListener;
import com.hihonor.iap.sdk.utils.IapUtil;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Honor 支付相关
 */
public class HonorPayImpl implements PayHandler {

    private final String logTag = "---HonorImpl---";
    /**
     * Order state for the current request. pay sets all three, and checkEnvThenQueryOwned
     * overwrites uid and productId. The record calls in the notify and consume paths read them, so
     * they describe whichever request wrote them last.
     */
    private String gatewayOrderId = "";
    private String productId = "";
    private String uid = "";
    /**
     * Set by pay and kept afterward; the pay notify helpers skip the call while it is null, so a
     * pay outcome that arrives before any pay call is dropped.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    /**
     * Set by consume and again by startConsumeFlow; outcomes of the consume flow are delivered
     * only here.
     */
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;

    /**
     * Every result is first offered to the Honor game-center library for its install handling.
     * Only request code 1001, the code used to launch the order Intent in queryProductsAndOrder,
     * is treated as a payment result. A non-OK result, or RESULT_OK with no purchase info, ends as
     * a cancel, while a parse error ends as failure -1.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.logDebug(requestCode + "  " + resultCode);
        GCJointOperation.Companion.get().dealInstallResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                PurchaseResultInfo purchaseResultInfo = IapUtil.parsePurchaseResultInfoFromIntent(data);
                // 购买成功后先向服务器校验订单，校验通过后再消耗商品
                if (purchaseResultInfo != null) {
                    String originjson = purchaseResultInfo.getPurchaseProductInfo();
                    try {
                        PurchaseProductInfo purchaseProductInfo = JsonUtils.fromJson(originjson, PurchaseProductInfo.class);
                        LogUtil.logError(logTag + purchaseProductInfo.getPurchaseState());
                        // Purchase state 0 goes on to verification and 4 is reported as a cancel.
                        // Any other state is passed on as the failure code; for example, state 2
                        // reaches onPayFailure(2).
                        switch (purchaseProductInfo.getPurchaseState()) {
                            case 0: // 0：已购买
                                LogUtil.logDebug(logTag + "onActivityResult:pay success");
                                String signature = purchaseResultInfo.getPurchaseProductInfoSig();

                                PurchaseReceipt purchaseReceipt = new PurchaseReceipt();
                                purchaseReceipt.setReceipt(originjson);
                                purchaseReceipt.setReceiptSignature(signature);
                                purchaseReceipt.setPurchaseToken(purchaseProductInfo.getPurchaseToken());

                                LogUtil.logDebug(logTag + "gateOrderId:" + gatewayOrderId);
                                // Verifies against the gatewayOrderId saved by pay as a pay flow,
                                // so the final outcome reaches payCallback only after the server
                                // check and the consume; the return skips the cancel below.
                                verifyOrder(activity, gatewayOrderId, purchaseReceipt, true);

                                return;
                            case 4: // 4:付款取消
                                notifyPayCancel();
                                return;
                            default:
                                notifyPayFailure(purchaseProductInfo.getPurchaseState());
                                return;
                        }
                    } catch (Throwable e) {
                        // Any error while parsing the purchase JSON or reading its fields is
                        // reported as failure code -1.
                        LogUtil.logDebug(logTag + "onActivityResult:pay failed:" + e.getMessage());
                        notifyPayFailure(-1);
                        return;
                    }
                } else {
                    LogUtil.logDebug(logTag + "onActivityResult:pay cancel");
                }
            }
            // Reached for a non-OK result code and for RESULT_OK with no purchase info in the
            // Intent.
            notifyPayCancel();
        }
    }

    /**
     * 初始化
     */
    @Override
    public void init(Activity activity, InitParam initParam) {
    }

    /**
     * Stores the callback and order fields before the asynchronous lookup, because the listeners
     * and onActivityResult read them from the instance rather than from the bean. Only the single
     * requested product id is looked up.
     */
    @Override
    public void pay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback sdkPayCallback) {
        payCallback = sdkPayCallback;
        gatewayOrderId = payRequestBean.getGatewayOrderId();
        productId = payRequestBean.getProductId();
        uid = payRequestBean.getUid();
        LogUtil.logDebug(logTag + "gatewayOrderId:" + payRequestBean.getGatewayOrderId());
        List<String> products = new ArrayList<>();
        products.add(payRequestBean.getProductId());

        queryProductsAndOrder(activity, products, payRequestBean.getGameRoleId(), payRequestBean.getGameServerId(), payRequestBean.isSandBox());
    }

    @Override
    public void login(Activity activity, String uid) {
    }

    /**
     * The second argument is passed on as the product id held by HonorServiceCheckCallback. The
     * Honor service check runs first, and the consume flow continues from that callback or from
     * ApkInstallCallback.
     */
    @Override
    public void consume(Activity activity, String developerPayload, String uid, IGWSdkAPICallback.ISdkConsumeCallback sdkConsumeCallback) {
        consumeCallback = sdkConsumeCallback;
        GCJointOperation.Companion.get().updateHonorService(activity, true,
                new HonorServiceCheckCallback(HonorPayImpl.this, activity, uid, developerPayload, sdkConsumeCallback));
    }

    /**
     * Stores the consume callback again, then starts the non-pay path with an empty order id and
     * isPayFlow false, so the outcomes go only to consumeCallback.
     */
    void startConsumeFlow(Activity activity, String uid, String productId, boolean isPayFlow, IGWSdkAPICallback.ISdkConsumeCallback sdkConsumeCallback) {
        consumeCallback = sdkConsumeCallback;
        // 检测运行环境
        checkEnvThenQueryOwned(activity, productId, uid, "", false);
    }

    /**
     * Maps each returned ProductInfo to a gateway Product and returns the list through the sku
     * callback. Ids the store did not return are only recorded and not treated as a failure, so a
     * partial or empty list still reaches onQuerySuccess.
     */
    @Override
    public void querySkuDetails(Activity activity, List<String> productIds, boolean isInApp, IGWSdkAPICallback.ISdkSkuDetailsCallback sdkSkuDetailsCallback) {
        RecordManager.getInstance().recordQueryStart("Honor", productIds.toString());
        HonorIapHelper.getProductInfo(activity, productIds,
                new OnSuccessListener<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult productInfoResult) {
                        List<ProductInfo> productInfoList = productInfoResult.getProductInfos();
                        LogUtil.logError(productInfoList.toString());
                        List<Product> products = new ArrayList<>();
                        for (ProductInfo productInfo : productInfoList) {
                            Product product = new Product();
                            product.setProductId(productInfo.getProductId());
                            product.setDesc(productInfo.getProductDesc());
                            product.setCurrency(productInfo.getCurrency());
                            // price is the micro-unit amount as a plain string (6000000 gives
                            // "6000000"), while symbolPrice takes getPrice as given.
                            product.setPrice(productInfo.getOriginalMicroPrice() + "");
                            product.setSymbolPrice(productInfo.getPrice());
                            product.setTitle(productInfo.getProductName());

                            products.add(product);
                        }
                        reportMissingProducts(productIds, productInfoList);

                        sdkSkuDetailsCallback.onQuerySuccess(products);
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(ApiException e) {
                        LogUtil.logError(logTag + "query product error code:" + e.getErrorCode() + "  message:" + e.getMessage());
                        int error = e.getErrorCode();
                        RecordManager.getInstance().recordQueryFailure("Honor", productIds.toString(), Integer.toString(error));
                        sdkSkuDetailsCallback.onQueryFailure(error);
                    }
                });
    }

    /**
     * The lookup only guards the order: an empty result fails with -5. Otherwise an order is
     * created for the productId field, not for the looked-up list, with a JSON payload of
     * gatewayOrderId and uid. Its Intent is launched with request code 1001 so that
     * onActivityResult picks up the outcome.
     */
    private void queryProductsAndOrder(final Activity activity, List<String> products,
                                       final String gameRoleId, final String serverCode, final boolean isSandBox) {
        // 1、获取商品信息
        HonorIapHelper.getProductInfo(activity, products,
                new OnSuccessListener<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult productInfoResult) {
                        List<ProductInfo> productInfoList = productInfoResult.getProductInfos();
                        reportMissingProducts(products, productInfoList);
                        if (productInfoList.isEmpty()) {
                            LogUtil.logError(logTag + "queryProductInfo is isEmpty");
                            notifyPayFailure(-5);
                            return;
                        }
                        // 2、构造透传参数 developerPayload
                        String developPayLoad = buildDeveloperPayload(gatewayOrderId, uid);
                        LogUtil.logError(logTag + "developPayLoad=" + developPayLoad + " isSandbox=" + isSandBox);
                        // 3、创建购买订单并拉起支付界面
                        HonorIapHelper.createProductOrderIntent(activity, productId, developPayLoad, isSandBox,
                                new OnSuccessListener<ProductOrderIntentResult>() {
                                    @Override
                                    public void onSuccess(ProductOrderIntentResult productOrderIntentResult) {

                                        // 4、调用getIntent方法获取Intent实例
                                        Intent intent = productOrderIntentResult.getIntent();
                                        try {
                                            // Launching can throw, for example
                                            // ActivityNotFoundException, and that case is reported
                                            // as failure 60090 instead of crashing.
                                            activity.startActivityForResult(intent, 1001);
                                        } catch (Exception e) {
                                            LogUtil.logError(logTag + "start iap is fail");
                                            notifyPayFailure(60090);
                                        }
                                    }
                                },
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(ApiException ex) {
                                        LogUtil.logError(logTag + "start iap is fail" + ex.getMessage() + ex.getErrorCode());
                                        notifyPayFailure(ex.getErrorCode());
                                    }
                                });
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(ApiException e) {
                        RecordManager.getInstance().recordIapFailure("Honor", productId, Integer.toString(e.getErrorCode()));
                        LogUtil.logError(logTag + "start iap is fail");
                        notifyPayFailure(e.getErrorCode());
                    }
                });
    }

    /**
     * Produces a JSON string such as {"sdkOrderId":"G1","userId":"u9"}, and a null value leaves
     * its key out. On a JSON error the partly filled object is still returned.
     */
    private String buildDeveloperPayload(String sdkOrderId, String userId) {
        JSONObject object = new JSONObject();
        try {
            object.put("sdkOrderId", sdkOrderId);
            object.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Overwrites the uid and productId fields, which later record calls read, then queries owned
     * purchases only after the environment check passes. An environment failure always goes to
     * consumeCallback, whatever the value of isPayFlow.
     */
    private void checkEnvThenQueryOwned(final Activity activity, final String uid, final String productId, final String orderId, final boolean isPayFlow) {
        this.uid = uid;
        this.productId = productId;
        HonorIapHelper.checkEnvReady2(activity,
                new OnSuccessListener<IsEnvReadyResult>() {
                    @Override
                    public void onSuccess(IsEnvReadyResult isEnvReadyResult) {
                        queryOwnedPurchases(activity, productId, orderId, isPayFlow);
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(ApiException e) {
                        notifyConsumeFailure(e.getErrorCode());
                    }
                });
    }

    /**
     * Picks one matching owned purchase, records it and sends it to verifyOrder under orderId.
     * When none matches, only the consume flow hears that there is nothing to consume, and the pay
     * flow gets no callback. A null result is failure -1 for the pay flow and no-consume
     * otherwise.
     */
    private void queryOwnedPurchases(final Activity activity, final String productId, final String orderId, final boolean isPayFlow) {
        HonorIapHelper.obtainOwnedPurchases(activity,
                new OnSuccessListener<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(OwnedPurchasesResult ownedPurchasesResult) {
                        if (ownedPurchasesResult != null) {
                            LogUtil.logDebug(logTag + "obtainOwnedPurchases:" + ownedPurchasesResult.getPurchaseList().toString());
                            PurchaseReceipt receipt = buildPurchaseReceipt(ownedPurchasesResult, productId);
                            if (receipt == null) {
                                if (!isPayFlow) {
                                    notifyNoConsume();
                                }
                                return;
                            }
                            RecordManager.getInstance().recordOwnedPurchases("Honor", productId, uid);
                            verifyOrder(activity, orderId, receipt, isPayFlow);
                        } else {
                            if (isPayFlow) {
                                notifyPayFailure(-1);
                            } else {
                                notifyNoConsume();
                            }
                        }
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isPayFlow) {
                            notifyPayFailure(e.getErrorCode());
                        } else {
                            notifyConsumeFailure(e.getErrorCode());
                        }
                    }
                });
    }

    /**
     * Returns a receipt for the first owned purchase in state 0 whose product id equals productId,
     * pairing purchaseList and sigList by index. It returns null when nothing matches or when
     * either list is null. When productId is empty and both lists are non-empty, the first
     * purchase is taken without a state check; for example, productId "" with lists [p0, p1] gives
     * p0's data, signature and token.
     */
    private PurchaseReceipt buildPurchaseReceipt(@NonNull OwnedPurchasesResult ownedPurchasesResult, String productId) {
        PurchaseReceipt purchaseReceipt = new PurchaseReceipt();
        List<String> purchaseList = ownedPurchasesResult.getPurchaseList();
        List<String> sigList = ownedPurchasesResult.getSigList();
        if (purchaseList != null && sigList != null) {
            // With a non-empty productId the loop searches the lists; with an empty list it runs
            // zero times and falls through to null.
            if (!TextUtils.isEmpty(productId) || (purchaseList.isEmpty() || sigList.isEmpty())) {
                for (int i = 0; i < purchaseList.size(); i++) {
                    PurchaseProductInfo purchaseItem = JsonUtils.fromJson(purchaseList.get(i), PurchaseProductInfo.class);
                    String rawDataSignature = sigList.get(i);
                    if (purchaseItem.getPurchaseState() == 0 && productId.equals(purchaseItem.getProductId())) {
                        // 已购买且商品ID匹配
                        purchaseReceipt.setReceipt(purchaseList.get(i));
                        purchaseReceipt.setReceiptSignature(rawDataSignature);
                        purchaseReceipt.setPurchaseToken(purchaseItem.getPurchaseToken());
                        return purchaseReceipt;
                    }
                }
            } else {
                PurchaseProductInfo purchaseItem = JsonUtils.fromJson(purchaseList.get(0), PurchaseProductInfo.class);
                purchaseReceipt.setReceipt(purchaseList.get(0));
                purchaseReceipt.setReceiptSignature(sigList.get(0));
                purchaseReceipt.setPurchaseToken(purchaseItem.getPurchaseToken());
                return purchaseReceipt;
            }
        }
        return null;
    }

    /**
     * 校验订单
     */
    private void verifyOrder(final Activity activity, String orderId, final PurchaseReceipt purchase, final boolean isPayFlow) {
        // Sends the raw purchase JSON and its signature to the server under orderId. Only a
        // successful verification goes on to consume the purchase; an error goes to the pay or
        // consume callback as isPayFlow selects. setTag uses the activity's string form.
        LogUtil.logDebug(logTag + "verifyOrder:orderId:" + orderId + "purchaseInfo:" + purchase.toString());
        AccountApi.verifyGatewayPurchase(activity, orderId, purchase.getReceipt(),
                purchase.getReceiptSignature(), isPayFlow, new GameObserver<Object>(activity) {

                    @Override
                    protected String setTag() {
                        return activity.toString();
                    }

                    @Override
                    protected void onError(int errorCode, String message) {
                        RecordManager.getInstance().recordVerifyStatus("Honor", productId, uid, "failed", message);

                        if (isPayFlow) {
                            notifyPayFailure(errorCode);
                        } else {
                            notifyConsumeFailure(errorCode);
                        }
                    }

                    @Override
                    protected void onSuccess(Object payVerifyBean) {
                        RecordManager.getInstance().recordVerifyStatus("Honor", productId, uid, "success", "");
                        // Consumption starts only after the server accepts the receipt, so a
                        // rejected purchase is not consumed here.
                        consumePurchase(activity, purchase, isPayFlow, orderId);
                    }
                });
    }

    /**
     * Records which requested ids came back and which did not. For example, requesting [a, b] and
     * getting results for a only records found "[a]" and missing "[b]". The found record is
     * skipped when nothing came back, and the missing record is skipped when every id was
     * returned.
     */
    private void reportMissingProducts(List<String> products, List<ProductInfo> productInfoList) {
        List<String> missingProducts = new ArrayList<>();
        List<String> productsFounded = new ArrayList<>();

        for (ProductInfo info : productInfoList) {
            productsFounded.add(info.getProductId());
        }

        if (!productsFounded.isEmpty()) {
            RecordManager.getInstance().recordProductsFound("Honor", productsFounded.toString());
        }

        for (String p : products) {
            if (!productsFounded.contains(p)) {
                missingProducts.add(p);
            }
        }

        if (missingProducts.isEmpty()) {
            return;
        }

        RecordManager.getInstance().recordMissingProducts("Honor", missingProducts.toString());
    }

    /**
     * Consumes by the receipt's purchase token and then reports through the pay or consume
     * callback as isPayFlow selects; a pay success carries orderId and the receipt.
     */
    private void consumePurchase(final Activity activity, final PurchaseReceipt receipt, final boolean isPayFlow, final String orderId) {
        LogUtil.logDebug(logTag + "consumeOwnedPurchase start");
        HonorIapHelper.consumeProduct(activity, receipt.getPurchaseToken(),
                new OnSuccessListener<ConsumeResult>() {
                    @Override
                    public void onSuccess(ConsumeResult consumeResult) {
                        RecordManager.getInstance().recordConsumeStatus("Honor", productId, uid, gatewayOrderId, "success", "");
                        if (isPayFlow) {
                            notifyPaySuccess(orderId, receipt);
                        } else {
                            notifyConsumeSuccess();
                        }
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(ApiException e) {
                        RecordManager.getInstance().recordConsumeStatus("Honor", productId, uid, gatewayOrderId, "failed", Integer.toString(e.getErrorCode()));
                        if (isPayFlow) {
                            notifyPayFailure(e.getErrorCode());
                        } else {
                            notifyConsumeFailure(e.getErrorCode());
                        }
                    }
                });
    }

    /**
     * 支付成功
     */
    private void notifyPaySuccess(String orderId, PurchaseReceipt purchase) {

        // The three pay notifiers each record the pay status with the current order fields, then
        // call payCallback only when it is set.
        LogUtil.logDebug(logTag + "Thread: " + Thread.currentThread().getName());
        RecordManager.getInstance().recordPayStatus("Honor", productId, uid, gatewayOrderId, "success", "");

        if (payCallback != null) {
            payCallback.onPaySuccess(orderId, purchase);
        }
    }


    private void notifyPayCancel() {

        LogUtil.logDebug(logTag + "Thread: " + Thread.currentThread().getName());
        RecordManager.getInstance().recordPayStatus("Honor", productId, uid, gatewayOrderId, "cancel", "");

        if (payCallback != null) {
            payCallback.onPayCancel();
        }
    }

    private void notifyPayFailure(int errorCode) {
        RecordManager.getInstance().recordPayStatus("Honor", productId, uid, gatewayOrderId, "failed", Integer.toString(errorCode));

        LogUtil.logDebug(logTag + "Thread: " + Thread.currentThread().getName());
        if (payCallback != null) {
            payCallback.onPayFailure(errorCode);
        }
    }

    /**
     * 单例创建HonorPayImpl
     */
    public static class InstanceHolder {
        /**
         * The instance is created when InstanceHolder is first loaded, so getInstance always
         * returns this one shared HonorPayImpl and all its callers share its fields.
         */
        static HonorPayImpl instance = new HonorPayImpl();
    }

    public static HonorPayImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 消耗成功
     */
    private void notifyConsumeSuccess() {
        if (consumeCallback != null) {
            consumeCallback.onConsumeSuccess();
        }
    }

    /**
     * 没有需要消耗的商品
     */
    private void notifyNoConsume() {
        if (consumeCallback != null) {
            consumeCallback.onNoConsume();
        }
    }

    /**
     * 单独消耗失败
     */
    void notifyConsumeFailure(int errorCode) {
        // Package-private so that HonorServiceCheckCallback and ApkInstallCallback can end the
        // consume flow; like the other consume notifiers, it does nothing when no consume callback
        // is set.
        LogUtil.logDebug(logTag + "consumeFinish:" + errorCode);
        LogUtil.logDebug(logTag + "Thread: " + Thread.currentThread().getName());
        if (consumeCallback != null) {
            consumeCallback.onConsumeFailure(errorCode);
        }
    }
}
