/*
 * Wraps the ONE store in-app purchase client as one shared instance, which every OneStorePayHelper
 * flow uses. Each store operation is built as a Runnable that runs at once when connected, or
 * after connect succeeds; a connect failure goes to that operation's own callback. connect builds
 * the PurchaseClient once, with this object as the purchase-update listener. Results of
 * launchPurchaseFlow therefore arrive in onPurchasesUpdated and go to the callback stored by the
 * latest launch. consumeReceipt is the step that goes to the game server instead of the store.
 */
package com.wellevia.gateway.core.onestore;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesListener;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.wellevia.gateway.core.GateWayConfig;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.network.OrderRequests;
import com.wellevia.gateway.core.network.ResultCallback;
import com.wellevia.gateway.core.pay.BillingCallback;
import com.wellevia.gateway.core.pay.PayApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OneStoreBilling implements PayApi, PurchasesUpdatedListener {

    /**
     * Created on the first connect and reused for all later connections and calls.
     */
    private PurchaseClient billingClient;
    /**
     * Replaced on every connect call; the listener is what sets or clears the connected flag.
     */
    private PurchaseClientStateListener stateListener;
    /**
     * Set by launchPurchaseFlow and read by onPurchasesUpdated; a second launch before the first
     * result arrives replaces it, so only the latest caller hears back.
     */
    private BillingCallback<List<PurchaseData>> purchasesCallback;
    /**
     * Set to true only when the setup response code is 0, and to false on setup failure or service
     * disconnection. Every operation reads it to decide whether to connect first.
     */
    private final AtomicBoolean connected = new AtomicBoolean(false);

    public static OneStoreBilling getInstance() {
        return OneStoreBillingHolder.instance;
    }

    /**
     * Holder-class idiom: the JVM creates the instance once, when getInstance is first called.
     */
    private static class OneStoreBillingHolder {
        private static final OneStoreBilling instance = new OneStoreBilling();
    }

    private OneStoreBilling(){}

    public void queryPurchases(Context context, BillingCallback<List<PurchaseData>> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Only purchases of type "inapp" are queried, and the list, which may be null, is
                // handed to the callback unchanged.
                billingClient.queryPurchasesAsync("inapp", new PurchasesListener() {
                    @Override
                    public void onPurchasesResponse(@NonNull IapResult iapResult, @Nullable List<PurchaseData> list) {
                        if (iapResult.isSuccess()) {
                            callback.onSuccess(list);
                        } else {
                            callback.onFailure(iapResult.getResponseCode(), "OneStore queryPurchases error");
                        }
                    }
                });
            }
        };
        // Every store operation in this class uses this same connect-if-needed branch.
        if (isConnected()){
            runnable.run();
        }else {
            connect(context, new BillingCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    runnable.run();
                }

                @Override
                public void onFailure(int responseCode, @NonNull String debugMessage) {
                    callback.onFailure(responseCode, debugMessage);
                }
            });
        }
    }

    public void queryProductDetails(Context context, List<String> skuList, BillingCallback<List<Product>> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ProductDetailsParams productDetailsParams = ProductDetailsParams.newBuilder()
                        .setProductIdList(skuList)
                        .setProductType("inapp")
                        .build();
                billingClient.queryProductDetailsAsync(productDetailsParams, new ProductDetailsListener() {
                    @Override
                    public void onProductDetailsResponse(IapResult iapResult, @Nullable List<ProductDetail> list) {
                        if (iapResult.isSuccess()) {
                            List<Product> results = new ArrayList<>();
                            // A null or empty detail list still counts as success, with an empty
                            // product list.
                            if (list == null || list.isEmpty()) {
                                callback.onSuccess(results);
                                return;
                            }
                            for (ProductDetail productDetail : list) {
                                Product product = new Product();
                                product.setProductId(productDetail.getProductId());
                                // ONE store gives the price in currency units ("1200"); a product
                                // carries micros, as on every channel.
                                product.setPrice(new BigDecimal(productDetail.getPrice()).movePointRight(6).toBigInteger().toString());
                                // The currency code and price are joined with no separator, for
                                // example "KRW" and "1200" give "KRW1200".
                                product.setSymbolPrice(productDetail.getPriceCurrencyCode() + productDetail.getPrice());
                                product.setTitle(productDetail.getTitle());
                                product.setDesc(productDetail.getTitle());
                                product.setCurrency(productDetail.getPriceCurrencyCode());
                                results.add(product);
                            }
                            callback.onSuccess(results);
                        } else {
                            callback.onFailure(iapResult.getResponseCode(), "OneStore queryProduct error");
                        }
                    }
                });
            }
        };
        if (isConnected()){
            runnable.run();
        }else {
            connect(context, new BillingCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    runnable.run();
                }

                @Override
                public void onFailure(int responseCode, @NonNull String debugMessage) {
                    callback.onFailure(responseCode, debugMessage);
                }
            });
        }
    }

    public void consumePurchase(Context context, PurchaseData data, BillingCallback<PurchaseData> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseData(data).build();
                // On success the callback gets the PurchaseData returned by the store, which may
                // be null, rather than the one passed in.
                billingClient.consumeAsync(consumeParams, new ConsumeListener() {
                    @Override
                    public void onConsumeResponse(IapResult iapResult, @Nullable PurchaseData PurchaseData) {
                        if (iapResult.isSuccess()) {
                            callback.onSuccess(PurchaseData);
                        } else {
                            callback.onFailure(iapResult.getResponseCode(), "OneStore queryPurchases error");
                        }
                    }
                });
            }
        };

        if (isConnected()){
            runnable.run();
        }else {
            connect(context, new BillingCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    runnable.run();
                }

                @Override
                public void onFailure(int responseCode, @NonNull String debugMessage) {
                    callback.onFailure(responseCode, debugMessage);
                }
            });
        }
    }

    @Override
    public boolean isConnected() {
        return connected.get();
    }


    @Override
    public void connect(Context context, BillingCallback<Void> callback) {
        stateListener = new PurchaseClientStateListener() {
            @Override
            public void onServiceDisconnected() {
                connected.set(false);
            }

            @Override
            public void onSetupFinished(@NonNull IapResult result) {
                // 0 is the only setup code treated as success; any other code is passed to the
                // callback as the failure code.
                if (result.getResponseCode() == 0) {
                    callback.onSuccess(null);
                    connected.set(true);
                } else {
                    callback.onFailure(result.getResponseCode(), "OneStore connect fail:");
                    connected.set(false);
                }
            }
        };
        // The client is built only once, with this object as its purchase-update listener and the
        // public key from GateWayConfig; later connects only restart the connection.
        if (billingClient == null){
            billingClient = PurchaseClient.newBuilder(context)
                    .setListener(this)
                    .setBase64PublicKey(GateWayConfig.getInstance().getOneStorePublicKey())
                    .build();
        }
        billingClient.startConnection(stateListener);
    }

    public void launchPurchaseFlow(Context context, Product product, String developerPayload, BillingCallback<List<PurchaseData>> callback) {
        // Stored before connecting, so that this flow's result, delivered to onPurchasesUpdated,
        // reaches this callback; a connect failure goes to the callback directly instead.
        this.purchasesCallback = callback;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder()
                        .setProductId(product.getProductId())
                        .setProductType("inapp")
                        .setDeveloperPayload(developerPayload)
                        .build();
                // The context must be an Activity, because the purchase screen is launched from
                // it; any other Context fails this cast.
                billingClient.launchPurchaseFlow((Activity) context, purchaseFlowParams);
            }
        };
        if (isConnected()) {
            runnable.run();
        } else {
            connect(context, new BillingCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    runnable.run();
                }

                @Override
                public void onFailure(int responseCode, @NonNull String debugMessage) {
                    callback.onFailure(responseCode, debugMessage);
                }
            });
        }
    }

    public void consumeReceipt(final Context context, PurchaseData data, final BillingCallback<Void> callback) {
        // Does not use the store connection: the receipt goes to the game server, and any server
        // error becomes code 40001 with the server's message.
        OrderRequests.submitReceipt(context, data, false, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure(40001, error);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull IapResult result, @Nullable List<PurchaseData> purchases) {
        // Both outcomes go to the callback from the latest launchPurchaseFlow; results of
        // different purchase flows cannot be told apart here.
        if (result.isSuccess()) {
            purchasesCallback.onSuccess(purchases);
        } else {
            purchasesCallback.onFailure(result.getResponseCode(), "onPurchasesUpdated error");
        }
    }
}
