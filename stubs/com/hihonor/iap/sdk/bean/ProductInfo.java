// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk), not rebuilt here: only the members the pay code calls.
package com.hihonor.iap.sdk.bean;

/**
 * A catalogue product. price is the formatted price, originalMicroPrice the price in micro units.
 */
public class ProductInfo {

    private final String productId;
    private final String productName;
    private final String productDesc;
    private final String price;
    private final long originalMicroPrice;
    private final String currency;

    public ProductInfo(String productId, String productName, String productDesc, String price, long originalMicroPrice, String currency) {
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
        this.originalMicroPrice = originalMicroPrice;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getPrice() {
        return price;
    }

    public long getOriginalMicroPrice() {
        return originalMicroPrice;
    }

    public String getCurrency() {
        return currency;
    }
}
