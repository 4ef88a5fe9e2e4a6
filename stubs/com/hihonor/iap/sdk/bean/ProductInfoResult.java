// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk), not rebuilt here: only the members the pay code calls.
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class ProductInfoResult {

    private final List<ProductInfo> productInfos;

    public ProductInfoResult(List<ProductInfo> productInfos) {
        this.productInfos = productInfos;
    }

    public List<ProductInfo> getProductInfos() {
        return productInfos;
    }
}
