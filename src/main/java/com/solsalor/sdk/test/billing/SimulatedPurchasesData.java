/*
 * Stores purchases through AbsData under a named store, grouped by item type and then item id, and
 * finds them by purchase token. Token lookups scan every type and id, so their cost grows with the
 * number of stored purchases. Keying by item id means an item holds at most one purchase per type.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;

import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;

import java.util.HashMap;
import java.util.Map;

class SimulatedPurchasesData extends AbsData<Purchase> implements IData.IPurchasesTestData {
    public SimulatedPurchasesData(Context service) {
        super(service, "flexionSdkTest_purchases", "purchases data");
    }

    @Override
    String getItemId(Purchase item) {
        return item.getItemId();
    }

    @Override
    ItemType getItemType(Purchase item) {
        return item.getItemType();
    }

    @Override
    public synchronized boolean consume(Purchase purchase) {
        // Matches on type and item id only, not on the token. data.get returns null when no
        // purchase of that type is stored, which throws NullPointerException. persist runs only
        // when something was removed.
        if (data.get(purchase.getItemType()).containsKey(purchase.getItemId())) {
            data.get(purchase.getItemType()).remove(purchase.getItemId());
            persist();
            return true;
        }
        return false;
    }

    @Override
    public synchronized Purchase get(String purchaseToken) {
        if (data != null) {
            for (ItemType itemType : data.keySet()) {
                for (String itemId : data.get(itemType).keySet()) {
                    Purchase purchase = data.get(itemType).get(itemId);
                    // Returns the first purchase whose token matches. A null purchaseToken throws
                    // NullPointerException.
                    if (purchaseToken.equals(purchase.getToken()))
                        return purchase;
                }
            }
        }
        return null;
    }

    @Override
    public Purchase remove(String purchaseToken) {
        if (data != null) {
            for (ItemType itemType : data.keySet()) {
                for (String itemId : data.get(itemType).keySet()) {
                    Purchase purchase = data.get(itemType).get(itemId);
                    if (purchaseToken.equals(purchase.getToken())) {
                        // Returning right after the removal avoids continuing the keySet loop over
                        // the changed map. Unlike consume, this removal does not call persist.
                        data.get(itemType).remove(itemId);
                        return purchase;
                    }
                }
            }
        }
        return null;
    }
}
