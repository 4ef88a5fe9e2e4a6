// Stand-in for the TapTap SDK (com.taptap.sdk:tap-core / com.taptap.android.payment:iap), not rebuilt here: only the members the pay code calls.
package com.taptap.payment.iap.api;

public class FinishPurchaseParams {

    private final String id;
    private final String orderToken;
    private final String purchaseToken;

    private FinishPurchaseParams(String id, String orderToken, String purchaseToken) {
        this.id = id;
        this.orderToken = orderToken;
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private String id;
        private String orderToken;
        private String purchaseToken;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setOrderToken(String orderToken) {
            this.orderToken = orderToken;
            return this;
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public FinishPurchaseParams build() {
            return new FinishPurchaseParams(id, orderToken, purchaseToken);
        }
    }
}
