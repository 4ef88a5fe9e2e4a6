/*
 * Plain mutable bean for the entries a pay channel passes to
 * ISdkSkuDetailsCallback.onQuerySuccess; nothing is checked or required, so any field may be null.
 */
package com.wellevia.gateway.core.bean;

/**
 * A store product as the pay channels report it. price is the channel's raw price value,
 * symbolPrice the formatted price with its currency symbol.
 */
public class Product {

    private String productId;
    /**
     * Held as text like every field here, so this class parses and rounds nothing; the caller gets
     * exactly what the channel set.
     */
    private String price;
    private String symbolPrice;
    private String title;
    private String desc;
    private String currency;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSymbolPrice() {
        return symbolPrice;
    }

    public void setSymbolPrice(String symbolPrice) {
        this.symbolPrice = symbolPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        // For log lines: each value is quoted, so a null field shows as 'null' and an empty one as
        // ''.
        return "Product{productId='" + productId + "', price='" + price + "', symbolPrice='" + symbolPrice
                + "', title='" + title + "', desc='" + desc + "', currency='" + currency + "'}";
    }
}
