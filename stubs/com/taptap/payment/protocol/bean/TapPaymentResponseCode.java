// Stand-in for the TapTap SDK (com.taptap.sdk:tap-core / com.taptap.android.payment:iap), not rebuilt here: only the members the pay code calls.
package com.taptap.payment.protocol.bean;

public enum TapPaymentResponseCode {
    OK(0), USER_CANCELED(1), ITEM_UNAVAILABLE(4), ERROR(6), NOT_LOGIN(100), ITEM_NOT_OWNED(8);

    private final int value;

    TapPaymentResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
