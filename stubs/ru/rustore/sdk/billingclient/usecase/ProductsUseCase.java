// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient), not rebuilt here: only the members the pay code calls.
package ru.rustore.sdk.billingclient.usecase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.core.tasks.Task;

/**
 * The stand-in store's catalogue, shared by every client. It starts empty; products are added with
 * {@link #addProduct}.
 */
public final class ProductsUseCase {

    private static final Map<String, Product> catalogue = new LinkedHashMap<>();

    public static synchronized void addProduct(Product product) {
        catalogue.put(product.getProductId(), product);
    }

    Product findProduct(String productId) {
        return catalogue.get(productId);
    }

    /**
     * Answers the requested ids that are in the catalogue; unknown ids are left out.
     */
    public Task<List<Product>> getProducts(List<String> productIds) {
        List<Product> found = new ArrayList<>();
        for (String productId : productIds) {
            Product product = catalogue.get(productId);
            if (product != null) {
                found.add(product);
            }
        }
        return Task.success(found);
    }
}
