// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient), not rebuilt here: only the members the pay code calls.
package ru.rustore.sdk.billingclient.model.purchase;

/**
 * Holds only the fields the pay code reads; the RuStore library's Purchase also carries order id,
 * amount, currency, quantity and purchase time, all absent here.
 */
public final class Purchase {

    private final String purchaseId;
    private final String productId;
    private final String invoiceId;
    private final String developerPayload;
    private final String subscriptionToken;
    private final PurchaseState purchaseState;

    public Purchase(String purchaseId, String productId, String invoiceId, String developerPayload, String subscriptionToken,
             PurchaseState purchaseState) {
        this.purchaseId = purchaseId;
        this.productId = productId;
        this.invoiceId = invoiceId;
        this.developerPayload = developerPayload;
        this.subscriptionToken = subscriptionToken;
        this.purchaseState = purchaseState;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getProductId() {
        return productId;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getSubscriptionToken() {
        return subscriptionToken;
    }

    public PurchaseState getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        return "Purchase(purchaseId=" + purchaseId + ", productId=" + productId + ", invoiceId=" + invoiceId
                + ", purchaseState=" + purchaseState + ")";
    }
}
