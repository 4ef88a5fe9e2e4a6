// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap), not rebuilt here: only the members the pay code calls.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in store: a catalogue ({@link #addProduct}) and the owned, unconsumed purchases. The
 * purchase intent opens no pay page, so nothing is paid; only {@link #setPurchasePaid}, called by a
 * test, adds a paid purchase.
 */
public final class IapClient {

    public static final String ACTION_PAY = "com.huawei.hms.iap.action.PAY";
    private static final String EXTRA_CODE = "returnCode";
    private static final String EXTRA_DATA = "inAppPurchaseData";
    private static final String EXTRA_SIG = "inAppDataSignature";

    private final Map<String, ProductInfo> catalogue = new LinkedHashMap<>();
    private final Map<String, String> ownedByToken = new LinkedHashMap<>();

    IapClient() {
    }

    public synchronized void addProduct(ProductInfo productInfo) {
        catalogue.put(productInfo.getProductId(), productInfo);
    }

    /**
     * isEnvReady always succeeds in this stub, whereas the real HMS client fails the task with an
     * IapApiException when the environment is not ready, for example when no HUAWEI ID is signed
     * in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult(OrderStatusCode.ORDER_STATE_SUCCESS));
    }

    public synchronized Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> found = new ArrayList<>();
        if (req.getProductIds() != null) {
            for (String productId : req.getProductIds()) {
                ProductInfo info = catalogue.get(productId);
                if (info != null && info.getPriceType() == req.getPriceType()) {
                    found.add(info);
                }
            }
        }
        return Task.forResult(new ProductInfoResult(found));
    }

    public synchronized Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (!catalogue.containsKey(req.getProductId())) {
            return Task.forException(new IapApiException(OrderStatusCode.ORDER_PRODUCT_NOT_EXIST, "product not exist: " + req.getProductId()));
        }
        Intent intent = new Intent(ACTION_PAY);
        intent.putExtra("productId", req.getProductId());
        intent.putExtra("developerPayload", req.getDeveloperPayload());
        return Task.forResult(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, intent)));
    }

    /**
     * The pay page's answer; an intent without one (the page was left) counts as cancelled.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_CODE)) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null, null);
        }
        return new PurchaseResultInfo(data.getIntExtra(EXTRA_CODE, OrderStatusCode.ORDER_STATE_FAILED),
                data.getStringExtra(EXTRA_DATA), data.getStringExtra(EXTRA_SIG));
    }

    /**
     * The request's price type is ignored here, so every unconsumed purchase comes back, while the
     * real client returns only purchases of the requested priceType.
     */
    public synchronized Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> purchases = new ArrayList<>(ownedByToken.values());
        List<String> signatures = new ArrayList<>();
        for (String purchase : purchases) {
            signatures.add(sign(purchase));
        }
        return Task.forResult(new OwnedPurchasesResult(purchases, signatures));
    }

    public synchronized Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (ownedByToken.remove(req.getPurchaseToken()) == null) {
            return Task.forException(new IapApiException(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "purchase not owned"));
        }
        return Task.forResult(new ConsumeOwnedPurchaseResult(OrderStatusCode.ORDER_STATE_SUCCESS));
    }

    /**
     * For tests only: records a paid purchase of productId and returns the result intent the pay
     * page would send back.
     */
    public synchronized Intent setPurchasePaid(String productId, String developerPayload) {
        String token = UUID.randomUUID().toString();
        String json = InAppPurchaseData.toJson(productId, token, developerPayload, InAppPurchaseData.PURCHASED);
        ownedByToken.put(token, json);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CODE, OrderStatusCode.ORDER_STATE_SUCCESS);
        intent.putExtra(EXTRA_DATA, json);
        intent.putExtra(EXTRA_SIG, sign(json));
        return intent;
    }

    /**
     * The stand-in's signature: the SHA-256 hex digest of the purchase JSON.
     */
    static String sign(String purchaseJson) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseJson.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
