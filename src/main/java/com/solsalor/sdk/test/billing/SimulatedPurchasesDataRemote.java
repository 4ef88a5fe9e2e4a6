/*
 * Holds simulated purchase data that is built from a list of parcelable purchases and can be
 * turned back into such a list. Each ParcelablePurchase becomes a SimulatedPurchase, which
 * recomputes its JSON and signature with the given SignatureService. These purchases are filed by
 * item type and then item id, and toParcelablePurchases flattens them again. persist only raises a
 * volatile flag read through needToPersist, and restore does nothing. The signer sits in a static
 * field, so toPurchase uses the service from the most recent constructor call for every instance.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;
import com.solsalor.sdk.test.service.billing.ParcelablePurchase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SimulatedPurchasesDataRemote extends SimulatedPurchasesData {

    /**
     * Static and shared, so constructing another instance replaces the signer for all of them.
     */
    private static SignatureService signatureService;

    private volatile boolean needToPersist;

    public SimulatedPurchasesDataRemote(List<ParcelablePurchase> purchases, SignatureService signatureService) {
        super(null);
        // the signer must be set before the purchases are converted, as toPurchase uses it
        SimulatedPurchasesDataRemote.signatureService = signatureService;
        // A later purchase with the same type and item id replaces an earlier one. A null list
        // leaves data null.
        this.data = convertToPurchases(purchases);
    }

    /**
     * Flattens in HashMap iteration order, which is not defined.
     */
    private static List<ParcelablePurchase> convertToParcelable(HashMap<ItemType, Map<String, Purchase>> purchases) {
        if (purchases != null) {
            List<ParcelablePurchase> ret = new ArrayList<>();
            for (ItemType itemType : purchases.keySet()) {
                for (String itemId : purchases.get(itemType).keySet()) {
                    ret.add(toParcelablePurchase(purchases.get(itemType).get(itemId)));
                }
            }
            return ret;
        }
        return null;
    }

    private static HashMap<ItemType, Map<String, Purchase>> convertToPurchases(List<ParcelablePurchase> purchases) {
        if (purchases != null) {
            HashMap<ItemType, Map<String, Purchase>> ret = new HashMap<>();
            for (ParcelablePurchase purchase : purchases) {
                Purchase ourPurchase = toPurchase(purchase);
                if (!ret.containsKey(ourPurchase.getItemType())) {
                    ret.put(ourPurchase.getItemType(), new HashMap<String, Purchase>());
                }
                ret.get(ourPurchase.getItemType()).put(ourPurchase.getItemId(), ourPurchase);
            }
            return ret;
        }
        return null;
    }

    /**
     * Only the fields are copied. JSON and signature are dropped and rebuilt by the
     * SimulatedPurchase constructor when toPurchase converts back.
     */
    private static ParcelablePurchase toParcelablePurchase(Purchase purchase) {
        ParcelablePurchase ret = new ParcelablePurchase();
        ret.typeStr = purchase.getItemType().toString();
        ret.itemId = purchase.getItemId();
        ret.orderId = purchase.getOrderId();
        ret.purchaseTime = purchase.getPurchaseTime();
        // A null type or state makes toString throw NullPointerException.
        ret.stateStr = purchase.getState().toString();
        ret.devPayload = purchase.getDeveloperPayload();
        ret.token = purchase.getToken();
        return ret;
    }

    private static Purchase toPurchase(ParcelablePurchase purchase) {
        String typeStr = purchase.typeStr;
        // A null string gives a null enum. An unknown name makes valueOf throw
        // IllegalArgumentException.
        ItemType itemType = typeStr != null ? ItemType.valueOf(typeStr) : null;
        String orderId = purchase.orderId;
        String itemId = purchase.itemId;
        Date purchaseTime = purchase.purchaseTime;
        String stateStr = purchase.stateStr;
        PurchaseState purchaseState = stateStr != null ? PurchaseState.valueOf(stateStr) : null;
        String devPayload = purchase.devPayload;
        String token = purchase.token;
        // The full constructor re-signs and validates. A null state or time throws
        // NullPointerException while the JSON is built, and a null token or future time throws
        // IllegalArgumentException.
        return new SimulatedPurchase(itemType, orderId, itemId, purchaseTime, purchaseState,
                devPayload, token, signatureService);
    }


    public boolean needToPersist() {
        return needToPersist;
    }

    public List<ParcelablePurchase> toParcelablePurchases() {
        return convertToParcelable(data);
    }

    @Override
    void persist() {
        // Only records that a save was asked for. The field is volatile, so another thread reading
        // it sees the change.
        needToPersist = true;
    }

    @Override
    void restore() {
        // do nothing.
    }
}
