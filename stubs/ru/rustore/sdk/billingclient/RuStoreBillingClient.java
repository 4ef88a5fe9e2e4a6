// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient), not rebuilt here: only the members the pay code calls.
package ru.rustore.sdk.billingclient;

import android.content.Intent;

import ru.rustore.sdk.billingclient.usecase.ProductsUseCase;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;

public final class RuStoreBillingClient {

    private final String deeplinkScheme;
    private final ProductsUseCase products = new ProductsUseCase();
    private final PurchasesUseCase purchases = new PurchasesUseCase(products);

    RuStoreBillingClient(String deeplinkScheme) {
        this.deeplinkScheme = deeplinkScheme;
    }

    public ProductsUseCase getProducts() {
        return products;
    }

    public PurchasesUseCase getPurchases() {
        return purchases;
    }

    /**
     * The store app returns to the game through the deeplink scheme; the stand-in has no store app,
     * so there is nothing to resume.
     */
    public void onNewIntent(Intent intent) {
    }
}
