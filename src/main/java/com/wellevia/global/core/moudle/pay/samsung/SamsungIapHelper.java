/*
 * Holds one Samsung IapHelper for the process and forwards the owned-list, consume, payment,
 * product-detail and mode calls to it. Each forward is skipped when initHelper has not run, and in
 * that case the given listener is never called.
 */
package com.wellevia.global.core.moudle.pay.samsung;

import android.app.Activity;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;

import java.util.List;

public class SamsungIapHelper {

    private static IapHelper helper = null;

    static void initHelper(Activity activity) {
        // The helper is created once from the application context, so later calls with other
        // activities reuse the first instance.
        if (helper == null) {
            helper = IapHelper.getInstance(activity.getApplicationContext());
        }
    }

    static void getOwnedList(OnGetOwnedListListener ownedListener) {
        if (helper != null) {
            // Only owned items of type "item" are listed.
            helper.getOwnedList("item", ownedListener);
        }
    }

    static void consumePurchase(String purchaseId, OnConsumePurchasedItemsListener itemsListener) {
        if (helper != null) {
            helper.consumePurchasedItems(purchaseId, itemsListener);
        }
    }

    static void startPayment(String productId, String passThroughParam, OnPaymentListener paymentListener) {
        if (helper != null) {
            helper.startPayment(productId, passThroughParam, paymentListener);
        }
    }

    static void getProductsDetails(List<String> productsList, OnGetProductsDetailsListener productsDetailsListener) {
        if (helper == null) {
            return;
        }
        String productsId = "";
        if (!productsList.isEmpty()) {
            // Ids are joined with commas, so ["a", "b"] becomes "a,b"; an empty list skips the
            // join.
            productsId = String.join(",", productsList);
        }
        helper.getProductsDetails(productsId, productsDetailsListener);
    }

    static void setTestMode(boolean isTestMode) {
        if (helper != null) {
            // The mode is set on the shared helper, so the mode chosen by the latest pay stays in
            // force for later calls.
            helper.setOperationMode(isTestMode ? HelperDefine.OperationMode.OPERATION_MODE_TEST : HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION);
        }
    }
}
