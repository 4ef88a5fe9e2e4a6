// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap), not rebuilt here: only the members the pay code calls.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {

    private final int returnCode;

    public IsEnvReadyResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
