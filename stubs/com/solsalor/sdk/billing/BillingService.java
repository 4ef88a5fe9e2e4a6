// Stand-in for the Flexion billing SDK (renamed com.solsalor.sdk / com.solsalor.sdk.billing), not rebuilt here: only the members the pay code calls.
package com.solsalor.sdk.billing;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in store, shared by every service: a catalogue ({@link #addItem}) and the owned,
 * unconsumed purchases. No purchase is paid here: a purchase flow ends as canceled by the user.
 * Only {@link #setPurchasePaid}, called by a test, adds a paid purchase.
 */
public class BillingService {

    private static final Map<String, Item> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> ownedByToken = new LinkedHashMap<>();

    public static synchronized void addItem(Item item) {
        catalogue.put(item.getId(), item);
    }

    /**
     * For tests only: records a paid purchase of itemId and returns it.
     */
    public static synchronized Purchase setPurchasePaid(String itemId, String developerPayload) {
        String token = UUID.randomUUID().toString();
        Purchase unsigned = new Purchase(token, itemId, ItemType.IN_APP, developerPayload, PurchaseState.PURCHASED, null);
        Purchase purchase = new Purchase(token, itemId, ItemType.IN_APP, developerPayload, PurchaseState.PURCHASED, sign(unsigned.toJson()));
        ownedByToken.put(token, purchase);
        return purchase;
    }

    public void getItemDetails(ItemType itemType, List<String> itemIds, OnQueryItemDetailsFinishedCallback callback) {
        Map<String, Item> found = new LinkedHashMap<>();
        synchronized (BillingService.class) {
            for (String itemId : itemIds) {
                Item item = catalogue.get(itemId);
                if (item != null && item.getType() == itemType) {
                    found.put(itemId, item);
                }
            }
        }
        callback.onSuccess(itemType, found);
    }

    public void getPurchases(ItemType itemType, List<String> itemIds, OnQueryGetPurchasesFinishedCallback callback) {
        Map<String, Purchase> found = new LinkedHashMap<>();
        synchronized (BillingService.class) {
            for (Purchase purchase : ownedByToken.values()) {
                if (purchase.getItemType() == itemType && itemIds.contains(purchase.getItemId())) {
                    found.put(purchase.getItemId(), purchase);
                }
            }
        }
        callback.onSuccess(itemType, found);
    }

    public void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String developerPayload,
                                   OnPurchaseFinishedCallback callback) {
        Item item;
        synchronized (BillingService.class) {
            item = catalogue.get(itemId);
        }
        if (item == null || item.getType() != itemType) {
            callback.onError(new BillingError(BillingError.ResponseType.ITEM_UNAVAILABLE, "item not found: " + itemId));
            return;
        }
        callback.onUserCanceled();
    }

    public void consumePurchase(String purchaseToken, OnConsumeFinishedCallback callback) {
        Purchase removed;
        synchronized (BillingService.class) {
            removed = ownedByToken.remove(purchaseToken);
        }
        if (removed == null) {
            callback.onError(new BillingError(BillingError.ResponseType.ITEM_NOT_OWNED, "purchase not owned"));
            return;
        }
        callback.onSuccess();
    }

    /**
     * The stand-in's signature: the SHA-256 hex digest of the purchase JSON.
     */
    static String sign(String purchaseJson) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseJson.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
