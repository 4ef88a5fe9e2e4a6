// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap), not rebuilt here: only the members the pay code calls.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {

    private final List<ProductInfo> productInfoList;

    public ProductInfoResult(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
