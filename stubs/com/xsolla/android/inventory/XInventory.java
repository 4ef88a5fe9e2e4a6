// Stand-in for the Xsolla Store/Payments/Inventory SDKs (com.xsolla.android:store|payments|inventory), not rebuilt here: only the members the pay code calls.
package com.xsolla.android.inventory;

import com.xsolla.android.inventory.callback.ConsumeItemCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The player's inventory in the stand-in: items arrive only through a paid order
 * (XStore.setOrderPaid).
 */
public final class XInventory {

    private static final Map<String, Long> quantities = new LinkedHashMap<>();
    private static String token;

    private XInventory() {
    }

    public static void init(int projectId, String accessToken) {
        token = accessToken;
    }

    public static synchronized void addItem(String sku, long quantity) {
        quantities.put(sku, quantities.getOrDefault(sku, 0L) + quantity);
    }

    public static synchronized long getQuantity(String sku) {
        return quantities.getOrDefault(sku, 0L);
    }

    public static void consumeItem(String sku, long quantity, String instanceId, ConsumeItemCallback callback) {
        if (token == null) {
            callback.onError(null, "not initialized");
            return;
        }
        synchronized (XInventory.class) {
            long owned = quantities.getOrDefault(sku, 0L);
            if (owned < quantity) {
                callback.onError(null, "not enough items: " + sku);
                return;
            }
            quantities.put(sku, owned - quantity);
        }
        callback.onSuccess();
    }
}
