/*
 * Holds simulated item data that is built from a list of parcelable items instead of being loaded
 * from storage, and can turn it back into such a list. The constructor converts each
 * ParcelableItem into a SimulatedItem and files it in a map keyed first by item type and then by
 * item id. toParcelableItems walks that map the other way. persist only raises a volatile flag
 * that callers read through needToPersist, and restore does nothing, so the map filled at
 * construction is the only source of data.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.test.service.billing.ParcelableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SimulatedItemsDataRemote extends SimulatedItemsData {

    private volatile boolean needToPersist;

    public SimulatedItemsDataRemote(List<ParcelableItem> items) {
        super(null);
        // The data map is assigned directly from the given list. A null list leaves it null rather
        // than empty.
        this.data = convertToItems(items);
    }

    /**
     * Groups items by type, then by id, so a later item with the same type and id replaces an
     * earlier one. For example, (A, IN_APP) and (B, IN_APP) give {IN_APP: {A, B}}.
     */
    private static HashMap<ItemType, Map<String, Item>> convertToItems(List<ParcelableItem> items) {
        if (items != null) {
            HashMap<ItemType, Map<String, Item>> ret = new HashMap<>();
            for (ParcelableItem parcelableItem : items) {
                Item item = toItem(parcelableItem);
                if (!ret.containsKey(item.getType())) {
                    ret.put(item.getType(), new HashMap<String, Item>());
                }
                ret.get(item.getType()).put(item.getId(), item);
            }
            return ret;
        }
        return null;
    }

    private static Item toItem(ParcelableItem parcelableItem) {
        String id = parcelableItem.itemId;
        String typeStr = parcelableItem.typeStr;
        // A null type string gives a null type. An unknown name makes Enum.valueOf throw
        // IllegalArgumentException.
        ItemType type = typeStr != null ? ItemType.valueOf(typeStr) : null;
        String currencySign = parcelableItem.price;
        String title = parcelableItem.title;
        String descr = parcelableItem.description;
        Long priceAmountMicros = parcelableItem.priceAmountMicros;
        String priceCurrencyCode = parcelableItem.priceCurrencyCode;
        return new SimulatedItem(id, type, currencySign, title, descr, priceAmountMicros, priceCurrencyCode);
    }

    /**
     * Flattens the map in HashMap iteration order, which is not defined, so the output order can
     * differ from the list the data was built from.
     */
    private static List<ParcelableItem> convertToParcelable(HashMap<ItemType, Map<String, Item>> items) {
        if (items != null) {
            List<ParcelableItem> ret = new ArrayList<>();
            for (ItemType itemType : items.keySet()) {
                for (String itemId : items.get(itemType).keySet()) {
                    ret.add(toParcelableItem(items.get(itemType).get(itemId)));
                }
            }
            return ret;
        }
        return null;
    }

    private static ParcelableItem toParcelableItem(Item item) {
        ParcelableItem ret = new ParcelableItem();
        ret.itemId = item.getId();
        // Needs a non-null type, because toString on a null type throws NullPointerException.
        ret.typeStr = item.getType().toString();
        ret.price = item.getPrice();
        ret.title = item.getTitle();
        ret.description = item.getDescription();
        ret.priceAmountMicros = item.getPriceAmountMicros();
        ret.priceCurrencyCode = item.getPriceCurrencyCode();
        return ret;
    }

    public boolean needToPersist() {
        return needToPersist;
    }

    public List<ParcelableItem> toParcelableItems() {
        return convertToParcelable(data);
    }

    @Override
    void persist() {
        // Only records that a save was asked for. The field is volatile, so a reader on another
        // thread sees the change.
        needToPersist = true;
    }

    @Override
    void restore() {
        // do nothing.
    }
}
