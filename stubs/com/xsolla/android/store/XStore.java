// Stand-in for the Xsolla Store/Payments/Inventory SDKs (com.xsolla.android:store|payments|inventory), not rebuilt here: only the members the pay code calls.
package com.xsolla.android.store;

import android.content.Intent;

import com.xsolla.android.inventory.XInventory;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.callbacks.GetVirtualCurrencyCallback;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;
import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in store: a catalogue ({@link #addVirtualCurrency}) and the orders made. No order is
 * ever paid here; only {@link #setOrderPaid}, called by a test, pays one and puts its item into
 * the inventory.
 */
public final class XStore {

    private static final List<VirtualCurrencyResponse.Item> catalogue = new ArrayList<>();
    private static final Map<Integer, String> orders = new LinkedHashMap<>();
    /** The payment token of each unpaid order: the pay UI is opened with it. */
    private static final Map<String, Integer> paymentTokens = new LinkedHashMap<>();
    private static String token;
    private static int nextOrderId = 1;

    private XStore() {
    }

    public static void init(int projectId, String accessToken) {
        token = accessToken;
    }

    public static void addVirtualCurrency(VirtualCurrencyResponse.Item item) {
        catalogue.add(item);
    }

    public static void getVirtualCurrency(GetVirtualCurrencyCallback callback) {
        getVirtualCurrency(callback, 50, 0);
    }

    public static void getVirtualCurrency(GetVirtualCurrencyCallback callback, int limit, int offset) {
        if (token == null) {
            callback.onError(null, "not initialized");
            return;
        }
        int from = Math.min(offset, catalogue.size());
        int to = Math.min(from + limit, catalogue.size());
        callback.onSuccess(new VirtualCurrencyResponse(new ArrayList<>(catalogue.subList(from, to))));
    }

    public static void createOrderByItemSku(CreateOrderCallback callback, String sku, PaymentOptions options) {
        if (token == null) {
            callback.onError(null, "not initialized");
            return;
        }
        for (VirtualCurrencyResponse.Item item : catalogue) {
            if (item.getSku().equals(sku)) {
                int orderId;
                String paymentToken = UUID.randomUUID().toString();
                synchronized (XStore.class) {
                    orderId = nextOrderId++;
                    orders.put(orderId, sku);
                    paymentTokens.put(paymentToken, orderId);
                }
                callback.onSuccess(new CreateOrderResponse(orderId, paymentToken));
                return;
            }
        }
        callback.onError(null, "item not found: " + sku);
    }

    /**
     * For tests only: pays the order whose payment token the pay UI was opened with, adds one unit
     * of its item to the inventory and returns the result intent the pay UI would send back. Null
     * for an unknown or paid order.
     */
    public static synchronized Intent setOrderPaid(String paymentToken) {
        Integer orderId = paymentTokens.remove(paymentToken);
        String sku = orderId == null ? null : orders.remove(orderId);
        if (sku == null) {
            return null;
        }
        XInventory.addItem(sku, 1);
        return new XPayments.Result(XPayments.Status.COMPLETED, Integer.toString(orderId)).toResultIntent();
    }
}
