/*
 * Sells consumable products through Huawei IAP for BasePay's pay, consume and product query flows.
 * pay checks that the product is on sale, creates a purchase intent whose developer payload
 * carries gatewayOrderId, and opens Huawei's pay page; the result comes back through
 * onActivityResult, where a paid purchase goes to verifyThenConsume. consume checks that the IAP
 * environment is ready, lists owned consumables and sends a paid match for the product through the
 * same verifyThenConsume with isPayFlow false. Verification by the server comes before
 * consumption, and fail sends a failure to the pay or the consume callbacks depending on which
 * flow started it. The singleton's inherited gatewayOrderId is the order a pay's purchase is
 * checked against.
 */
package com.wellevia.global.core.moudle.pay.hw;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.BasePay;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Huawei IAP channel (pay type 3). The flow is the Honor one: look the product up, open Huawei's
 * pay page, verify the returned purchase with the server, then consume it. Consume finds an owned
 * purchase of the product and runs the same verify and consume steps.
 */
public class HuaweiPayHandler extends BasePay {

    /**
     * Prefix put in front of this class's log lines.
     */
    private static final String logTag = "---HuaweiPayHandler---";
    /** Request code of Huawei's pay page; onActivityResult reacts only to this one. */
    private static final int REQUEST_CODE_PAY = 1002;
    /** Consumable products; the only kind this channel sells. */
    private static final int PRICE_TYPE_CONSUMABLE = 0;

    /**
     * The holder class is initialised only on the first getInstance call, and class initialisation
     * runs once, so concurrent first callers all get the same instance without locking.
     */
    private static class InstanceHolder {
        static final HuaweiPayHandler instance = new HuaweiPayHandler();
    }

    /**
     * pay and onActivityResult must reach this same object, because verifyThenConsume reads this
     * instance's gatewayOrderId when the pay page's result comes back.
     */
    public static HuaweiPayHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getChannel() {
        return "huawei";
    }

    /**
     * The base step runs first, before any asynchronous IAP call can report back through BasePay's
     * onPayFail, payCancel or paySuccess.
     */
    @Override
    public void pay(Activity activity, @NonNull PayRequestBean request, IGWSdkAPICallback.ISdkPayCallback payCallback) {
        super.pay(activity, request, payCallback);
        // Only the requested product is queried; the same lookup helper also serves
        // querySkuDetails with a whole list.
        final List<String> productIds = Collections.singletonList(request.getProductId());
        obtainProductInfo(activity, productIds).addOnCompleteListener(task -> {
            // A failed query ends the pay; errorCode turns an IapApiException into its status
            // code.
            if (!task.isSuccessful()) {
                onPayFail(activity, errorCode(task.getException()));
                return;
            }
            // A successful query can still return no product, so success alone does not mean the
            // product can be bought.
            if (task.getResult().getProductInfoList().isEmpty()) {
                // The product is not on sale in the store.
                onPayFail(activity, -5);
                return;
            }
            PurchaseIntentReq req = new PurchaseIntentReq();
            req.setProductId(request.getProductId());
            req.setPriceType(PRICE_TYPE_CONSUMABLE);
            // carriedOrder later reads this payload back from an owned purchase as JSON, so the
            // key "gatewayOrderId" must match in both places.
            req.setDeveloperPayload(buildDevelopPayload(Collections.singletonMap("gatewayOrderId", gatewayOrderId)));
            // The pay page opens only after the intent is created; startPayPage handles both the
            // failure and the success of that task.
            Iap.getIapClient(activity).createPurchaseIntent(req).addOnCompleteListener(intentTask -> startPayPage(activity, intentTask));
        });
    }

    private void startPayPage(Activity activity, Task<PurchaseIntentResult> task) {
        if (!task.isSuccessful()) {
            onPayFail(activity, errorCode(task.getException()));
            return;
        }
        PurchaseIntentResult result = task.getResult();
        // Without a status that has a resolution there is no page to open, so the pay fails with
        // ORDER_STATE_FAILED.
        if (result.getStatus() == null || !result.getStatus().hasResolution()) {
            onPayFail(activity, OrderStatusCode.ORDER_STATE_FAILED);
            return;
        }
        // The page's result reaches the host activity's onActivityResult with REQUEST_CODE_PAY,
        // which has to be forwarded to this handler's onActivityResult for the pay to finish.
        result.getStatus().startResolutionForResult(activity, REQUEST_CODE_PAY);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to other components and are left alone.
        if (requestCode != REQUEST_CODE_PAY) {
            return;
        }
        PurchaseResultInfo resultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
        switch (resultInfo.getReturnCode()) {
            // On success the receipt is Huawei's InAppPurchaseData JSON and its signature;
            // isPayFlow true makes the outcome go to the pay callbacks.
            case OrderStatusCode.ORDER_STATE_SUCCESS:
                PurchaseInfo purchaseInfo = new PurchaseInfo();
                purchaseInfo.setReceipt(resultInfo.getInAppPurchaseData());
                purchaseInfo.setReceiptSignature(resultInfo.getInAppDataSignature());
                verifyThenConsume(activity, purchaseInfo, true);
                break;
            case OrderStatusCode.ORDER_STATE_CANCEL:
                payCancel(activity);
                break;
            // Any other return code is passed to onPayFail as it is.
            default:
                onPayFail(activity, resultInfo.getReturnCode());
                break;
        }
    }

    /**
     * Looks for an owned, paid purchase of productId. Without one the caller goes on to a new
     * purchase (onNoConsume).
     */
    @Override
    public void consume(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        super.consume(activity, uid, productId, consumeCallback);
        IapClient client = Iap.getIapClient(activity);
        // Owned purchases are listed only once isEnvReady succeeds; a failed check ends consume
        // with the IAP status code when there is one.
        client.isEnvReady().addOnCompleteListener(envTask -> {
            if (!envTask.isSuccessful()) {
                callbackOnConsumeFailure(activity, errorCode(envTask.getException()));
                return;
            }
            OwnedPurchasesReq req = new OwnedPurchasesReq();
            req.setPriceType(PRICE_TYPE_CONSUMABLE);
            client.obtainOwnedPurchases(req).addOnCompleteListener(ownedTask -> {
                if (!ownedTask.isSuccessful()) {
                    callbackOnConsumeFailure(activity, errorCode(ownedTask.getException()));
                    return;
                }
                PurchaseInfo owned = findOwnedPurchase(ownedTask.getResult(), productId);
                // No paid purchase of this product is owned, so nothing is left to consume and the
                // caller can start a new purchase.
                if (owned == null) {
                    callbackOnNoConsume(activity);
                } else {
                    verifyThenConsume(activity, owned, false);
                }
            });
        });
    }

    /**
     * The data list and the signature list run in parallel: index i of one belongs to index i of
     * the other. The first entry that parses, is PURCHASED and has the asked product id wins; for
     * example, with paid entries for products A and B and productId B, entry 1 and signature 1 are
     * returned. Entries that fail to parse are logged and skipped, a missing signature becomes "",
     * and a null or empty data list gives null.
     */
    private PurchaseInfo findOwnedPurchase(OwnedPurchasesResult result, String productId) {
        List<String> dataList = result.getInAppPurchaseDataList();
        List<String> signatures = result.getInAppSignature();
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            try {
                InAppPurchaseData data = new InAppPurchaseData(dataList.get(i));
                if (data.getPurchaseState() == InAppPurchaseData.PURCHASED && productId.equals(data.getProductId())) {
                    PurchaseInfo info = new PurchaseInfo();
                    info.setReceipt(dataList.get(i));
                    info.setReceiptSignature(signatures != null && i < signatures.size() ? signatures.get(i) : "");
                    return info;
                }
            } catch (JSONException e) {
                LogUtil.logErrorWithThrowable(logTag + "bad purchase data", e);
            }
        }
        return null;
    }

    /**
     * The purchase stays owned when the server rejects it, so the next consume finds it again. A
     * pay's purchase is checked against its order; an owned one against the order it carries.
     */
    private void verifyThenConsume(final Activity activity, final PurchaseInfo purchaseInfo, final boolean isPayFlow) {
        // The order id is chosen by flow, and isPayFlow is also passed to the request. Consumption
        // is started only from onSuccess, after the server has accepted the purchase.
        AccountApi.verifyHuaweiPurchase(activity, isPayFlow ? gatewayOrderId : carriedOrder(purchaseInfo.getReceipt()), purchaseInfo.getReceipt(),
                purchaseInfo.getReceiptSignature(), isPayFlow, new GameObserver<Object>(activity) {
                    @Override
                    protected void onError(int errorCode, String message) {
                        LogUtil.logError(logTag + "verify failed: " + errorCode + " " + message);
                        fail(activity, isPayFlow, errorCode);
                    }

                    @Override
                    protected void onSuccess(Object response) {
                        consumePurchase(activity, purchaseInfo, isPayFlow);
                    }
                });
    }

    /** The gatewayOrderId that pay put in the purchase's developer payload; "" without one. */
    private static String carriedOrder(String receipt) {
        try {
            // optString gives "" when the payload has no gatewayOrderId; a receipt or payload that
            // is not JSON also ends in "". For example, a payload of {"gatewayOrderId":"G1"} gives
            // "G1".
            return new JSONObject(new InAppPurchaseData(receipt).getDeveloperPayload()).optString("gatewayOrderId");
        } catch (JSONException e) {
            return "";
        }
    }

    private void consumePurchase(Activity activity, PurchaseInfo purchaseInfo, boolean isPayFlow) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // The consume request needs the purchase token, which lives inside the receipt JSON; if
        // the receipt does not parse, the flow fails before Huawei is called, and the purchase
        // stays owned.
        try {
            req.setPurchaseToken(new InAppPurchaseData(purchaseInfo.getReceipt()).getPurchaseToken());
        } catch (JSONException e) {
            fail(activity, isPayFlow, OrderStatusCode.ORDER_STATE_FAILED);
            return;
        }
        Iap.getIapClient(activity).consumeOwnedPurchase(req).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                fail(activity, isPayFlow, errorCode(task.getException()));
            } else if (isPayFlow) {
                paySuccess(activity, purchaseInfo);
            } else {
                callbackOnConsumeSuccess(activity);
            }
        });
    }

    /**
     * Sends a failure from the shared verify and consume steps to the callbacks of the flow that
     * started them.
     */
    private void fail(Activity activity, boolean isPayFlow, int errorCode) {
        if (isPayFlow) {
            onPayFail(activity, errorCode);
        } else {
            callbackOnConsumeFailure(activity, errorCode);
        }
    }

    @Override
    public void querySkuDetails(Activity activity, List<String> productIdList, boolean isQueryAndParseSkuListInfo,
                                IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback) {
        super.querySkuDetails(activity, productIdList, isQueryAndParseSkuListInfo, skuDetailsCallback);
        obtainProductInfo(activity, productIdList).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Exception e = task.getException();
                // String.valueOf turns a null message into the text "null" rather than passing
                // null on.
                queryFailed(activity, productIdList, errorCode(e), String.valueOf(e.getMessage()));
                return;
            }
            List<Product> products = new ArrayList<>();
            // Products are reported in the order Huawei returns them; ids the store does not know
            // are simply absent from the list. price is the micro-unit amount as text (990000
            // stays "990000"), and symbolPrice is the store's formatted price.
            for (ProductInfo info : task.getResult().getProductInfoList()) {
                Product product = new Product();
                product.setProductId(info.getProductId());
                product.setTitle(info.getProductName());
                product.setDesc(info.getProductDesc());
                product.setCurrency(info.getCurrency());
                product.setPrice(Long.toString(info.getMicrosPrice()));
                product.setSymbolPrice(info.getPrice());
                products.add(product);
            }
            querySuccess(activity, productIdList, products);
        });
    }

    /**
     * The lookup used by both pay and querySkuDetails, always for consumable products.
     */
    private Task<ProductInfoResult> obtainProductInfo(Activity activity, List<String> productIds) {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(PRICE_TYPE_CONSUMABLE);
        req.setProductIds(productIds);
        return Iap.getIapClient(activity).obtainProductInfo(req);
    }

    private static int errorCode(Exception e) {
        // A non-IAP exception, or null, falls back to ORDER_STATE_FAILED.
        return e instanceof IapApiException ? ((IapApiException) e).getStatusCode() : OrderStatusCode.ORDER_STATE_FAILED;
    }
}
