/*
 * Holds a purchase order's product, role, server and extra fields set by the caller; only order
 * id, product name and price can be read back.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * Stand-in for the OneSDK core's purchase order (the maker's OneSDK core, absent).
 */
public class OneSDKPurchaseInfo {
    private String orderId;
    private String productId;
    private String productName;
    private int productCount;
    private String roleId;
    private String roleName;
    private int gameServerId;
    private String gameServerName;
    private int productPrice;
    private String ext;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setGameServerId(int gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
