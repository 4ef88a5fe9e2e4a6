package com.wellevia.global.core.bean;

/**
 * Order created by the server before a store purchase.
 */
public class CreateOrderBean {

    private String sdkOrderId;
    private String gatewayOrderId;
    private int sandbox;

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }

    public int getSandbox() {
        return sandbox;
    }
}
