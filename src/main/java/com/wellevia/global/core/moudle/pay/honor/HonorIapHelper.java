/*
 * Wraps the Honor IAP client calls used by HonorPayImpl as static asynchronous requests. Each
 * method gets the client for the given activity, fills a request and attaches the caller's success
 * and failure listeners to the returned task, so results arrive only through those listeners and
 * nothing is returned. Product lookup, order creation and the owned-purchase query all ask for
 * product type 0, so they work on one kind of product.
 */
package com.wellevia.global.core.moudle.pay.honor;

import android.app.Activity;

import com.hihonor.iap.sdk.Iap;
import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.tasks.OnFailureListener;
import com.hihonor.iap.sdk.tasks.OnSuccessListener;

import java.util.List;

public class HonorIapHelper {


    /**
     * Identifies the purchase to consume by its purchase token alone; HonorPayImpl calls this only
     * after the server has accepted the receipt.
     */
    static void consumeProduct(Activity activity, String purchaseToken,

                               OnSuccessListener<ConsumeResult> onSuccessListener, OnFailureListener onFailureListener){
        IapClient mClient = Iap.getIapClient(activity);
        ConsumeReq req=new ConsumeReq();

        req.setPurchaseToken(purchaseToken);
        // 异步任务监听
        mClient.consumeProduct(req).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    /**
     * Creates an order for a single product and carries developerPayload through to the purchase;
     * the success result holds the Intent that the caller must launch to show the payment screen.
     */
    static void createProductOrderIntent(final Activity activity, String productId,
                                         String developerPayload, boolean isSandBox,OnSuccessListener<ProductOrderIntentResult> onSuccessListener,
                                         OnFailureListener onFailture){
        // 1、创建商品购买订单任务
        IapClient mIapClient = Iap.getIapClient(activity);
        // 2、设置商品购买订单信息：商品ID、商品类型
        ProductOrderIntentReq req = new ProductOrderIntentReq();
        req.setProductId(productId);
        // 设置研发传入的透传参数
        req.setDeveloperPayload(developerPayload);
        // 商品类型：0 为消耗型商品
        req.setProductType(0);
        // 沙盒测试
        if(isSandBox) {
            req.setNeedSandboxTest(1);
        }

        // Request for payment
        // 3、异步任务监听
        mIapClient.createProductOrderIntent(req).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailture);

    }

    /**
     * Runs before owned purchases are queried; HonorPayImpl reports a failure here to the consume
     * callback.
     */
    public static void checkEnvReady2(final Activity activity , OnSuccessListener<IsEnvReadyResult> onSuccessListener, OnFailureListener onFailure) {

            // 1、创建检测运行环境任务
            // 2、异步任务监听
            Iap.getIapClient(activity).checkEnvReady().addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailure);

    }

    public static void getProductInfo(final Activity activity, List<String> productIds,OnSuccessListener<ProductInfoResult> onSuccessListener, OnFailureListener onFailture) {
        // 1、创建商品信息查询任务
        IapClient mClient = Iap.getIapClient(activity);
        // 2、设置商品查询信息（商品ID列表和商品类型）
        ProductInfoReq infoReq = new ProductInfoReq();

        // HonorPayImpl compares the ids that come back with this requested list to find the ones
        // that are missing.
        infoReq.setProductIds(productIds);
        // 商品类型：0 为消耗型商品
        infoReq.setProductType(0);

        // 3、异步任务监听
        mClient.getProductInfo(infoReq).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailture);

    }

    /**
     * 查询已购买的消耗型商品
     */
    static void obtainOwnedPurchases(final Activity activity, OnSuccessListener<OwnedPurchasesResult> onSuccessListener, OnFailureListener onFailture) {
        // 1、创建未完成购买任务
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // The result carries a purchase-data list and a signature list, which HonorPayImpl pairs
        // by index to choose a receipt.
        IapClient mClient = Iap.getIapClient(activity);
        // 2、设置OwnedPurchasesReq参数（产品类型）
        ownedPurchasesReq.setProductType(0);

        // 3、异步任务监听
        mClient.obtainOwnedPurchases(ownedPurchasesReq).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailture);

    }

}
