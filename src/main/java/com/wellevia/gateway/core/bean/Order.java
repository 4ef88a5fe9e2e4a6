package com.wellevia.gateway.core.bean;

/**
 * The gateway order a Google Play payment runs for: the server's order id, the product and the
 * user who buys it.
 */
public class Order {
    private final String orderId;
    private final String productId;
    private final String userId;

    public Order(String orderId, String productId, String userId) {
        this.orderId = orderId;
        this.productId = productId;
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getUserId() {
        return userId;
    }
}
