/*
 * Static wrapper around the TapTap SDK and its in-app purchase client. initSdk must run first: it
 * reads the TapTap entry of the login config, starts the SDK with decrypted credentials and
 * creates the shared iapClient. Every other method here uses that client. Those methods build the
 * SDK's parameter objects for product queries, the purchase screen, unfinished-purchase queries
 * and finishing a purchase, then hand the answer to the caller's listener, whose chain carries the
 * flow on.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.app.Activity;

import com.taptap.payment.iap.api.BillingFlowParams;
import com.taptap.payment.iap.api.FinishPurchaseParams;
import com.taptap.payment.iap.api.FinishPurchaseResponseListener;
import com.taptap.payment.iap.api.ProductDetailsResponseListener;
import com.taptap.payment.iap.api.PurchaseUpdatedListener;
import com.taptap.payment.iap.api.PurchasesResponseListener;
import com.taptap.payment.iap.api.QueryProductDetailsParams;
import com.taptap.payment.iap.api.TapTapIAP;
import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.utils.ConfigValidator;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.login.LoginManager2;

import java.util.ArrayList;
import java.util.List;

public class TapTapBilling {

    /**
     * The shared client is assigned only by initSdk; it stays unset when initSdk returns early
     * because a config is missing.
     */
    private static TapTapIAP iapClient;

    /**
     * 初始化支付
     * @param activity 上下文
     */
    static void initSdk(Activity activity){
        // Without a login config nothing is initialised and no warning is logged.
        LoginConfig loginConfig = LoginManager2.getInstance().getLoginConfig();
        if (loginConfig == null){
            return;
        }

        LoginConfig.TapTapConfig tapTapConfig = loginConfig.getTapTapConfig();
        // A missing TapTap config always returns after a warning; only when logging is enabled
        // does it also show a dialog to the developer.
        if (LogUtil.isLogEnabled() && tapTapConfig == null){
            LogUtil.logWarning("---TapTapIAP---TapTap is not configured");
            ConfigValidator.showDialog(activity,"dev后台TapTap没有配置，联系产品");
            return;
        }else {
            if (tapTapConfig == null){
                LogUtil.logWarning("---TapTapIAP---TapTap is not configured");
                return;
            }
        }
        // 初始化 TapTap SDK
        TapTapSdk.init(
                activity,
                new TapTapSdkOptions(
                        CipherUtils.decrypt(tapTapConfig.getClientId()),
                        CipherUtils.decrypt(tapTapConfig.getClientToken()),
                        1,
                        "taptap",
                        "",
                        true,
                        false,
                        null,
                        null,
                        LogUtil.isLogEnabled())
        );
        // Each initSdk call builds a new client and replaces any earlier one.
        iapClient = TapTapIAP.newBuilder().build();
    }

    /**
     * 构造BillingFlowParams参数
     * 启动支付
     * 进行支付序列
     * @param activity                   上下文
     * @param productDetails              SKU详情
     * @param developPayload             透传的参数
     * @param purchaseUpdatedListener    支付结果回调
     */
    static void launchBillingFlow(
            Activity activity,
            ProductDetails productDetails,
            String developPayload,
            PurchaseUpdatedListener purchaseUpdatedListener
    ) {
        BillingFlowParams.ProductDetailsParams productDetailsParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build();
        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParams(productDetailsParams)
                        .setObfuscatedAccountId(developPayload)
                        .build();
        iapClient.launchBillingFlow(
                activity,
                billingFlowParams,
                purchaseUpdatedListener
        );
    }

    /**
     * 查询未完成支付的订单
     * @param listener 回调
     */
    public static void queryUnfinishedPurchases(PurchasesResponseListener listener) {
        // The answer arrives asynchronously in the listener; both consume and the login recovery
        // use this query.
        iapClient.queryUnfinishedPurchaseAsync(
                listener
        );
    }

    /**
     * 完成支付行为
     * @param purchase 支付
     * @param listener 回调
     */
    static void finishPurchase(Purchase purchase,FinishPurchaseResponseListener listener) {
        // The order id, order token and purchase token are all copied from the purchase, so it
        // must be one the store itself returned.
        FinishPurchaseParams params =
                FinishPurchaseParams.newBuilder()
                        .setId(purchase.getOrderId())
                        .setOrderToken(purchase.getOrderToken())
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        iapClient.finishPurchaseAsync(params, listener);
    }

    /**
     * 查询SKU所有信息
     * @param productIds 商品id集合
     * @param listener   listener
     */
    static void queryProductDetails(List<String> productIds, ProductDetailsResponseListener listener) {

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (int i = 0;i < productIds.size(); i++){
            String productid = productIds.get(i);
            products.add(
                    QueryProductDetailsParams.Product
                            .newBuilder()
                            .setProductId(productid)
                            .setProductType("inapp")
                            .build()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
        iapClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                listener
        );
    }

}
