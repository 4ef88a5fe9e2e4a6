// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk), not rebuilt here: only the members the pay code calls.
package com.hihonor.iap.sdk;

import android.content.Intent;

import com.google.gson.Gson;
import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.tasks.Task;
import com.hihonor.iap.sdk.utils.IapUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in store. Its catalogue starts empty ({@link #addProduct}). An order intent opens no
 * pay page and nothing is ever paid; only {@link #setPurchasePaid}, called by a test, adds a paid,
 * unconsumed purchase.
 */
public final class IapClient {

    /** Error code of a request the stand-in store can't serve. */
    public static final int ERROR_PRODUCT_NOT_EXIST = 1001;
    public static final int ERROR_PURCHASE_NOT_EXIST = 1002;
    public static final String ACTION_PAY = "com.hihonor.iap.action.PAY";

    private final Map<String, ProductInfo> catalogue = new LinkedHashMap<>();
    private final Map<String, String> ownedByToken = new LinkedHashMap<>();
    private final Gson gson = new Gson();

    IapClient() {
    }

    public void addProduct(ProductInfo productInfo) {
        catalogue.put(productInfo.getProductId(), productInfo);
    }

    public Task<IsEnvReadyResult> checkEnvReady() {
        return Task.success(new IsEnvReadyResult(0));
    }

    public Task<ProductInfoResult> getProductInfo(ProductInfoReq req) {
        List<ProductInfo> found = new ArrayList<>();
        if (req.getProductIds() != null) {
            for (String productId : req.getProductIds()) {
                ProductInfo info = catalogue.get(productId);
                if (info != null) {
                    found.add(info);
                }
            }
        }
        return Task.success(new ProductInfoResult(found));
    }

    public Task<ProductOrderIntentResult> createProductOrderIntent(ProductOrderIntentReq req) {
        if (!catalogue.containsKey(req.getProductId())) {
            return Task.failure(new ApiException(ERROR_PRODUCT_NOT_EXIST, "product not exist: " + req.getProductId()));
        }
        Intent intent = new Intent(ACTION_PAY);
        intent.putExtra("productId", req.getProductId());
        intent.putExtra("developerPayload", req.getDeveloperPayload());
        return Task.success(new ProductOrderIntentResult(intent));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> purchases = new ArrayList<>(ownedByToken.values());
        List<String> signatures = new ArrayList<>();
        for (String purchase : purchases) {
            signatures.add(IapUtil.sign(purchase));
        }
        return Task.success(new OwnedPurchasesResult(purchases, signatures));
    }

    public Task<ConsumeResult> consumeProduct(ConsumeReq req) {
        if (ownedByToken.remove(req.getPurchaseToken()) == null) {
            return Task.failure(new ApiException(ERROR_PURCHASE_NOT_EXIST, "purchase not exist"));
        }
        return Task.success(new ConsumeResult(0));
    }

    /**
     * For tests only: records a paid purchase of productId and returns the result intent the pay
     * page would send back (see {@link IapUtil#parsePurchaseResultInfoFromIntent}).
     */
    public Intent setPurchasePaid(String productId, String developerPayload) {
        String token = UUID.randomUUID().toString();
        String json = gson.toJson(new PurchaseProductInfo(productId, token, developerPayload, 0));
        ownedByToken.put(token, json);
        return IapUtil.buildResultIntent(json);
    }
}
