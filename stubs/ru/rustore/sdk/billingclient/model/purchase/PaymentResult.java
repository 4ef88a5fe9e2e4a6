// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient), not rebuilt here: only the members the pay code calls.
package ru.rustore.sdk.billingclient.model.purchase;

/**
 * Only Success, Cancelled and Failure exist in this stub; the RuStore library's PaymentResult also
 * has an InvalidPaymentState case, which this stub never produces.
 */
public abstract class PaymentResult {

    private PaymentResult() {
    }

    public static final class Success extends PaymentResult {
        private final String orderId;
        private final String purchaseId;
        private final String productId;
        private final String invoiceId;
        private final String subscriptionToken;

        public Success(String orderId, String purchaseId, String productId, String invoiceId, String subscriptionToken) {
            this.orderId = orderId;
            this.purchaseId = purchaseId;
            this.productId = productId;
            this.invoiceId = invoiceId;
            this.subscriptionToken = subscriptionToken;
        }

        public String getOrderId() {
            return orderId;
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

        public String getSubscriptionToken() {
            return subscriptionToken;
        }
    }

    public static final class Cancelled extends PaymentResult {
        private final String purchaseId;

        public Cancelled(String purchaseId) {
            this.purchaseId = purchaseId;
        }

        public String getPurchaseId() {
            return purchaseId;
        }

        @Override
        public String toString() {
            return "Cancelled(purchaseId=" + purchaseId + ")";
        }
    }

    public static final class Failure extends PaymentResult {
        private final String purchaseId;
        private final Integer errorCode;

        public Failure(String purchaseId, Integer errorCode) {
            this.purchaseId = purchaseId;
            this.errorCode = errorCode;
        }

        public String getPurchaseId() {
            return purchaseId;
        }

        public Integer getErrorCode() {
            return errorCode;
        }

        @Override
        public String toString() {
            return "Failure(purchaseId=" + purchaseId + ", errorCode=" + errorCode + ")";
        }
    }
}
