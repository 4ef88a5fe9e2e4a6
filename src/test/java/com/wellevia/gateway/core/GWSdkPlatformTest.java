/*
 * Robolectric tests of GWSdkPlatform's Play purchases run against an SdkServer and BillingClient's
 * in-memory store, which here sells only gem_60. setUp starts the server, restocks the store and
 * initialises the platform with app id 10001 and the server as its domain. Each test makes a call,
 * waits until its callback appends to events, then checks that list. The tests cover a pay that
 * ends cancelled, a product query, a pay for an unsold product, and consuming a paid purchase once
 * the server has received its receipt.
 */
package com.wellevia.gateway.core;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonParser;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.stub.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GWSdkPlatformTest {

    private SdkServer server;
    private Activity activity;
    /**
     * Callbacks append one string each; awaitEvent waits until this list is non-empty, so tests
     * clear it between calls.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // The port every SDK test uses: the gateway client keeps the first domain it was given.
        server = new SdkServer(18080).start();
        // Cleared first so that products and purchases from one test do not carry into the next.
        BillingClient.clearStore();
        BillingClient.addProduct(new ProductDetails("gem_60", BillingClient.ProductType.INAPP, "60 Gems", "A pile of gems",
                new ProductDetails.OneTimePurchaseOfferDetails(990000L, "USD", "$0.99")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitParam param = new InitParam.Builder()
                .setAppId(10001)
                .setDeviceId("device-1")
                .setDomain(server.url())
                .setDfgaParam(new InitParam.DfgaParam("ad-1", "af-1", 1, "android", 1,
                        server.url() + "log", new String[]{server.url() + "logx"}))
                .build();
        GWSdkPlatform.getInstance().init(activity, param);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void awaitEvent() throws InterruptedException {
        waitFor(() -> !events.isEmpty());
    }

    @Test
    public void payReachesThePurchaseFlowAndEndsCancelledAndQueryReturnsTheProduct() throws InterruptedException {
        GWSdkPlatform.getInstance().doSdkPay(activity, "gem_60", "uid-1", "GW-1", payCallback());
        awaitEvent();
        // With nothing paid, the purchase flow ends in onPayCancel and in nothing else.
        assertEquals(Arrays.asList("cancelled"), events);

        final List<Product> found = new ArrayList<>();
        events.clear();
        // gem_999 is not in the store; the query still succeeds and returns only gem_60.
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, Arrays.asList("gem_60", "gem_999"), true,
                new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
                    @Override
                    public void onQuerySuccess(List<Product> productList) {
                        found.addAll(productList);
                        events.add("found");
                    }

                    @Override
                    public void onQueryFailure(int errorCode) {
                        events.add("query failed " + errorCode);
                    }
                });
        awaitEvent();
        assertEquals(Arrays.asList("found"), events);
        assertEquals(1, found.size());
        assertEquals("gem_60", found.get(0).getProductId());
        // getPrice returns the raw micros as a string, while getSymbolPrice returns the formatted
        // price.
        assertEquals("990000", found.get(0).getPrice());
        assertEquals("$0.99", found.get(0).getSymbolPrice());
        assertEquals("USD", found.get(0).getCurrency());
    }

    @Test
    public void aPaidPurchaseIsVerifiedByTheServerUnderItsDecryptedUserThenConsumed() throws InterruptedException {
        // The account id as the purchase flow sets it: the user id encrypted under the app id's digest.
        String accountId = CipherUtils.encrypt("uid-1", CipherUtils.digest("10001"));
        // Records a paid gem_60 purchase under that account id, so consumeBeforePay finds it.
        Purchase purchase = BillingClient.setPurchasePaid("gem_60", accountId, accountId);

        GWSdkPlatform.getInstance().consumeBeforePay(activity, "uid-1", "gem_60", consumeCallback());
        awaitEvent();
        assertEquals(Arrays.asList("consumed"), events);

        Map<String, String> submitted = null;
        // Keeps the last submitReceipt request the server logged; its receipt must be the purchase
        // JSON and its appUserId the decrypted user.
        for (Map<String, String> request : server.requests()) {
            if ("/googlepay/submitReceipt".equals(request.get("_path"))) {
                submitted = request;
            }
        }
        assertEquals(purchase.getOriginalJson(), submitted.get("receipt"));
        assertEquals("uid-1", JsonParser.parseString(submitted.get("submitParams")).getAsJsonObject().get("appUserId").getAsString());

        // Consumed: nothing is left for the next check.
        events.clear();
        // A second check for the same user and product finds nothing to consume and gets
        // onNoConsume.
        GWSdkPlatform.getInstance().consumeBeforePay(activity, "uid-1", "gem_60", consumeCallback());
        awaitEvent();
        assertEquals(Arrays.asList("none"), events);
    }

    @Test
    public void payForAProductTheStoreDoesNotSellFailsWith40003() throws InterruptedException {
        // gem_999 is not in the store, so pay reports failure code 40003 and no other event.
        GWSdkPlatform.getInstance().doSdkPay(activity, "gem_999", "uid-1", "GW-2", payCallback());
        awaitEvent();
        assertEquals(Arrays.asList("failed 40003"), events);
    }

    /**
     * Each pay outcome becomes one string: "paid" with the order id, "failed" with the code, or
     * "cancelled".
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback() {
        return new IGWSdkAPICallback.ISdkPayCallback() {
            @Override
            public void onPaySuccess(String orderId, PurchaseInfo purchaseInfo) {
                events.add("paid " + orderId);
            }

            @Override
            public void onPayFailure(int errorCode) {
                events.add("failed " + errorCode);
            }

            @Override
            public void onPayCancel() {
                events.add("cancelled");
            }
        };
    }

    /**
     * Each consume outcome becomes one string: "consumed", "consume failed" with the code, or
     * "none".
     */
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback() {
        return new IGWSdkAPICallback.ISdkConsumeCallback() {
            @Override
            public void onConsumeSuccess() {
                events.add("consumed");
            }

            @Override
            public void onConsumeFailure(int errorCode) {
                events.add("consume failed " + errorCode);
            }

            @Override
            public void onNoConsume() {
                events.add("none");
            }
        };
    }
}
