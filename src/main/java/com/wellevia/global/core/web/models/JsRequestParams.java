package com.wellevia.global.core.web.models;

/**
 * updateWebViewProperty: web view properties the page asks to change.
 */
public class JsRequestParams extends BaseInfo {

    public JsRequestParams(String json) {
        super(json);
    }
}
