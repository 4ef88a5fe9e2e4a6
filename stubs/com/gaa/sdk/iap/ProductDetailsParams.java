// Stand-in for the ONE store IAP SDK (com.gaa.sdk.iap, served only by ONE store's own repository), not rebuilt here: only the members the gateway pay code calls.
package com.gaa.sdk.iap;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetailsParams {
    private final List<String> productIdList;
    private final String productType;

    private ProductDetailsParams(List<String> productIdList, String productType) {
        this.productIdList = productIdList;
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getProductIdList() {
        return productIdList;
    }

    public String getProductType() {
        return productType;
    }

    public static final class Builder {
        private List<String> productIdList;
        private String productType;

        public Builder setProductIdList(List<String> productIdList) {
            this.productIdList = new ArrayList<>(productIdList);
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public ProductDetailsParams build() {
            if (productIdList == null || productIdList.isEmpty()) {
                throw new IllegalArgumentException("productIdList cannot be empty");
            }
            return new ProductDetailsParams(productIdList, productType);
        }
    }
}
