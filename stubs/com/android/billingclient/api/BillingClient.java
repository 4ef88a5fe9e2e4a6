// Stand-in for Google Play Billing (com.android.billingclient:billing, not served on Maven Central here), not rebuilt here: only the members the gateway pay code calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in Play store, shared by every client of the process: a catalogue of products
 * ({@link #addProduct}) and the owned, unconsumed purchases. No payment is ever made here: a
 * purchase flow for a catalogue product ends with USER_CANCELED on the client's
 * PurchasesUpdatedListener. Only {@link #setPurchasePaid}, called by a test, adds an owned
 * purchase, which the client then finds through queryPurchasesAsync and may consume.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>(); // token -> purchase
    private static KeyPair licenseKey;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Puts a product into the store's catalogue (replacing one with the same id). */
    public static synchronized void addProduct(ProductDetails product) {
        catalogue.put(product.getProductId(), product);
    }

    /**
     * The only way to a paid purchase: the test's own call. Adds an owned, unconsumed purchase of
     * productId for the given obfuscated ids and returns it.
     */
    public static synchronized Purchase setPurchasePaid(String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), "", productId, UUID.randomUUID().toString(),
                Purchase.PurchaseState.PURCHASED, new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId));
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    /** Empties the catalogue and the owned purchases. */
    public static synchronized void clearStore() {
        catalogue.clear();
        owned.clear();
    }

    static synchronized String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key().getPrivate());
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair key() {
        if (licenseKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                licenseKey = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return licenseKey;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public boolean isReady() {
        return ready;
    }

    /** The store runs in this process, so the connection is made at once. */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>());
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product asked : params.getProductList()) {
                ProductDetails details = catalogue.get(asked.getProductId());
                if (details != null && details.getProductType().equals(asked.getProductType())) {
                    found.add(details);
                }
            }
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            responseListener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>());
            return;
        }
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned.values()) {
                ProductDetails details = catalogue.get(purchase.getProducts().get(0));
                String type = details == null ? ProductType.INAPP : details.getProductType();
                if (type.equals(params.getProductType())) {
                    found.add(purchase);
                }
            }
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult answer;
        if (!ready) {
            answer = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        } else {
            synchronized (BillingClient.class) {
                answer = owned.remove(params.getPurchaseToken()) != null
                        ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
            }
        }
        responseListener.onConsumeResponse(answer, params.getPurchaseToken());
    }

    /**
     * Opens no purchase screen. A product not in the catalogue gives ITEM_UNAVAILABLE, one still
     * owned gives ITEM_ALREADY_OWNED; otherwise the flow starts (OK) and the player's answer is
     * USER_CANCELED, since nothing is paid here. The outcome also reaches the
     * PurchasesUpdatedListener, later on the main thread, as it does from Play.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        final BillingResult outcome;
        final BillingResult launch;
        synchronized (BillingClient.class) {
            if (!catalogue.containsKey(productId)) {
                outcome = result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is unavailable for purchase.");
                launch = outcome;
            } else if (isOwned(productId)) {
                outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                launch = outcome;
            } else {
                outcome = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
                launch = result(BillingResponseCode.OK, "");
            }
        }
        if (listener != null) {
            mainHandler.post(() -> listener.onPurchasesUpdated(outcome, null));
        }
        return launch;
    }

    private static boolean isOwned(String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }
}
