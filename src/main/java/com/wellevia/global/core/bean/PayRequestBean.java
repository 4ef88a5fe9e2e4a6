package com.wellevia.global.core.bean;

/**
 * One store purchase as the pay handlers receive it: who pays, which product, the gateway order
 * and the game role; sandbox is 1 for a test purchase.
 */
public class PayRequestBean {

    private final String uid;
    private final String productId;
    private final String gatewayOrderId;
    private final String gameRoleId;
    private final String gameServerId;
    private final int sandbox;

    public PayRequestBean(String uid, String productId, String gatewayOrderId, String gameRoleId,
                          String gameServerId, int sandbox) {
        this.uid = uid;
        this.productId = productId;
        this.gatewayOrderId = gatewayOrderId;
        this.gameRoleId = gameRoleId;
        this.gameServerId = gameServerId;
        this.sandbox = sandbox;
    }

    public String getUid() {
        return uid;
    }

    public String getProductId() {
        return productId;
    }

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public boolean isSandBox() {
        return sandbox == 1;
    }
}
