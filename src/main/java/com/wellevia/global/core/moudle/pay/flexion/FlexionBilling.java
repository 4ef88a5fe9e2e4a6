/*
 * Wraps Flexion SDK billing calls (consume, purchase, purchase query, item-detail query) as static
 * helpers that each hand a task to ThreadPoolUtil and return at once. Each task creates a billing
 * service from the given activity and passes the caller's callback straight through, so outcomes
 * arrive only through that callback. No state is kept between calls.
 */
package com.wellevia.global.core.moudle.pay.flexion;

import android.app.Activity;

import com.solsalor.sdk.Flexion;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.wellevia.global.base.utils.ThreadPoolUtil;

import java.util.List;

public class FlexionBilling {

    public static void consumePurchase2(final Activity activity,
                                       final String purchaseToken,
                                       final OnConsumeFinishedCallback onConsumeFinishedCallback) {
        // Work runs on the shared pool, so the caller can't rely on the consume having started
        // when this method returns.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // A fresh billing service is created inside each task instead of being reused
                // across calls.
                Flexion.createBillingService(activity).consumePurchase(purchaseToken, onConsumeFinishedCallback);
            }
        });
    }

    public static void launchPurchaseFlow2(final Activity activity,
                                           final String sku,
                                           final String developerPayload,
                                           final OnPurchaseFinishedCallback onPurchaseFinishedCallback) {

        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The activity both creates the service and hosts the purchase flow; the payload
                // is passed through unchanged.
                Flexion.createBillingService(activity).launchPurchaseFlow(
                        activity, sku, ItemType.IN_APP, developerPayload, onPurchaseFinishedCallback);
            }
        });
    }

    public static void queryPurchases(final Activity activity,
                               final List<String> identifiers,
                               final OnQueryGetPurchasesFinishedCallback onQueryGetPurchasesFinishedCallback) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The identifiers list is read only when the task runs, so changes the caller
                // makes before then are seen.
                Flexion.createBillingService(activity).getPurchases(ItemType.IN_APP, identifiers,
                        onQueryGetPurchasesFinishedCallback);
            }
        });

    }
    public static void queryItemDetails(final Activity activity,
                                        final List<String> identifiers,
                                        final OnQueryItemDetailsFinishedCallback onQueryItemDetailsFinishedCallback){
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Like the purchase query, only in-app item details are requested.
                Flexion.createBillingService(activity).getItemDetails(ItemType.IN_APP,
                        identifiers, onQueryItemDetailsFinishedCallback);            }
        });

    }
}
