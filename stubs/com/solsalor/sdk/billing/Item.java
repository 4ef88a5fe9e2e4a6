// Stand-in for the Flexion billing SDK (renamed com.solsalor.sdk / com.solsalor.sdk.billing), not rebuilt here: only the members the pay code calls.
package com.solsalor.sdk.billing;

public class Item {

    private final String id;
    private final ItemType type;
    private final String title;
    private final String description;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public Item(String id, ItemType type, String title, String description, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getId() {
        return id;
    }

    public ItemType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The formatted price, e.g. "€0.99".
     */
    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
