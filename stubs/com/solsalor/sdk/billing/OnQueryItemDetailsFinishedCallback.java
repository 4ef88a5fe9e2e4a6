// Stand-in for the Flexion billing SDK (renamed com.solsalor.sdk / com.solsalor.sdk.billing), not rebuilt here: only the members the pay code calls.
package com.solsalor.sdk.billing;

import java.util.Map;

public interface OnQueryItemDetailsFinishedCallback {
    /**
     * items is keyed by item id.
     */
    void onSuccess(ItemType itemType, Map<String, Item> items);

    void onError(BillingError error);
}
