// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient), not rebuilt here: only the members the pay code calls.
package ru.rustore.sdk.billingclient.model.product;

/**
 * A product of the stand-in store's catalogue. price is in minor units (kopecks), priceLabel the
 * formatted price.
 */
public final class Product {

    private final String productId;
    private final String title;
    private final String description;
    private final Integer price;
    private final String priceLabel;
    private final String currency;

    public Product(String productId, String title, String description, Integer price, String priceLabel, String currency) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceLabel = priceLabel;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Integer getPrice() {
        return price;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public String getCurrency() {
        return currency;
    }
}
