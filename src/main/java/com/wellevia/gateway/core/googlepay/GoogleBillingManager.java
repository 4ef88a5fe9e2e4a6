/*
 * Wraps one Play Billing client for one-time products. init builds the client and connects, and
 * each later operation is wrapped in a Runnable. That Runnable runs at once if the client is
 * ready, or after a new connection succeeds. Setup results come back through BillingSetupListener
 * and SetupFinishedRunnable, which either run the queued work on the main thread or pass the
 * failed result to the operation's callback. Every listener result is posted to mainHandler, so
 * callers receive callbacks on the main thread. Purchase results go through onPurchasesUpdated to
 * the one shared purchaseListener, which init or launchPurchaseFlow sets and destroy clears.
 */
package com.wellevia.gateway.core.googlepay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.wellevia.gateway.core.GateWayConfig;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.gateway.core.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleBillingManager implements PurchasesUpdatedListener {

    // 目前只关注是否连接上google play 支付服务
    public interface ResponseCallback {
        /**
         * Called by SetupFinishedRunnable only when the connection attempt returns a non-zero
         * response code, and the queued operation does not run in that case.
         */
        void onResult(BillingResult billingResult);
    }

    public interface PurchasesUpdatedCallback extends ResponseCallback {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface PurchasesQueryCallback extends ResponseCallback {
        public void onPurchasesQueried(BillingResult result, List<Purchase> purchases);
    }

    public interface ConsumeCallback extends ResponseCallback {
        void onConsumeResponse(BillingResult billingResult, String purchaseToken);
    }

    public interface ProductDetailsCallback extends ResponseCallback {
        void onProductDetails(BillingResult billingResult, List<ProductDetails> productDetailsList);
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static class InstanceHolder {
        private static final GoogleBillingManager instance = new GoogleBillingManager();
    }

    /**
     * Shared with BillingSetupListener, and every billing callback is re-posted here so callers
     * always run on the main thread.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created only in init, while every other operation dereferences it, so init must run first.
     */
    private BillingClient billingClient;

    /**
     * A single listener for all purchase results, so whichever caller set it last receives them.
     */
    private PurchasesUpdatedCallback purchaseListener;

    // 单例类对象
    private GoogleBillingManager() {

    }

    public static GoogleBillingManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Ends the connection and drops the client only when it is ready. The purchase listener is
     * cleared either way, so later updates are dropped by the null check in onPurchasesUpdated.
     */
    public void destroy() {
        Logger2.debug("--GoogleBillingManager--Destroying the GoogleBillingManager.");

        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
        purchaseListener = null;
    }

    /**
     * Each attempt gets a fresh BillingSetupListener that carries this operation's runnable and
     * failure callback.
     */
    private void startConnection(final Runnable runnable, final ResponseCallback callback) {
        billingClient.startConnection(new BillingSetupListener(this, runnable, callback));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The listener is read when the posted runnable runs on the main thread, not when Billing
        // calls in.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchaseListener != null) purchaseListener.onPurchasesUpdated(billingResult, purchases);
            }
        });

    }

    /**
     * Passes a null callback, so the result goes to the listener already set by init or an earlier
     * launch.
     */
    public void purchase(final Activity activity, final String productId, final ProductDetails productDetails) {
        launchPurchaseFlow(activity, productId, productDetails,null);
    }

    public void launchPurchaseFlow(final Activity activity, final String productId, final ProductDetails productDetails, PurchasesUpdatedCallback callback) {
        // A null callback keeps the existing listener instead of clearing it.
        if (callback != null) purchaseListener = callback;

        final BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)   // 产品ProductDetails
                .build();
        // purchaseListener also serves as the failure callback, so a failed connection is reported
        // through its onResult, or only logged if it is null.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Account and profile ids both carry the result of CipherUtils.encrypt applied to
                // the product id and a digest of the configured pay type, which is read when the
                // flow launches.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(productParams))
                        .setObfuscatedAccountId(CipherUtils.encrypt(productId, CipherUtils.digest(String.valueOf(GateWayConfig.getInstance().getPayType()))))
                        .setObfuscatedProfileId(CipherUtils.encrypt(productId, CipherUtils.digest(String.valueOf(GateWayConfig.getInstance().getPayType()))))
                        .build();
                // Only opens the Play purchase screen, and the outcome arrives later through
                // onPurchasesUpdated.
                billingClient.launchBillingFlow(activity, billingFlowParams);
            }
        }, purchaseListener);
    }

    /**
     * Returns early when a ready client exists, which leaves the current purchase listener
     * unchanged. Otherwise it replaces the listener and builds a new client that reports purchases
     * to this manager.
     */
    public void init(Context context, PurchasesUpdatedCallback callback) {
        // init的时候保证一定连上google play 服务
        if (billingClient != null && billingClient.isReady()) {
            // 已经连上就不创建新的了
            return;
        }

        purchaseListener = callback;
        // 创建billingClient
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)  // 支付结果回调接口
                .build();

        // 与谷歌支付连接建立，并运行相关操作
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // The one-argument runWhenConnected starts a connection with no failure callback,
                // so a failed setup here is only logged by SetupFinishedRunnable.
                Logger2.debug("--GoogleBillingManager--init: connect google play success...");
            }
        });
    }

    // 处理订单
    public void consume(final Purchase purchase, final ConsumeCallback consumeCallback) {
        // Consuming marks the one-time purchase as used so it can be bought again. consumeCallback
        // receives both a connection failure and the consume result.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()) //标识 Google Play 交易的令牌。
                        .build();
                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                consumeCallback.onConsumeResponse(billingResult, purchaseToken);
                            }
                        });
                    }
                });
            }
        },consumeCallback);
    }

    // 查询产品是否有未完成订单
    public void queryPurchases(final PurchasesQueryCallback callback) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Only one-time ("inapp") purchases are queried, so subscriptions are not
                // returned.
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build();
                billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPurchasesQueried(billingResult, list);
                            }
                        });
                    }
                });
            }
        }, callback);
    }

    /**
     * Unlike the two-argument form, this skips the ready check and always starts a new connection
     * with a null failure callback.
     */
    private void runWhenConnected(final Runnable runnable) {
        startConnection(runnable,null);
    }

    /**
     * When the client is ready, the work runs synchronously on the calling thread. Otherwise it
     * waits behind a connection attempt and runs on the main thread once setup succeeds.
     */
    private void runWhenConnected(final Runnable runnable, final ResponseCallback callback) {
        if (null != billingClient && billingClient.isReady()) {
            // 已经连接上 备案
            runnable.run();
        } else {
            // 未连接上，先建立连接
            startConnection(runnable,callback);
        }
    }

    // 查询sku的详情
    public void queryProductDetails(String productId, ProductDetailsCallback callback) {
        // Wraps the single id in a list, so one id becomes a one-product query through the list
        // overload.
        final List<String> productIds = new ArrayList<>();
        productIds.add(productId);
        queryProductDetails(productIds, callback);
    }

    public void queryProductDetails(final List<String> productIds, final ProductDetailsCallback productDetailsListener) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                    // Builds one query entry per id, and every entry is typed as a one-time
                    // product.
                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    for (String productId : productIds) {
                        productList.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId) // 产品id
                                .setProductType("inapp")
                                .build());
                    }
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                productDetailsListener.onProductDetails(billingResult, list);
                            }
                        });
                    }
                });
            }
        },productDetailsListener);
    }
}
