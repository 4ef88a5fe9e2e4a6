// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap), not rebuilt here: only the members the pay code calls.
package com.huawei.hms.iap.entity;

/**
 * price is the formatted price, microsPrice the price in micro units.
 */
public class ProductInfo {

    private final String productId;
    private final int priceType;
    private final String productName;
    private final String productDesc;
    private final String price;
    private final long microsPrice;
    private final String currency;

    public ProductInfo(String productId, int priceType, String productName, String productDesc, String price, long microsPrice, String currency) {
        this.productId = productId;
        this.priceType = priceType;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
        this.microsPrice = microsPrice;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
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

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getCurrency() {
        return currency;
    }
}
