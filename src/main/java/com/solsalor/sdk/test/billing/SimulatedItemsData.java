/*
 * Stores the test items, under the name "flexionSdkTest_items", using item id and type as each
 * entry's key.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;

/**
 * Simulated items
 */
class SimulatedItemsData extends AbsData<Item> implements IData.IItemsTestData {

    @Override
    String getItemId(Item item) {
        return item.getId();
    }

    @Override
    ItemType getItemType(Item item) {
        return item.getType();
    }

    public SimulatedItemsData(Context context) {
        super(context, "flexionSdkTest_items", "items data");
    }
}
