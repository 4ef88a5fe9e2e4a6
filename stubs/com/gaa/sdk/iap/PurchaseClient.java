// Stand-in for the ONE store IAP SDK (com.gaa.sdk.iap, served only by ONE store's own repository), not rebuilt here: only the members the gateway pay code calls.
package com.gaa.sdk.iap;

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
 * The stand-in ONE store, shared by every client of the process: a catalogue of products
 * ({@link #addProduct}) and the owned, unconsumed purchases. No payment is ever made here: a
 * purchase flow for a catalogue product ends with RESULT_USER_CANCELED on the client's
 * PurchasesUpdatedListener. Only {@link #setPurchasePaid}, called by a test, adds an owned
 * purchase.
 */
public class PurchaseClient {

    public @interface ResponseCode {
        int RESULT_OK = 0;
        int RESULT_USER_CANCELED = 1;
        int RESULT_SERVICE_UNAVAILABLE = 2;
        int RESULT_BILLING_UNAVAILABLE = 3;
        int RESULT_ITEM_UNAVAILABLE = 4;
        int RESULT_DEVELOPER_ERROR = 5;
        int RESULT_ERROR = 6;
        int RESULT_ITEM_ALREADY_OWNED = 7;
        int RESULT_ITEM_NOT_OWNED = 8;
        int ERROR_SERVICE_DISCONNECTED = 1001;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String AUTO = "auto";
    }

    private static final Map<String, ProductDetail> catalogue = new LinkedHashMap<>();
    private static final Map<String, PurchaseData> owned = new LinkedHashMap<>(); // token -> purchase
    private static KeyPair licenseKey;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Puts a product into the store's catalogue (replacing one with the same id). */
    public static synchronized void addProduct(ProductDetail product) {
        catalogue.put(product.getProductId(), product);
    }

    /**
     * The only way to a paid purchase: the test's own call. Adds an owned, unconsumed purchase of
     * productId carrying developerPayload and returns it.
     */
    public static synchronized PurchaseData setPurchasePaid(String productId, String developerPayload) {
        PurchaseData purchase = new PurchaseData("ONESTORE" + UUID.randomUUID(), "", productId,
                UUID.randomUUID().toString(), developerPayload, 0);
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
            Signature signature = Signature.getInstance("SHA512withRSA");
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

    private static IapResult result(int code, String message) {
        return new IapResult(code, message);
    }

    /** The store runs in this process, so the connection is made at once. */
    public void startConnection(PurchaseClientStateListener stateListener) {
        ready = true;
        stateListener.onSetupFinished(result(ResponseCode.RESULT_OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener responseListener) {
        if (!ready) {
            responseListener.onProductDetailsResponse(result(ResponseCode.ERROR_SERVICE_DISCONNECTED, "not connected"), null);
            return;
        }
        List<ProductDetail> found = new ArrayList<>();
        synchronized (PurchaseClient.class) {
            for (String id : params.getProductIdList()) {
                ProductDetail detail = catalogue.get(id);
                if (detail != null && (params.getProductType() == null || params.getProductType().equals(detail.getType()))) {
                    found.add(detail);
                }
            }
        }
        responseListener.onProductDetailsResponse(result(ResponseCode.RESULT_OK, ""), found);
    }

    public void queryPurchasesAsync(String productType, PurchasesListener responseListener) {
        if (!ready) {
            responseListener.onPurchasesResponse(result(ResponseCode.ERROR_SERVICE_DISCONNECTED, "not connected"), null);
            return;
        }
        List<PurchaseData> found = new ArrayList<>();
        synchronized (PurchaseClient.class) {
            for (PurchaseData purchase : owned.values()) {
                ProductDetail detail = catalogue.get(purchase.getProductId());
                String type = detail == null ? ProductType.INAPP : detail.getType();
                if (type.equals(productType)) {
                    found.add(purchase);
                }
            }
        }
        responseListener.onPurchasesResponse(result(ResponseCode.RESULT_OK, ""), found);
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener responseListener) {
        if (!ready) {
            responseListener.onConsumeResponse(result(ResponseCode.ERROR_SERVICE_DISCONNECTED, "not connected"), null);
            return;
        }
        PurchaseData removed;
        synchronized (PurchaseClient.class) {
            removed = owned.remove(params.getPurchaseData().getPurchaseToken());
        }
        if (removed == null) {
            responseListener.onConsumeResponse(result(ResponseCode.RESULT_ITEM_NOT_OWNED, "item not owned"), null);
        } else {
            responseListener.onConsumeResponse(result(ResponseCode.RESULT_OK, ""), removed);
        }
    }

    /**
     * Opens no purchase screen. A product not in the catalogue gives RESULT_ITEM_UNAVAILABLE, one
     * still owned RESULT_ITEM_ALREADY_OWNED; otherwise the player's answer is
     * RESULT_USER_CANCELED, since nothing is paid here. The outcome reaches the
     * PurchasesUpdatedListener later on the main thread.
     */
    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        if (!ready) {
            return result(ResponseCode.ERROR_SERVICE_DISCONNECTED, "not connected");
        }
        final IapResult outcome;
        final IapResult launch;
        synchronized (PurchaseClient.class) {
            if (!catalogue.containsKey(params.getProductId())) {
                outcome = result(ResponseCode.RESULT_ITEM_UNAVAILABLE, "item unavailable");
                launch = outcome;
            } else if (isOwned(params.getProductId())) {
                outcome = result(ResponseCode.RESULT_ITEM_ALREADY_OWNED, "item already owned");
                launch = outcome;
            } else {
                outcome = result(ResponseCode.RESULT_USER_CANCELED, "user canceled");
                launch = result(ResponseCode.RESULT_OK, "");
            }
        }
        if (listener != null) {
            mainHandler.post(() -> listener.onPurchasesUpdated(outcome, null));
        }
        return launch;
    }

    private static boolean isOwned(String productId) {
        for (PurchaseData purchase : owned.values()) {
            if (purchase.getProductId().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** The app's license key; the stand-in store signs with its own key, so it is not kept. */
        public Builder setBase64PublicKey(String base64PublicKey) {
            return this;
        }

        public PurchaseClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new PurchaseClient(listener);
        }
    }
}
