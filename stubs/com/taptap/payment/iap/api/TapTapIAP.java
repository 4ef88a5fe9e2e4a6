// Stand-in for the TapTap SDK (com.taptap.sdk:tap-core / com.taptap.android.payment:iap), not rebuilt here: only the members the pay code calls.
package com.taptap.payment.iap.api;

import android.app.Activity;

import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in store, shared by every client: a catalogue ({@link #addProduct}) and the unfinished
 * purchases. No payment is made: a billing flow answers USER_CANCELED. Only
 * {@link #setPurchasePaid}, called by a test, adds a paid, unfinished purchase.
 */
public final class TapTapIAP {

    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> unfinished = new LinkedHashMap<>();

    private TapTapIAP() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static void addProduct(ProductDetails productDetails) {
        catalogue.put(productDetails.getProductId(), productDetails);
    }

    /**
     * For tests only: records a paid, unfinished purchase and returns it.
     */
    public static Purchase setPurchasePaid(String productId, String obfuscatedAccountId) {
        String orderId = UUID.randomUUID().toString();
        Purchase purchase = new Purchase(orderId, UUID.randomUUID().toString(), UUID.randomUUID().toString(), productId, obfuscatedAccountId);
        unfinished.put(orderId, purchase);
        return purchase;
    }

    /**
     * Product details come only from the static catalogue filled by addProduct, and the listener
     * is called before this method returns. The real SDK fetches details from TapTap's service and
     * answers later.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        List<String> unavailable = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            ProductDetails details = catalogue.get(product.getProductId());
            if (details != null) {
                found.add(details);
            } else {
                unavailable.add(product.getProductId());
            }
        }
        listener.onProductDetailsResponse(new TapPaymentResult(TapPaymentResponseCode.OK, ""), found, unavailable);
    }

    public void launchBillingFlow(Activity activity, BillingFlowParams params, PurchaseUpdatedListener listener) {
        ProductDetails details = params.getProductDetailsParams() == null ? null : params.getProductDetailsParams().getProductDetails();
        if (details == null || !catalogue.containsKey(details.getProductId())) {
            listener.onPurchaseUpdated(new TapPaymentResult(TapPaymentResponseCode.ITEM_UNAVAILABLE, "item unavailable"), null);
            return;
        }
        // Unlike the real SDK, no payment screen opens, so this flow never hands the listener a
        // purchase. Paid purchases exist here only through setPurchasePaid.
        listener.onPurchaseUpdated(new TapPaymentResult(TapPaymentResponseCode.USER_CANCELED, "payment canceled"), null);
    }

    public void queryUnfinishedPurchaseAsync(PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new TapPaymentResult(TapPaymentResponseCode.OK, ""), new ArrayList<>(unfinished.values()));
    }

    public void finishPurchaseAsync(FinishPurchaseParams params, FinishPurchaseResponseListener listener) {
        Purchase purchase = unfinished.get(params.getId());
        if (purchase == null || !purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
            listener.onFinishPurchaseResponse(new TapPaymentResult(TapPaymentResponseCode.ITEM_NOT_OWNED, "purchase not found"), null);
            return;
        }
        unfinished.remove(params.getId());
        listener.onFinishPurchaseResponse(new TapPaymentResult(TapPaymentResponseCode.OK, ""), purchase);
    }

    public static class Builder {
        public TapTapIAP build() {
            return new TapTapIAP();
        }
    }
}
