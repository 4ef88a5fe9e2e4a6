// Stand-in for the ONE store IAP SDK (com.gaa.sdk.iap, served only by ONE store's own repository), not rebuilt here: only the members the gateway pay code calls.
package com.gaa.sdk.iap;

/**
 * Holds one purchase request's product id, product type and developer payload; build() throws
 * IllegalArgumentException unless id and type are set, while the payload may stay null.
 */
public final class PurchaseFlowParams {
    private final String productId;
    private final String productType;
    private final String developerPayload;

    private PurchaseFlowParams(Builder builder) {
        this.productId = builder.productId;
        this.productType = builder.productType;
        this.developerPayload = builder.developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public static final class Builder {
        private String productId;
        private String productType;
        private String developerPayload;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public PurchaseFlowParams build() {
            if (productId == null || productType == null) {
                throw new IllegalArgumentException("productId and productType must be set");
            }
            return new PurchaseFlowParams(this);
        }
    }
}
