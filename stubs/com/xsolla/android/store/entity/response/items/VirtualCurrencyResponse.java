// Stand-in for the Xsolla Store/Payments/Inventory SDKs (com.xsolla.android:store|payments|inventory), not rebuilt here: only the members the pay code calls.
package com.xsolla.android.store.entity.response.items;

import java.math.BigDecimal;
import java.util.List;

/**
 * Holds the list of catalogue items it is given, each with an SKU, name, description and price;
 * the list is stored as passed, without a copy.
 */
public class VirtualCurrencyResponse {

    private final List<Item> items;

    public VirtualCurrencyResponse(List<Item> items) {
        this.items = items;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private final String sku;
        private final String name;
        private final String description;
        private final Price price;

        public Item(String sku, String name, String description, Price price) {
            this.sku = sku;
            this.name = name;
            this.description = description;
            this.price = price;
        }

        public String getSku() {
            return sku;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Price getPrice() {
            return price;
        }

        @Override
        public String toString() {
            return "Item(sku=" + sku + ")";
        }
    }

    /**
     * amount in major units; currencyId the ISO code, currency the price as shown to the player.
     */
    public static class Price {
        private final BigDecimal amount;
        private final String currencyId;
        private final String currency;

        public Price(BigDecimal amount, String currencyId, String currency) {
            this.amount = amount;
            this.currencyId = currencyId;
            this.currency = currency;
        }

        public BigDecimal getAmountDecimal() {
            return amount;
        }

        public String getCurrencyId() {
            return currencyId;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
