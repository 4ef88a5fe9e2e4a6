// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient), not rebuilt here: only the members the pay code calls.
package ru.rustore.sdk.billingclient.usecase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult;
import ru.rustore.sdk.core.tasks.Task;

/**
 * The stand-in store's purchases, shared by every client. Nothing is ever paid here: a purchase flow
 * creates an invoice and answers Cancelled. Only {@link #setPurchasePaid}, called by a test, adds a
 * PAID purchase.
 */
public final class PurchasesUseCase {

    private final ProductsUseCase products;
    private static final Map<String, Purchase> purchases = new LinkedHashMap<>();

    public PurchasesUseCase(ProductsUseCase products) {
        this.products = products;
    }

    public Task<FeatureAvailabilityResult> checkPurchasesAvailability() {
        return Task.success(new FeatureAvailabilityResult.Available());
    }

    public Task<PaymentResult> purchaseProduct(String productId, String developerPayload) {
        if (products.findProduct(productId) == null) {
            return Task.failure(new IllegalArgumentException("unknown product: " + productId));
        }
        String purchaseId = UUID.randomUUID().toString();
        purchases.put(purchaseId, new Purchase(purchaseId, productId, UUID.randomUUID().toString(), developerPayload,
                null, PurchaseState.INVOICE_CREATED));
        return Task.success(new PaymentResult.Cancelled(purchaseId));
    }

    /**
     * Purchases that are not yet consumed or deleted.
     */
    public Task<List<Purchase>> getPurchases() {
        return Task.success(new ArrayList<>(purchases.values()));
    }

    public Task<Object> confirmPurchase(String purchaseId) {
        Purchase purchase = purchases.get(purchaseId);
        if (purchase == null || purchase.getPurchaseState() != PurchaseState.PAID) {
            return Task.failure(new IllegalStateException("purchase is not paid: " + purchaseId));
        }
        purchases.remove(purchaseId);
        return Task.success(purchaseId);
    }

    public Task<Object> deletePurchase(String purchaseId) {
        Purchase purchase = purchases.get(purchaseId);
        if (purchase == null || purchase.getPurchaseState() == PurchaseState.PAID) {
            return Task.failure(new IllegalStateException("purchase can't be deleted: " + purchaseId));
        }
        purchases.remove(purchaseId);
        return Task.success(purchaseId);
    }

    /**
     * For tests only: adds a paid, unconfirmed purchase of productId carrying developerPayload and
     * returns it.
     */
    public static synchronized Purchase setPurchasePaid(String productId, String developerPayload) {
        String purchaseId = UUID.randomUUID().toString();
        Purchase purchase = new Purchase(purchaseId, productId, UUID.randomUUID().toString(), developerPayload, null,
                PurchaseState.PAID);
        purchases.put(purchaseId, purchase);
        return purchase;
    }
}
