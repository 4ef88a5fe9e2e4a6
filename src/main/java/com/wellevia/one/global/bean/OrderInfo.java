/*
 * Holds one order request as flat mutable fields mixing product, role, server and callback data.
 * Getters and setters copy values in and out with no checks, so keeping the fields consistent is
 * left to the code that uses it.
 */
package com.wellevia.one.global.bean;

/**
 * Order the game asks to pay; parsed from the engine's order JSON.
 */
public class OrderInfo {
    private String orderId;
    private String productId;
    private String productName;
    /**
     * productCount and price are independent ints. Nothing multiplies them or checks that they are
     * positive.
     */
    private int productCount;
    /**
     * price is an int here while ProductInfo stores its price as a String, so moving a price
     * between the two needs an explicit conversion.
     */
    private int price;
    private String roleId;
    private String roleName;
    /**
     * serverId is an int but roleId is a String, so the two identifiers cannot be compared or
     * swapped without converting.
     */
    private int serverId;
    private String serverName;
    private String callbackUrl;
    private String ext;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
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

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
