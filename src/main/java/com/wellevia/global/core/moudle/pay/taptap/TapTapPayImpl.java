package com.wellevia.global.core.moudle.pay.taptap;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.taptap.payment.iap.api.FinishPurchaseResponseListener;
import com.taptap.payment.iap.api.ProductDetailsResponseListener;
import com.taptap.payment.iap.api.PurchasesResponseListener;
import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.BasePay;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * TapTap 支付流程
 */
public class TapTapPayImpl extends BasePay {

    /**
     * Singleton through the holder class: the instance is created when InstanceHolder is first
     * loaded, and the JVM's class initialisation keeps it to one.
     */
    public static TapTapPayImpl getInstance() {
        return TapTapPayImpl.InstanceHolder.instance;
    }

    static class InstanceHolder {
        private static TapTapPayImpl instance = new TapTapPayImpl();
    }

    @Override
    public String getChannel() {
        // This name labels every record that the listeners write for this channel.
        return "TapTap";
    }
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // No TapTap-specific handling here; the call only goes on to BasePay.
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void init(Activity activity, InitParam initParam) {
        super.init(activity, initParam);
        // The base init runs first and then the SDK and iapClient are set up; pay, consume, login
        // and query calls rely on that client.
        TapTapBilling.initSdk(activity); //初始化 tap tap商店sdk
    }

    @Override
    public void pay(Activity activity, @NonNull PayRequestBean payRequest, IGWSdkAPICallback.ISdkPayCallback payCallback) {
        super.pay(activity, payRequest, payCallback);
        // The request's single product id is wrapped in a list because queryProductDetails takes
        // many ids.
        List<String> productId = new ArrayList<>();
        productId.add(payRequest.getProductId());
        // 开启购买序列
        TapTapBilling.queryProductDetails(productId,new ProductQueryListener(this,activity,payRequest));//查询单个商品，启动购买序列
    }

    @Override
    public void login(Activity activity, String uid) {
        // Login recovers purchases that were paid but not finished; this path only writes records
        // and never calls back to the game.
        super.login(activity, uid);
        // 处理未完成的订单
        TapTapBilling.queryUnfinishedPurchases(new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(TapPaymentResult result, List<Purchase> purchases) {
                if (result.getResponseCode() == TapPaymentResponseCode.OK) {
                    if (purchases != null && !purchases.isEmpty()) {
                        LogUtil.logDebug("---TapTapPayImpl---未消耗：" + purchases);
                        // Only the first unfinished purchase is handled per login; any others are
                        // left as they are.
                        AccountApi.queryThirdOrder(activity, false, purchases.get(0).getOrderId(), new GameObserver<Object>(activity) {
                            @Override
                            protected void onError(int code, String errMsg) {
                                // On server error nothing is finished, so the purchase stays in
                                // the store's unfinished list.
                                RecordManager.getInstance().recordResult(TapTapPayImpl.this.getChannel(), purchases.get(0).getProductId(), uid,"failed",errMsg);
                            }

                            @Override
                            protected void onSuccess(Object response) {
                                RecordManager.getInstance().recordResult(TapTapPayImpl.this.getChannel(), purchases.get(0).getProductId(), uid,"success","");
                                TapTapBilling.finishPurchase(purchases.get(0), new FinishPurchaseResponseListener() {
                                    @Override
                                    public void onFinishPurchaseResponse(TapPaymentResult result, Purchase purchase) {
                                        if (result.getResponseCode() == TapPaymentResponseCode.OK) {
                                            RecordManager.getInstance().recordOrderResult(TapTapPayImpl.this.getChannel(), purchases.get(0).getProductId(), uid, purchase.getObfuscatedAccountId(),"success","");
                                        } else {
                                            RecordManager.getInstance().recordOrderResult(TapTapPayImpl.this.getChannel(), purchases.get(0).getProductId(), uid, purchase.getObfuscatedAccountId(),"failed",result.getResponseCode().getValue() + ": " + result.getDebugMessage());
                                        }
                                    }
                                });
                            }

                            @Override
                            protected String setTag() {
                                return activity.toString();
                            }
                        });
                    }
                } else {
                    // A failed query is recorded with an empty product id, since no purchase is
                    // known at this point.
                    RecordManager.getInstance().recordQueryFailure(getChannel(), "", result.getResponseCode().getValue() + ": " + result.getDebugMessage());
                }
            }
        });
    }


    @Override
    public void consume(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        super.consume(activity, uid, productId, consumeCallback);
        // PurchaseQueryListener carries the rest of the flow. It ends in callbackOnNoConsume,
        // callbackOnConsumeSuccess or callbackOnConsumeFailure.
        TapTapBilling.queryUnfinishedPurchases(new PurchaseQueryListener(this,productId,uid,activity));
    }

    @Override
    public void querySkuDetails(Activity activity, List<String> productIdList, boolean isSubs, IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback) {
        super.querySkuDetails(activity, productIdList, isSubs, skuDetailsCallback);
        TapTapBilling.queryProductDetails(productIdList, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(TapPaymentResult result, List<ProductDetails> list, List<String> unavailableProductIds) {
                if (result.getResponseCode() == TapPaymentResponseCode.OK) {
                    List<Product> products = new ArrayList<>();
                    List<String> productIds = new ArrayList<>();
                    // A null list still counts as success and yields an empty product list; unlike
                    // the pay path, no -5 failure is raised.
                    if (list != null) {
                        for (ProductDetails productDetails : list) {
                            Product product = new Product();
                            product.setProductId(productDetails.getProductId());
                            product.setDesc(productDetails.getDescription());
                            product.setCurrency(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            // As in ProductQueryListener, the SDK's long price is passed on as a
                            // decimal string without rescaling.
                            product.setPrice(Long.toString(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));
                            product.setSymbolPrice(productDetails.getOneTimePurchaseOfferDetails().getFormatterPrice());
                            product.setTitle(productDetails.getName());
                            products.add(product);
                            productIds.add(productDetails.getProductId());
                        }
                    }
                    RecordManager.getInstance().recordProductIds(getChannel(), productIds.toString());
                    // Ids the store could not supply are only recorded; the game learns of them
                    // only by their absence from the result.
                    if (unavailableProductIds != null && !unavailableProductIds.isEmpty()){
                        RecordManager.getInstance().recordUnfinished(getChannel(), unavailableProductIds.toString());
                    }
                    // Both outcomes are posted to the activity's UI thread, so the game callback
                    // runs there whatever thread delivers the SDK answer.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            skuDetailsCallback.onQuerySuccess(products);
                        }
                    });
                } else {
                    // The failure record uses the whole requested id list in its toString form,
                    // such as [a, b].
                    RecordManager.getInstance().recordProductFailure(getChannel(), productIdList.toString(), result.getResponseCode().getValue() + ":" + result.getDebugMessage());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            skuDetailsCallback.onQueryFailure(result.getResponseCode().getValue());
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onNewIntent(Intent intent) {
        // The call only goes on to BasePay; the TapTap flow does not read the new intent here.
        super.onNewIntent(intent);
    }
}
