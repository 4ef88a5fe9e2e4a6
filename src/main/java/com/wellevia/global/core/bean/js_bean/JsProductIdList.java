package com.wellevia.global.core.bean.js_bean;

import java.util.ArrayList;

/**
 * Product ids the event page asks prices for.
 */
public class JsProductIdList {

    private ArrayList<String> products;

    public ArrayList<String> getProducts() {
        return products;
    }
}
