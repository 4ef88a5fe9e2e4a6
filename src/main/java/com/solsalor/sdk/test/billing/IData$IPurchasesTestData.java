package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;

import java.util.Collection;
import java.util.Map;

/**
 * Interface describing behavior expected for purchases data objects.
 *
 */
public interface IData$IPurchasesTestData {

    /**
     * Adds a purchase data object.
     *
     * @param purchase The purchase data object.
     */
    public void add(Object purchase);

    /**
     * Adds a collection of purchase data objects.
     *
     * @param all The purchase data collection.
     */
    public void addAll(Collection all);

    /**
     * Consumes a purchase.
     *
     * @param purchase The purchase to consume
     * @return True in case of success, false otherwise.
     */
    public boolean consume(Purchase purchase);

    /**
     * Gets a purchase.
     *
     * @param purchaseToken The token of purchase.
     * @return The purchase.
     */
    public Purchase get(String purchaseToken);

    /**
     * Gets a purchase for a specific type & itemId pair.
     *
     * @param type   The item type.
     * @param itemId The item id.
     * @return The purchase.
     **/
    public Object get(ItemType type, String itemId);

    /**
     * Gets all purchases for a specific type.
     *
     * @param type The type.
     * @return A mapping of itemIds to purchase objects.
     */
    public Map getAll(ItemType type);

    /**
     * Removes a purchase.
     *
     * @param purchaseToken The token of the purchase to remove.
     * @return The removed purchase.
     */
    public Purchase remove(String purchaseToken);
}
