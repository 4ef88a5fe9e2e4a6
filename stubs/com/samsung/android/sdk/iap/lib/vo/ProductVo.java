// Stand-in for the Samsung IAP SDK (com.samsung.android.sdk.iap.lib, an AAR not on Maven), not rebuilt here: only the members the pay code calls.
package com.samsung.android.sdk.iap.lib.vo;

/**
 * A store item set from its fields here, unlike the Samsung IAP SDK, whose ProductVo is parsed
 * from the store's JSON reply.
 */
public class ProductVo {

    private final String itemId;
    private final String itemName;
    private final String itemDesc;
    private final Double itemPrice;
    private final String itemPriceString;
    private final String currencyCode;
    private final boolean consumable;

    public ProductVo(String itemId, String itemName, String itemDesc, Double itemPrice, String itemPriceString,
                     String currencyCode, boolean consumable) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemDesc = itemDesc;
        this.itemPrice = itemPrice;
        this.itemPriceString = itemPriceString;
        this.currencyCode = currencyCode;
        this.consumable = consumable;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public String getItemPriceString() {
        return itemPriceString;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public boolean getIsConsumable() {
        return consumable;
    }
}
