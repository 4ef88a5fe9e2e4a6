package com.wellevia.one.global.bridge;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrivel.ue.ShadowNativeHostActivity;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.web.WebPages;
import com.wellevia.stub.server.SdkServer;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The server refusing an order, web pay, the pay screens: pay choice, missing purchase and its receipt, and a store
 * pay page's purchase completed after the page closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class PayScreensTest {
    /** A configured web pay page: the SDK fills in each query value. */
    private static final String PAGE_BASE = "https://pay.example/web?";
    private static final String PAGE = PAGE_BASE + "appid=&uid=&roleid=&productid=&appOrderId=&channelGroup=";
    private final OneGlobalBridgeTest start = new OneGlobalBridgeTest();
    private final OneGlobalBridge bridge = OneGlobalBridge.getDefault();

    /** The SDK takes a pay within half a second of the last one (an earlier test's) for a double tap. */
    @Before
    public void afterTheLastPay() throws InterruptedException {
        Thread.sleep(500);
    }

    @After
    public void tearDown() throws Exception {
        start.tearDown();
        PayChannelsTest.buildConfig("0", "0");
    }

    /** The pay page now shown over the game. */
    private WebView payPage() throws InterruptedException {
        waitFor(() -> start.game.getFragmentManager().findFragmentByTag("activity") != null);
        return WebPages.shown(start.game);
    }

    private static <T extends View> T view(Activity screen, String id) {
        return screen.findViewById(ResourceHelper.getViewId(screen, id));
    }

    /** The SDK screen the game opened, shown. */
    private Activity openedScreen() throws InterruptedException {
        waitFor(() -> shadowOf(start.game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(start.game).getNextStartedActivity();
        assertEquals(ActivityPhone.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityPhone.class, intent).setup().get();
    }

    @Test
    public void anOrderWithoutTheGamesOrderIdIsRefusedByTheServer() throws Exception {
        PayChannelsTest.sellOnGooglePlay();
        PayChannelsTest.startFor(start, new SdkServer(18080), "0", "0");
        start.guestLogin();
        bridge.pay("{\"productId\":\"gem_60\"}");
        assertEquals("OnPayFailResult[10001, , missing parameter gameOrderId]", start.await("OnPayFailResult"));
    }

    @Test
    public void webPayOpensTheOfficialPayPageForTheOrder() throws Exception {
        SdkServer server = new SdkServer(18080);
        // The page asks for the client's header data too, ahead of the other keys.
        server.setConfig("officialWebPayUrl", PAGE.replace("appid=&", "appid=&headerData=&"));
        server.setIpPlace("127.0.0.1", "KR", "Korea", "", "");
        PayChannelsTest.startFor(start, server, "0", "0");
        String uid = start.guestLogin();
        PayChannelsTest.config(Map.of("web_pay", "1"));

        bridge.pay(PayChannelsTest.order("o-9"));
        String url = shadowOf(payPage()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(PAGE_BASE + "appid=10001&headerData="));
        assertTrue(url, url.endsWith("&uid=" + uid + "&roleid=r1&productid=gem_60&appOrderId=o-9&channelGroup=KR"));
    }

    @Test
    public void payChoiceShowsTheStoresRowAndPaysThereOrOnTheWeb() throws Exception {
        PayChannelsTest.sellOnGooglePlay();
        SdkServer server = new SdkServer(18080);
        server.setConfig("twpKg", 1);
        server.setConfig("thirdWebPayUrl", PAGE);
        server.setIpPlace("127.0.0.1", "KR", "Korea", "", "");
        PayChannelsTest.startFor(start, server, "0", "0");
        String uid = start.guestLogin();

        bridge.pay(PayChannelsTest.order("o-7"));
        Activity choice = openedScreen();
        ImageView icon = view(choice, "global_lib_local_p_im");
        assertEquals(ResourceHelper.getDrawableId(choice, "global_lib_pay_google_icon"), shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Google Play", ((TextView) view(choice, "global_lib_local_p_txt")).getText().toString());

        // The store's row is chosen: Google Play's purchase flow opens no page and ends cancelled.
        view(choice, "global_lib_p_confirm").performClick();
        assertEquals("OnPayFailResult[-10002, o-7, on pay cancelled]", start.await("OnPayFailResult"));
        assertTrue(choice.isFinishing());

        // The web row opens the third-party pay page for the order.
        Thread.sleep(500); // the SDK takes a second pay tap within half a second for a double tap
        bridge.pay(PayChannelsTest.order("o-8"));
        choice = openedScreen();
        view(choice, "global_web_p_check").performClick();
        view(choice, "global_lib_p_confirm").performClick();
        assertEquals(PAGE_BASE + "appid=10001&uid=" + uid + "&roleid=r1&productid=gem_60&appOrderId=o-8&channelGroup=KR",
                shadowOf(payPage()).getLastLoadedUrl());
    }

    @Test
    public void huaweiPurchaseCompletedAfterItsPageClosedSettlesItsOwnOrder() throws Exception {
        com.huawei.hms.iap.IapClient store = com.huawei.hms.iap.Iap.getIapClient(null);
        store.addProduct(new com.huawei.hms.iap.entity.ProductInfo("gem_60", 0, "60 Gems", "Gems", "$0.99", 990000L, "USD"));
        SdkServer server = new SdkServer(18080);
        PayChannelsTest.startFor(start, server, "3", "0");
        start.guestLogin();
        // o-1's page answers cancelled, but its payment completes later; o-2 is cancelled meanwhile.
        bridge.pay(PayChannelsTest.order("o-1"));
        Intent first = PayChannelsTest.payPage(start.game);
        shadowOf(start.game).receiveResult(first, Activity.RESULT_CANCELED, null);
        start.await("OnPayFailResult");
        Thread.sleep(500); // the SDK takes a second pay tap within half a second for a double tap
        bridge.pay(PayChannelsTest.order("o-2"));
        shadowOf(start.game).receiveResult(PayChannelsTest.payPage(start.game), Activity.RESULT_CANCELED, null);
        start.await("OnPayFailResult");
        store.setPurchasePaid("gem_60", first.getStringExtra("developerPayload"));

        // The next pay finds the purchase and has the server check it against o-1's order.
        Thread.sleep(500);
        bridge.pay(PayChannelsTest.order("o-3"));
        assertEquals("OnPaySuccessResult[o-3]", start.await("OnPaySuccessResult"));
        Map<String, String> check = server.requests().stream()
                .filter(r -> "/c/api/order/huawei/submit/inAppPurchaseData".equals(r.get("_path"))).findFirst().get();
        assertEquals(new org.json.JSONObject(first.getStringExtra("developerPayload")).getString("gatewayOrderId"), check.get("orderId"));
    }

    @Test
    public void missingPurchaseSendsThePickedStoreAndShowsTheReceiptHint() throws Exception {
        SdkServer server = new SdkServer(18080);
        // Types the screen names (1 Google, 11 ONE store) and one it does not (3).
        server.setConfig("reissuePayTypes", Arrays.asList(3, 1, 11));
        PayChannelsTest.startFor(start, server, "0", "0");
        start.guestLogin();

        // The player opens the user centre and its missing-purchase item.
        bridge.openUserCenter();
        Activity screen = UserCenterTest.next();
        String item = ResourceHelper.getString(screen, "global_lib_center_replenishment_item");
        UserCenterTest.tapOption(screen, item);
        Spinner stores = view(screen, "global_pay_type_spinner");
        assertEquals(2, stores.getCount());
        assertEquals("Onestore", ((Map<?, ?>) stores.getItemAtPosition(1)).get("name"));
        stores.setSelection(1);
        ((EditText) view(screen, "global_edit_order")).setText("GPA.1234-5678");
        view(screen, "global_order_replenishment_ensure").performClick();
        waitFor(() -> server.requests().stream().anyMatch(r -> "/c/api/order/android/reissueOrder".equals(r.get("_path"))));
        Map<String, String> sent = server.requests().stream()
                .filter(r -> "/c/api/order/android/reissueOrder".equals(r.get("_path"))).findFirst().get();
        assertEquals("11", sent.get("payType"));
        assertEquals("GPA.1234-5678", sent.get("orderNumber"));

        // Back in the centre, the item again; the hint beside the order number opens the receipt,
        // which shows where to find it.
        UserCenterTest.tapOption(screen, item);
        view(screen, "global_order_hint").performClick();
        ShadowLooper.idleMainLooper();
        ImageView receipt = view(screen, "global_order_hint_detail");
        assertNotNull(receipt.getDrawable());
        assertEquals(ResourceHelper.getDrawableId(screen, "global_common_order_hint_detail"),
                shadowOf(receipt.getDrawable()).getCreatedFromResId());
    }
}
