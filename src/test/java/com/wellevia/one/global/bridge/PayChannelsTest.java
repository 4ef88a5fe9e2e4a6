package com.wellevia.one.global.bridge;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.billingclient.api.BillingClient;
import com.evrivel.ue.ShadowNativeHostActivity;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.PurchaseClient;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.solsalor.sdk.billing.BillingService;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.taptap.payment.iap.api.TapTapIAP;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.stub.server.SdkServer;
import com.xsolla.android.store.XStore;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.billingclient.usecase.ProductsUseCase;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;

/**
 * A purchase on each pay channel, the game built for it (its config's gateway_pay_type and
 * platform_type), from the engine's OneGlobalBridge.pay to OneGlobalJNI. Stores with a pay page
 * (Huawei, Honor, Xsolla) are answered through the game activity's result; the others open none and
 * end cancelled, so their paid purchase is one the test's setPurchasePaid left unconsumed, which
 * the next pay of the product verifies and consumes.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class PayChannelsTest {
    private static final String GEM = "gem_60";

    /** One channel: config values, what its store sells, and how a paid purchase comes about. */
    static final class Channel {
        final String payType;
        final String platformType;
        final String price;
        final Runnable sell;
        /** For a store with a pay page: the page's paid answer to its request. */
        final Function<Intent, Intent> paidPage;
        /** For a store with none: (uid, product) -> a paid purchase of the uid's, left unconsumed. */
        final BiFunction<String, String, Object> paidEarlier;

        Channel(String payType, String platformType, String price, Runnable sell, Function<Intent, Intent> paidPage,
                BiFunction<String, String, Object> paidEarlier) {
            this.payType = payType;
            this.platformType = platformType;
            this.price = price;
            this.sell = sell;
            this.paidPage = paidPage;
            this.paidEarlier = paidEarlier;
        }
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> channels() {
        return Arrays.asList(
                new Object[]{"google", new Channel("0", "0", "0.99", PayChannelsTest::sellOnGooglePlay, null, (uid, product) -> {
                            // The account id as the gateway's purchase flow sets it.
                            String account = CipherUtils.encrypt(uid, CipherUtils.digest("10001"));
                            return BillingClient.setPurchasePaid(product, account, account);
                        })},
                new Object[]{"onestore", new Channel("0", "1", "5900",
                        () -> PurchaseClient.addProduct(new ProductDetail(GEM, "inapp", "60 Gems", "5900", "KRW")),
                        null, (uid, product) -> PurchaseClient.setPurchasePaid(product, ""))},
                new Object[]{"huawei", new Channel("3", "0", "0.99", () -> com.huawei.hms.iap.Iap.getIapClient(null).addProduct(
                        new com.huawei.hms.iap.entity.ProductInfo(GEM, 0, "60 Gems", "Gems", "$0.99", 990000L, "USD")),
                        page -> com.huawei.hms.iap.Iap.getIapClient(null).setPurchasePaid(GEM, page.getStringExtra("developerPayload")),
                        null)},
                new Object[]{"flexion", new Channel("4", "0", "0.99",
                        () -> BillingService.addItem(new Item(GEM, ItemType.IN_APP, "60 Gems", "Gems", "$0.99", 990000L, "USD")),
                        null, (uid, product) -> BillingService.setPurchasePaid(product, ""))},
                new Object[]{"honor", new Channel("6", "0", "0.99", () -> {
                    // An Honor phone: its account service app is installed.
                    PackageInfo honorId = new PackageInfo();
                    honorId.packageName = "com.hihonor.id";
                    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(honorId);
                    com.hihonor.iap.sdk.Iap.getIapClient(null).addProduct(
                            new com.hihonor.iap.sdk.bean.ProductInfo(GEM, "60 Gems", "Gems", "$0.99", 990000L, "USD"));
                },
                        page -> com.hihonor.iap.sdk.Iap.getIapClient(null).setPurchasePaid(GEM, page.getStringExtra("developerPayload")),
                        null)},
                new Object[]{"xsolla", new Channel("7", "0", "0.99", () -> XStore.addVirtualCurrency(new VirtualCurrencyResponse.Item(GEM,
                        "60 Gems", "Gems", new VirtualCurrencyResponse.Price(new BigDecimal("0.99"), "USD", "$0.99"))),
                        page -> XStore.setOrderPaid(page.getStringExtra("token")), null)},
                // 2.01 is just under 2010000 micros as a double.
                new Object[]{"samsung", new Channel("8", "0", "2.01", () -> IapHelper.getInstance(RuntimeEnvironment.getApplication())
                        .addProduct(new ProductVo(GEM, "60 Gems", "Gems", 2.01, "$2.01", "USD", true)),
                        null, (uid, product) -> IapHelper.getInstance(RuntimeEnvironment.getApplication()).setPurchasePaid(product, ""))},
                new Object[]{"rustore", new Channel("9", "0", "0.99",
                        () -> ProductsUseCase.addProduct(new Product(GEM, "60 Gems", "Gems", 99, "0,99 RUB", "RUB")),
                        null, (uid, product) -> PurchasesUseCase.setPurchasePaid(product, ""))},
                new Object[]{"taptap", new Channel("10", "0", "0.99", () -> TapTapIAP.addProduct(
                        new com.taptap.payment.iap.api.bean.ProductDetails(GEM, "60 Gems", "Gems",
                                new com.taptap.payment.iap.api.bean.ProductDetails.OneTimePurchaseOfferDetails(990000L, "USD", "$0.99"))),
                        null, (uid, product) -> TapTapIAP.setPurchasePaid(product, ""))});
    }

    static void sellOnGooglePlay() {
        BillingClient.addProduct(new com.android.billingclient.api.ProductDetails(GEM, BillingClient.ProductType.INAPP, "60 Gems",
                "Gems", new com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails(990000L, "USD", "$0.99")));
    }

    private final String name;
    private final Channel channel;
    private final OneGlobalBridgeTest start = new OneGlobalBridgeTest();
    private final OneGlobalBridge bridge = OneGlobalBridge.getDefault();

    public PayChannelsTest(String name, Channel channel) {
        this.name = name;
        this.channel = channel;
    }

    @After
    public void tearDown() throws Exception {
        start.tearDown();
        buildConfig("0", "0");
        // The other product's purchase left in the stores a later test's login would find.
        BillingClient.clearStore();
        PurchaseClient.clearStore();
    }

    /**
     * The game's config as a game built for the channel ships it, and the store it was installed
     * from (ONE store for platform 1). The engine's setUpConfigAppId loads the file once per
     * process, so the values set here are the ones the SDK starts with.
     */
    static void buildConfig(String payType, String platformType) throws Exception {
        String installer = "1".equals(platformType) ? "com.onestore.client" : null;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setInstallSourceInfo(RuntimeEnvironment.getApplication().getPackageName(), installer, installer);
        GlobalConfigManager config = GlobalConfigManager.getInstance();
        if (!config.isInitialized()) {
            config.init(RuntimeEnvironment.getApplication(), "10001");
        }
        Map<String, String> values = new HashMap<>();
        values.put("gateway_pay_type", payType);
        values.put("platform_type", platformType);
        values.put("web_pay", "0");
        values.put("xs_project_id", CipherUtils.encrypt("42", "I2J3M0ZaFfHVO1Z8ZLIEcw=="));
        values.put("xs_host", "pay.example");
        values.put("xs_scheme", "app");
        config(values);
    }

    /** Sets values of the game's config. */
    static void config(Map<String, String> values) throws Exception {
        Field repository = GlobalConfigManager.class.getDeclaredField("repository");
        repository.setAccessible(true);
        Method putAll = repository.getType().getDeclaredMethod("putAll", Map.class);
        putAll.setAccessible(true);
        putAll.invoke(repository.get(GlobalConfigManager.getInstance()), values);
    }

    /** The game's order, as the engine sends it to pay. */
    static String order(String orderId) {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + GEM + "\",\"roleId\":\"r1\",\"serverId\":7}";
    }

    /**
     * Starts the game built for the pay type and platform against the server, whose third-party
     * config then names the RuStore console app and the TapTap client.
     */
    static void startFor(OneGlobalBridgeTest start, SdkServer server, String payType, String platformType) throws Exception {
        buildConfig(payType, platformType);
        Map<String, Object> third = new HashMap<>();
        third.put("consoleConfig", Map.of("appId", CipherUtils.encrypt("ru-console-1")));
        third.put("tapTapConfig", Map.of("clientId", CipherUtils.encrypt("tap-1"), "clientToken", CipherUtils.encrypt("tap-token")));
        server.setConfig("thirdAccountConfigBean", third);
        start.startGame(server.start());
    }

    /** The store's pay page the game opened for its result (not a screen only started, as the start's consent), once it is open. */
    static Intent payPage(Activity game) throws InterruptedException {
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(game).peekNextStartedActivityForResult();
            return next != null && next.requestCode >= 0;
        });
        return shadowOf(game).getNextStartedActivityForResult().intent;
    }

    /** The engine pays for the order and the player leaves the store's pay page, if it has one. */
    private void payCancelled(String orderId) throws InterruptedException {
        bridge.pay(order(orderId));
        if (channel.paidPage != null) {
            shadowOf(start.game).receiveResult(payPage(start.game), Activity.RESULT_CANCELED, null);
        }
        assertEquals("OnPayFailResult[-10002, " + orderId + ", on pay cancelled]", start.await("OnPayFailResult"));
    }

    @Test
    public void productListThenPayCancelledThenPaid() throws Exception {
        channel.sell.run();
        startFor(start, new SdkServer(18080), channel.payType, channel.platformType);
        // Before login the list answers too; Xsolla, whose store token is the user's, with a failure.
        bridge.getProductList(start.game, "[\"" + GEM + "\"]", 5L);
        assertEquals(!name.equals("xsolla"), start.await("OnGetProductListResult").startsWith("OnGetProductListResult[true"));
        String uid = start.guestLogin();

        // A paid purchase of another product stays the store's: a pay of this one neither takes nor
        // consumes it.
        if (channel.paidEarlier != null) {
            channel.paidEarlier.apply(uid, "gem_300");
        }
        payCancelled("o-1");

        // Every channel hands the engine its price in currency units.
        bridge.getProductList(start.game, "[\"" + GEM + "\"]", 6L);
        String list = start.await("OnGetProductListResult");
        assertTrue(list, list.contains("\"price\":\"" + channel.price + "\""));

        if (channel.paidEarlier != null) {
            channel.paidEarlier.apply(uid, GEM);
        }
        bridge.pay(order("o-2"));
        if (channel.paidPage != null) {
            Intent page = payPage(start.game);
            shadowOf(start.game).receiveResult(page, Activity.RESULT_OK, channel.paidPage.apply(page));
        }
        assertEquals("OnPaySuccessResult[o-2]", start.await("OnPaySuccessResult"));

        // A later login may settle the other product's purchase, answering no pay of the game's.
        int from = OneGlobalJNI.received().size();
        start.guestLogin();
        // The SDK takes a second pay tap within half a second for a double tap.
        Thread.sleep(500);
        payCancelled("o-3");
        List<String> since = OneGlobalJNI.received().subList(from, OneGlobalJNI.received().size());
        assertTrue(since.toString(), since.stream().noneMatch(r -> r.startsWith("OnPaySuccessResult")));

        if (name.equals("honor")) {
            // Honor's paid answer whose purchase cannot be read fails the pay.
            Thread.sleep(500);
            bridge.pay(order("o-4"));
            shadowOf(start.game).receiveResult(payPage(start.game), Activity.RESULT_OK,
                    com.hihonor.iap.sdk.utils.IapUtil.buildResultIntent("not json"));
            // The game hears once the player closes the error dialog.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            String failed = start.await("OnPayFailResult");
            assertTrue(failed, failed.contains("o-4"));
        }
    }
}
