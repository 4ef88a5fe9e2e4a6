/*
 * Describes one store product with String fields only, stored and returned exactly as set.
 */
package com.wellevia.one.global.bean;

/**
 * Store product as shown to the game; price is in currency units (e.g. "0.99" for $0.99).
 */
public class ProductInfo {
    private String productId;
    private String title;
    /**
     * desc is stored as given and is null until set, like every field here.
     */
    private String desc;
    /**
     * price, symbolPrice and currency are three separate Strings, and none is derived from
     * another. Updating price leaves symbolPrice and currency unchanged, so they can drift apart.
     */
    private String price;
    private String symbolPrice;
    private String currency;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
