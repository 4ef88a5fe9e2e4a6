/*
 * Runs one-time in-app payments through Google Play Billing and sends a report to ReportService at
 * each step. startBillingConnection registers a purchase-update listener with the shared
 * GoogleBillingManager. startPay records the current Order, looks up the product and launches the
 * billing flow. The listener's result goes through handlePurchases or queryOwnedPurchases to
 * confirmPurchase, which submits the receipt to the server; ConfirmCallback consumes the purchase
 * once the server accepts it. The order field and purchasing flag are shared by these asynchronous
 * callbacks, and cancelPay, notifyPayFailure and notifyPaySuccess each clear the flag before
 * calling the pay callback held in GateWayConfig.
 */
package com.wellevia.gateway.core.googlepay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.wellevia.gateway.core.GateWayConfig;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Order;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.SubmitParams;
import com.wellevia.gateway.core.network.OrderRequests;
import com.wellevia.gateway.core.network.ResultCallback;
import com.wellevia.gateway.core.report.ReportService;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.gateway.core.network.LoadingHelper;
import com.wellevia.gateway.core.util.Logger2;
import com.wellevia.global.base.ui.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton; every caller shares one billing manager, one current order and one
 * purchasing flag.
 */
public class GooglePayHelper {

    /**
     * Package-visible so the static ConfirmCallback can consume through helper.billingClient.
     */
    final GoogleBillingManager billingClient;
    /**
     * Starts with empty ids until startPay replaces it, so the update listener and submitPurchase
     * can read it before any payment has started.
     */
    private Order order = new Order("", "", "");
    /**
     * Guards startPay against a second payment while one is in flight; only the three
     * notify/cancel methods reset it.
     */
    private boolean purchasing;

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final GooglePayHelper INSTANCE = new GooglePayHelper();
    }

    private GooglePayHelper() {
        billingClient = GoogleBillingManager.getInstance();
    }

    public static GooglePayHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Clears the in-flight flag before calling back, so a new startPay is accepted from inside
     * onPayCancel.
     */
    public void cancelPay() {
        purchasing = false;
        if (GateWayConfig.getInstance().getPayCallback() != null) {
            GateWayConfig.getInstance().getPayCallback().onPayCancel();
        }
    }

    /**
     * Single exit for every failed payment path; errorCode is either a billing response code or
     * one of this class's own 4000x codes.
     */
    public void notifyPayFailure(int errorCode) {
        purchasing = false;
        Logger2.debug("--GooglePayHelper--payException: google:" + errorCode);
        if (GateWayConfig.getInstance().getPayCallback() != null) {
            GateWayConfig.getInstance().getPayCallback().onPayFailure(errorCode);
        }
    }

    /**
     * Must run before startPay, because purchase results only reach this class through the
     * listener registered here.
     */
    public void startBillingConnection(final Context context) {
        billingClient.init(context, new GoogleBillingManager.PurchasesUpdatedCallback() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                int responseCode = billingResult.getResponseCode();
                Logger2.debug("--GooglePayHelper--google pay result: code=" + responseCode);
                // OK goes on to confirmation, a cancel ends quietly, an already-owned item is
                // settled from the existing purchase, and any other code fails the payment.
                switch (responseCode) {
                    case BillingResponseCode.OK:
                        handlePurchases(context, list);
                        break;
                    case BillingResponseCode.USER_CANCELED:
                        cancelPay();
                        break;
                    case BillingResponseCode.ITEM_ALREADY_OWNED:
                        // Instead of failing, the owned purchase for the current order's product
                        // is looked up and confirmed or reported.
                        queryOwnedPurchases(context);
                        break;
                    default:
                        notifyPayFailure(responseCode);
                        break;
                }
                // The pay-result report is sent for every response code once the switch has run;
                // only OK gives status "1", so USER_CANCELED, for example, is reported as "0" with
                // its own code.
                String payStatus = "0";
                if (responseCode == BillingResponseCode.OK) {
                    payStatus = "1";
                }
                ReportService.reportPayResult(context, order.getProductId(), order.getUserId(), order.getOrderId(), payStatus, Integer.toString(responseCode));
            }

            @Override
            public void onResult(BillingResult billingResult) {
                notifyPayFailure(billingResult.getResponseCode());
            }
        });
    }

    /**
     * Confirms against the order recorded by startPay, with no loading dialog; restored or
     * already-owned purchases also get an auto-consume report first.
     */
    private void submitPurchase(Context context, Purchase purchase, boolean isFromRestoreOrExistingPurchase) {
        if (isFromRestoreOrExistingPurchase) {
            ReportService.reportAutoConsume(context, purchase.getProducts().get(0), order.getUserId());
        }
        confirmPurchase(context, order.getUserId(), order.getOrderId(), purchase, false, new PayConsumeCallback() {
            @Override
            public void onConsumeSuccess(String orderId, Purchase purchase) {
                notifyPaySuccess(orderId, purchase);
            }

            @Override
            public void onConsumeFailure(int errorCode) {
                notifyPayFailure(errorCode);
            }
        });
    }

    /**
     * Arguments arrive as productId, userId, orderId, a different order from PayManager.pay.
     */
    public void startPay(final Activity context, final String productId, final String userId, String orderId, IGWSdkAPICallback.ISdkPayCallback callback) {
        // A call made while another payment is running returns without ever invoking its own
        // callback.
        if (purchasing) {
            Logger2.error("--GooglePayHelper--google play： is paying..");
            return;
        }
        purchasing = true;
        // The callback is stored before the async query so that every later failure path can reach
        // it.
        GateWayConfig.getInstance().setPayCallback(callback);
        order = new Order(orderId, productId, userId);
        billingClient.queryProductDetails(productId, new GoogleBillingManager.ProductDetailsCallback() {
            @Override
            public void onResult(BillingResult result) {
                ReportService.reportLog(context, "doSdkPay-> querySkuDetailsAsync-> code:" + result.getResponseCode());
                notifyPayFailure(result.getResponseCode());
            }

            @Override
            public void onProductDetails(BillingResult result, List<ProductDetails> skuDetailsList) {
                Logger2.debug("--GooglePayHelper--pay: query productInfo. code " + result.getResponseCode());
                if (result.getResponseCode() == BillingResponseCode.OK) {
                    // An OK response with no details ends the payment with code 40003.
                    if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                        notifyPayFailure(40003);
                    } else {
                        logProductQuery(context, productId, skuDetailsList);
                        // Only the first returned details object is bought; the userId is handed
                        // to the billing flow along with it.
                        billingClient.purchase(context, userId, skuDetailsList.get(0));
                    }
                } else {
                    notifyPayFailure(result.getResponseCode());
                }
            }
        });
    }

    /**
     * Used after ITEM_ALREADY_OWNED to find and settle the purchase that blocked the new one.
     */
    private void queryOwnedPurchases(final Context context) {
        billingClient.queryPurchases(new GoogleBillingManager.PurchasesQueryCallback() {
            @Override
            public void onPurchasesQueried(BillingResult result, List<Purchase> purchases) {
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    notifyPayFailure(result.getResponseCode());
                    return;
                }
                Logger2.debug("--GooglePayHelper--handleItemHadOwned: " + purchases);
                Purchase ownedPurchase = null;
                // The first purchase that lists the current order's product id is chosen; with
                // none, the payment fails with 40004.
                for (Purchase purchase : purchases) {
                    if (purchase.getProducts().contains(order.getProductId())) {
                        ownedPurchase = purchase;
                        break;
                    }
                }
                if (ownedPurchase == null) {
                    notifyPayFailure(40004);
                } else {
                    // PURCHASED is confirmed like a fresh purchase, PENDING is reported and
                    // failed, and any other state fails with 40000.
                    switch (ownedPurchase.getPurchaseState()) {
                        case Purchase.PurchaseState.PURCHASED:
                            submitPurchase(context, ownedPurchase, true);
                            break;
                        case Purchase.PurchaseState.PENDING:
                            handleExistingPurchase(context, ownedPurchase, true);
                            break;
                        case Purchase.PurchaseState.UNSPECIFIED_STATE:
                        default:
                            notifyPayFailure(40000);
                    }
                }
            }

            @Override
            public void onResult(BillingResult result) {
                ReportService.reportLog(context, "handleItemHadOwned-> queryPurchases-> code:" + result.getResponseCode());
                notifyPayFailure(result.getResponseCode());
            }
        });
    }

    // A pending purchase is reported and ends the payment as a failure.
    private void handleExistingPurchase(Context context, Purchase purchase, boolean isFromRestoreOrExistingPurchase) {
        ReportService.reportOwnedPurchase(context, purchase.getProducts().get(0));
        notifyPayFailure(40005);
    }

    /**
     * The receipt is submitted to the server; consumption happens only later, in ConfirmCallback,
     * after the server accepts it.
     */
    public void confirmPurchase(final Context context, final String userId, final String orderId, final Purchase purchase, final boolean showLoading, final PayConsumeCallback callback) {
        SubmitParams submitParams = new SubmitParams(userId);
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        // Only when both account and profile identifiers are present is the account identifier
        // decrypted, with a key derived from the configured pay type, and sent as the app user id;
        // otherwise only userId is submitted.
        if (identifiers != null && !TextUtils.isEmpty(identifiers.getObfuscatedAccountId()) && !TextUtils.isEmpty(identifiers.getObfuscatedProfileId())) {
            String encryptKey = CipherUtils.digest(String.valueOf(GateWayConfig.getInstance().getPayType()));
            String accountId = CipherUtils.decrypt(identifiers.getObfuscatedAccountId(), encryptKey);
            Logger2.debug("--GooglePayHelper--encrypt accountId:" + identifiers.getObfuscatedAccountId());
            Logger2.debug("--GooglePayHelper--decrypt accountId:" + accountId);
            Logger2.debug("--GooglePayHelper--encrypt profileId:" + identifiers.getObfuscatedProfileId());
            Logger2.debug("--GooglePayHelper--decrypt profileId:" + CipherUtils.decrypt(identifiers.getObfuscatedProfileId(), encryptKey));
            submitParams.setAppUserId(accountId);
        }
        // ConfirmCallback keeps everything needed to consume the purchase and report the result
        // once the server answers.
        OrderRequests.submitReceiptWithParams(context, submitParams, orderId, purchase, showLoading, new ConfirmCallback(this, context, purchase, userId, showLoading, callback, orderId));
    }

    /**
     * Settles a leftover unconsumed purchase outside of startPay; it does not touch the purchasing
     * flag or the stored pay callback.
     */
    public void checkConsumeAndSubmit(final Context context, final String orderId, final String userId, final boolean showLoading, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // The dialog is dismissed in both query callbacks, so it closes whether or not the query
        // succeeds.
        final LoadingDialog loadingDialog = LoadingHelper.show(context, showLoading);
        billingClient.queryPurchases(new GoogleBillingManager.PurchasesQueryCallback() {
            @Override
            public void onPurchasesQueried(BillingResult result, List<Purchase> purchases) {
                LoadingHelper.dismiss(loadingDialog);
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    callback.onConsumeFailure(result.getResponseCode());
                    return;
                }
                Logger2.debug("--GooglePayHelper--checkConsumeAndSubmit： " + purchases);
                if (purchases == null || purchases.isEmpty()) {
                    Logger2.debug("--GooglePayHelper--checkConsumeAndSubmit--没有未消耗purchase");
                    callback.onNoConsume();
                    return;
                }
                Purchase purchase = null;
                // With an empty orderId the first returned purchase is taken.
                if (TextUtils.isEmpty(orderId)) {
                    Logger2.debug("--GooglePayHelper--checkConsumeAndSubmit--初始化消耗开始");
                    purchase = purchases.get(0);
                } else {
                    // The orderId value is compared with each purchase's product ids, and with no
                    // break the last matching purchase is kept.
                    for (Purchase iPurchase : purchases) {
                        if (iPurchase.getProducts().contains(orderId)) {
                            purchase = iPurchase;
                        }
                    }
                }
                if (purchase != null) {
                    ReportService.reportAutoConsume(context, purchase.getProducts().get(0), userId);
                    Logger2.debug("--GooglePayHelper--checkConsumeAndSubmit--消耗purchase:" + purchase.toString());
                    // Only a PURCHASED purchase is confirmed; a pending one is reported to the
                    // caller as nothing to consume.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Confirms with an empty order id and maps the result to the caller's
                        // consume callback instead of the pay callback.
                        confirmPurchase(context, userId, "", purchase, showLoading, new PayConsumeCallback() {
                            @Override
                            public void onConsumeSuccess(String orderId, Purchase purchase) {
                                callback.onConsumeSuccess();
                            }

                            @Override
                            public void onConsumeFailure(int code) {
                                callback.onConsumeFailure(code);
                            }
                        });
                    } else {
                        callback.onNoConsume();
                    }
                } else {
                    Logger2.debug("--GooglePayHelper--checkConsumeAndSubmit--支付前消耗：没找到对应的purchase");
                    callback.onNoConsume();
                }
            }

            @Override
            public void onResult(BillingResult result) {
                LoadingHelper.dismiss(loadingDialog);
                ReportService.reportLog(context, "checkConsumeAndSubmit-> queryPurchases-> code:" + result.getResponseCode());
                Logger2.error("--GooglePayHelper--checkConsumeAndSubmit: code=" + result.getResponseCode() + ", message: " + result.getDebugMessage());
                callback.onConsumeFailure(result.getResponseCode());
            }
        });
    }

    /**
     * Wraps the single requested id in a list so the invalid-product check in logProductDetails
     * can run.
     */
    private void logProductQuery(Context context, String productId, List<ProductDetails> skuDetailsList) {
        List<String> ids = new ArrayList<>();
        ids.add(productId);
        logProductDetails(context, ids, skuDetailsList);
    }

    /**
     * Only the first purchase in the update is handled. A null, empty or null-first list fails
     * with 40003, and an unspecified state fails with 40000.
     */
    private void handlePurchases(Context context, List<Purchase> purchases) {
        int result = 40003;
        if (null != purchases && !purchases.isEmpty() && purchases.get(0) != null) {
            Purchase purchase = purchases.get(0);
            switch (purchase.getPurchaseState()) {
                case Purchase.PurchaseState.PURCHASED:
                    submitPurchase(context, purchase, false);
                    // Both handled states return here so the trailing failure notification only
                    // runs for the fallback cases.
                    return;
                case Purchase.PurchaseState.PENDING:
                    handleExistingPurchase(context, purchase, false);
                    return;
                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                default:
                    result = 40000;
            }
        }
        notifyPayFailure(result);
    }

    /**
     * Reports the ids Google returned and, when the counts differ, the requested ids missing from
     * them. For example, a request for [a, b, c] that returns details for a and c gives size 2
     * against 3, so [b] is reported as invalid. When the sizes are equal, nothing is reported as
     * invalid.
     */
    public void logProductDetails(Context context, List<String> productIds, List<ProductDetails> productDetails) {
        if (productDetails != null && !productDetails.isEmpty()) {
            Logger2.debug("--GooglePayHelper--query products end: " + productDetails.toString());
            List<String> products = new ArrayList<>();
            for (ProductDetails productDetail : productDetails) {
                products.add(productDetail.getProductId());
            }
            ReportService.reportProducts(context, products.toString());
            if (productDetails.size() != productIds.size()) {
                List<String> invalidProduct = new ArrayList<>();
                for (String id : productIds) {
                    if (!products.contains(id)) {
                        invalidProduct.add(id);
                    }
                }
                ReportService.reportInvalidProducts(context, invalidProduct.toString());
            }
        } else {
            ReportService.reportInvalidProducts(context, productIds.toString());
            Logger2.debug("--GooglePayHelper--query products：all is invalidProduct!  " + productIds.toString());
        }
    }

    /**
     * The loading dialog is dismissed in both callbacks before any report or notification.
     */
    public void queryProducts(final Context context, final List<String> productIds, final boolean showLoading, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        final LoadingDialog loadingDialog = LoadingHelper.show(context, showLoading);
        ReportService.reportQueryStart(context, productIds.toString());
        Logger2.debug("--GooglePayHelper--query products begin： " + productIds.toString());
        billingClient.queryProductDetails(productIds, new GoogleBillingManager.ProductDetailsCallback() {
            @Override
            public void onResult(BillingResult result) {
                LoadingHelper.dismiss(loadingDialog);
                ReportService.reportLog(context, "query productInfo error: " + result.getResponseCode() + result.getDebugMessage());
                notifyQueryFailure(callback, result.getResponseCode());
            }

            @Override
            public void onProductDetails(BillingResult result, List<ProductDetails> skuDetails) {
                LoadingHelper.dismiss(loadingDialog);
                Logger2.debug("--GooglePayHelper--getPurchaseProducts" + result.getResponseCode() + result.getDebugMessage());
                // On OK the details are logged and then converted for the caller; any other code
                // goes to the query-failure callback.
                if (result.getResponseCode() == BillingResponseCode.OK) {
                    logProductDetails(context, productIds, skuDetails);
                    notifyProductDetails(skuDetails, callback);
                } else {
                    ReportService.reportQueryError(context, "queryProductDetails:" + "BillingClient.BillingResponse is not OK. Code = " + result.getResponseCode());
                    Logger2.debug("--GooglePayHelper--queryProductDetails:" + "BillingClient.BillingResponse is not OK. Code = " + result.getResponseCode());
                    notifyQueryFailure(callback, result.getResponseCode());
                }
            }
        });
    }

    /**
     * Null-safe, so callers of queryProducts may pass no callback.
     */
    private void notifyQueryFailure(IGWSdkAPICallback.ISdkSkuDetailsCallback callback, int code) {
        Logger2.error("--GooglePayHelper--queryProductsFail: google " + code);
        if (callback != null) {
            callback.onQueryFailure(code);
        }
    }


    /**
     * Both consume notifiers skip a null callback.
     */
    private void notifyConsumeFailure(PayConsumeCallback callback, int errorCode) {
        if (callback != null) {
            callback.onConsumeFailure(errorCode);
        }
    }

    private void notifyConsumeSuccess(PayConsumeCallback callback, String orderId, Purchase purchase) {
        if (callback != null) {
            callback.onConsumeSuccess(orderId, purchase);
        }
    }

    /**
     * The success result carries the purchase's original JSON as the receipt, together with its
     * signature.
     */
    public void notifyPaySuccess(String orderId, Purchase purchase) {
        purchasing = false;
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setReceipt(purchase.getOriginalJson());
        purchaseInfo.setReceiptSignature(purchase.getSignature());
        if (GateWayConfig.getInstance().getPayCallback() != null) {
            GateWayConfig.getInstance().getPayCallback().onPaySuccess(orderId, purchaseInfo);
        }
    }

    /**
     * Only details with a one-time offer become a Product; the others are skipped. Price is the
     * offer's micros amount as text, so 0.99 becomes "990000", and symbolPrice keeps Google's
     * formatted string.
     */
    private void notifyProductDetails(List<ProductDetails> skuDetailsList, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        if (callback != null) {
            List<Product> products = new ArrayList<>();
            if (skuDetailsList != null) {
                for (ProductDetails skuDetail : skuDetailsList) {
                    ProductDetails.OneTimePurchaseOfferDetails offerDetail = skuDetail.getOneTimePurchaseOfferDetails();
                    if (offerDetail != null) {
                        Product product = new Product();
                        product.setProductId(skuDetail.getProductId());
                        product.setCurrency(offerDetail.getPriceCurrencyCode());
                        product.setPrice(offerDetail.getPriceAmountMicros() + "");
                        product.setTitle(skuDetail.getTitle());
                        product.setDesc(skuDetail.getDescription());
                        product.setSymbolPrice(offerDetail.getFormattedPrice());
                        products.add(product);
                    }
                }
            }
            // Called even when the list is empty or the details list was null.
            callback.onQuerySuccess(products);
        }
    }

    /**
     * Tears down the shared billing manager; startBillingConnection has to run again before the
     * next payment.
     */
    public void disconnect() {
        billingClient.destroy();
    }

    /**
     * Bridges server confirmation and consumption back to either the pay flow or the consume flow,
     * which map the results differently.
     */
    public interface PayConsumeCallback {

        void onConsumeSuccess(String orderId, Purchase purchase);

        void onConsumeFailure(int errorCode);
    }

    /**
     * Handles the server's answer to a submitted receipt; only a success leads on to consuming the
     * purchase with Google.
     */
    static class ConfirmCallback extends ResultCallback<Object> {
        final Context context;
        private final Purchase purchase;
        private final String userId;
        private final boolean showLoading;
        private final PayConsumeCallback callback;
        private final String orderId;
        final GooglePayHelper helper;

        @Override
        public void onSuccess(Object o) {
            ReportService.reportConfirmResult(context, purchase.getProducts().get(0), userId, "1");
            // A separate dialog covers the consume call, independent of any loading state used for
            // the server request.
            final LoadingDialog loadingDialog2 = LoadingHelper.show(context, showLoading);
            helper.billingClient.consume(purchase, new GoogleBillingManager.ConsumeCallback() {
                @Override
                public void onResult(BillingResult responseCode) {
                    LoadingHelper.dismiss(loadingDialog2);
                    ReportService.reportLog(context, "consumeAsync start connection fail");
                    helper.notifyConsumeFailure(callback, responseCode.getResponseCode());
                }

                @Override
                public void onConsumeResponse(BillingResult responseCode, String purchaseToken) {
                    LoadingHelper.dismiss(loadingDialog2);
                    int code = responseCode.getResponseCode();
                    if (code == BillingResponseCode.OK) {
                        Logger2.debug("--GooglePayHelper--Consume successfully, responseCode:" + code);
                        helper.notifyConsumeSuccess(callback, orderId, purchase);
                    } else {
                        Logger2.error("--GooglePayHelper--Consume Error, responseCode:" + code);
                        helper.notifyConsumeFailure(callback, code);
                    }
                    // The consume report is sent for every outcome, with status "1" only for OK.
                    String payStatus = "0";
                    if (code == BillingResponseCode.OK) {
                        payStatus = "1";
                    }
                    ReportService.reportConsumeResult(context, purchase.getProducts().get(0), userId, orderId, payStatus, code + "");
                }
            });
        }

        @Override
        public void onFailure(String errorMsg) {
            ReportService.reportConfirmResult(context, purchase.getProducts().get(0), userId, "0");
            Logger2.debug("--GooglePayHelper--ConfirmOrder onFail:" + errorMsg);
            helper.notifyConsumeFailure(callback, 40001);
        }

        ConfirmCallback(GooglePayHelper helper, Context context, Purchase purchase, String userId, boolean showLoading, PayConsumeCallback callback, String orderId) {
            this.helper = helper;
            this.context = context;
            this.purchase = purchase;
            this.userId = userId;
            this.showLoading = showLoading;
            this.callback = callback;
            this.orderId = orderId;
        }
    }
}
