// Stand-in for the Samsung IAP SDK (com.samsung.android.sdk.iap.lib, an AAR not on Maven), not rebuilt here: only the members the pay code calls.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in store: a catalogue ({@link #addProduct}) and the owned, unconsumed items. A payment
 * is never made here: startPayment answers IAP_PAYMENT_IS_CANCELED for a known item. Only
 * {@link #setPurchasePaid}, called by a test, adds an owned item.
 */
public final class IapHelper {

    private static IapHelper instance;

    private final Map<String, ProductVo> catalogue = new LinkedHashMap<>();
    private final Map<String, OwnedProductVo> owned = new LinkedHashMap<>();

    private IapHelper() {
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    /** No payment is made here in any mode, so the mode is not kept. */
    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    public void addProduct(ProductVo product) {
        catalogue.put(product.getItemId(), product);
    }

    /**
     * itemIds is a comma separated list; an empty string asks for the whole catalogue.
     */
    public void getProductsDetails(String itemIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> found = new ArrayList<>();
        if (itemIds == null || itemIds.isEmpty()) {
            found.addAll(catalogue.values());
        } else {
            for (String itemId : itemIds.split(",")) {
                ProductVo product = catalogue.get(itemId.trim());
                if (product != null) {
                    found.add(product);
                }
            }
        }
        listener.onGetProducts(new ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), found);
    }

    public void startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        if (!catalogue.containsKey(itemId)) {
            listener.onPayment(new ErrorVo(HelperDefine.IAP_ERROR_PRODUCT_DOES_NOT_EXIST, "item does not exist: " + itemId), null);
            return;
        }
        listener.onPayment(new ErrorVo(HelperDefine.IAP_PAYMENT_IS_CANCELED, "payment canceled"), null);
    }

    /**
     * productType "item" (consumable), "subscription" or "all".
     */
    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        ArrayList<OwnedProductVo> result = new ArrayList<>();
        for (OwnedProductVo item : owned.values()) {
            if ("all".equals(productType) || item.getIsConsumable() == "item".equals(productType)) {
                result.add(item);
            }
        }
        listener.onGetOwnedProducts(new ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), result);
    }

    /**
     * purchaseIds is a comma separated list. Unknown ids fail the whole call.
     */
    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (String purchaseId : purchaseIds.split(",")) {
            if (!owned.containsKey(purchaseId.trim())) {
                listener.onConsumePurchasedItems(new ErrorVo(HelperDefine.IAP_ERROR_ITEM_NOT_OWNED, "item not owned: " + purchaseId), consumed);
                return;
            }
        }
        for (String purchaseId : purchaseIds.split(",")) {
            owned.remove(purchaseId.trim());
            consumed.add(new ConsumeVo(purchaseId.trim(), 0));
        }
        listener.onConsumePurchasedItems(new ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), consumed);
    }

    /**
     * For tests only: records a paid, unconsumed purchase of itemId and returns its purchase id.
     */
    public String setPurchasePaid(String itemId, String passThroughParam) {
        ProductVo product = catalogue.get(itemId);
        String purchaseId = UUID.randomUUID().toString();
        owned.put(purchaseId, new OwnedProductVo(itemId, purchaseId, passThroughParam, product == null || product.getIsConsumable()));
        return purchaseId;
    }
}
