/*
 * Product record with setters only. Id, price, currency, symbol price, title and description are
 * all strings, and the class never reads them back.
 */
package com.wellevia.global.core.bean.js_bean;

/**
 * A store product as the event page's script sees it.
 */
public class JsProduct {

    private String productId;
    /**
     * Held as text, so no numeric rounding or parsing happens to the price here.
     */
    private String price;
    private String currency;
    private String symbolPrice;
    private String title;
    private String desc;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSymbolPrice(String symbolPrice) {
        this.symbolPrice = symbolPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
