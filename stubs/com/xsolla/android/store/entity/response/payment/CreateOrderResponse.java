// Stand-in for the Xsolla Store/Payments/Inventory SDKs (com.xsolla.android:store|payments|inventory), not rebuilt here: only the members the pay code calls.
package com.xsolla.android.store.entity.response.payment;

public class CreateOrderResponse {

    private final int orderId;
    private final String token;

    public CreateOrderResponse(int orderId, String token) {
        this.orderId = orderId;
        this.token = token;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * The payment token that opens the pay UI for this order.
     */
    public String getToken() {
        return token;
    }
}
