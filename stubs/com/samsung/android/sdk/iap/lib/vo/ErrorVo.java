// Stand-in for the Samsung IAP SDK (com.samsung.android.sdk.iap.lib, an AAR not on Maven), not rebuilt here: only the members the pay code calls.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {

    private final int errorCode;
    private final String errorString;

    public ErrorVo(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }
}
