// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk), not rebuilt here: only the members the pay code calls.
package com.hihonor.iap.sdk.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
