// Stand-in for the Samsung IAP SDK (com.samsung.android.sdk.iap.lib, an AAR not on Maven), not rebuilt here: only the members the pay code calls.
package com.samsung.android.sdk.iap.lib.helper;

public final class HelperDefine {

    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    public static final int IAP_ERROR_COMMON = -1002;
    public static final int IAP_ERROR_PRODUCT_DOES_NOT_EXIST = -1005;
    public static final int IAP_ERROR_ITEM_NOT_OWNED = -1010;

    public enum OperationMode {
        OPERATION_MODE_TEST_FAILURE, OPERATION_MODE_PRODUCTION, OPERATION_MODE_TEST
    }

    private HelperDefine() {
    }
}
