// Stand-in for the ONE store IAP SDK (com.gaa.sdk.iap, served only by ONE store's own repository), not rebuilt here: only the members the gateway pay code calls.
package com.gaa.sdk.iap;

/**
 * A product of the stand-in store's catalogue ({@link PurchaseClient#addProduct}). The price is
 * the store's text form, e.g. "1200" for KRW.
 */
public final class ProductDetail {
    private final String productId;
    private final String type;
    private final String title;
    private final String price;
    private final String priceCurrencyCode;

    public ProductDetail(String productId, String type, String title, String price, String priceCurrencyCode) {
        this.productId = productId;
        this.type = type;
        this.title = title;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
