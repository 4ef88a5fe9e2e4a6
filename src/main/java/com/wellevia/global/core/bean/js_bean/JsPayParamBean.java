/*
 * Read-only carrier of a purchase request: product, order, role and service ids, the page to show
 * after paying, and extra data. All are strings with getters only.
 */
package com.wellevia.global.core.bean.js_bean;

/**
 * A purchase the event page asks for.
 */
public class JsPayParamBean {

    private String productId;
    private String orderId;
    private String roleId;
    private String serviceId;
    private String paySuccessUrl;
    private String extraInfo;

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getPaySuccessUrl() {
        return paySuccessUrl;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
