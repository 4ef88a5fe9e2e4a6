// Stand-in for the Xsolla Store/Payments/Inventory SDKs (com.xsolla.android:store|payments|inventory), not rebuilt here: only the members the pay code calls.
package com.xsolla.android.inventory.callback;

public interface ConsumeItemCallback {
    void onSuccess();

    void onError(Throwable throwable, String errorMessage);
}
