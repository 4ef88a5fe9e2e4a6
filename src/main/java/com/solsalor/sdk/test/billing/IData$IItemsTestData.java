package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

import java.util.Collection;
import java.util.Map;

/**
 * Interface describing behavior expected for items data objects.
 *
 */
public interface IData$IItemsTestData {

    /**
     * Adds an items data object.
     *
     * @param items The items data object.
     */
    public void add(Object items);

    /**
     * Adds a collection of items data objects.
     *
     * @param all The items data collection.
     */
    public void addAll(Collection all);

    /**
     * Gets an item data object for a specific type and itemId.
     *
     * @param type   The type of the item.
     * @param itemId The id of the item.
     * @return The item data object for the specific id.
     */
    public Object get(ItemType type, String itemId);

    /**
     * Gets all items for a specific type.
     *
     * @param type The type
     * @return A mapping of itemIds to item objects.
     */
    public Map getAll(ItemType type);

}
