package com.wellevia.global.core.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.web.WebPages;
import com.wellevia.global.core.web.manager.PathResolver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The game's event pages: the activity list and an activity's page, a survey, the legal terms. */
@RunWith(RobolectricTestRunner.class)
public class FacadeWebPagesTest extends FacadeGameBase {
    private final RoleInfo role = new RoleInfo.Builder().setRoleId("r1").setServerId("s1").build();

    /** A guest with the role r1 on server s1; the guest's uid. */
    private String playing(GlobalSDKGamePlatform sdk) throws Exception {
        sdk.guestLoginByGame(game);
        String uid = await("login").split(":")[1];
        sdk.trackEventRoleLogin(game, "r1", "s1", "3", "12", "", "");
        return uid;
    }

    /** A page an earlier test left open on its game would refuse this test's page (one at a time). */
    @Before
    public void noPageLeftOpen() {
        ActivitySdkManager.releaseSdk();
    }

    private void closePage() {
        ((DialogFragment) game.getFragmentManager().findFragmentByTag("activity")).dismiss();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void activityListThenAnActivitysPageAnswersTheGame() throws Exception {
        GlobalSDKGamePlatform sdk = initedSdk();
        String uid = playing(sdk);
        server.addActivity("s1", "E1", "https://localhost/act/1");
        server.addActivity("s2", "E2", "https://localhost/act/2");

        // The game may ask with its application context.
        sdk.getActivityList(game.getApplicationContext(), role, new IGlobalSdkAPICallback.IGetActivityListCallback() {
            @Override public void onSuccess(String activityList) { heard.add("list:" + activityList); }
            @Override public void onFail(int errCode, String errMessage) { heard.add("listFail:" + errCode); }
        });
        ActivityBean[] list = new Gson().fromJson(await("list").substring(5), ActivityBean[].class);
        assertEquals(1, list.length);
        assertEquals("E1", list[0].getEntranceCode());

        sdk.getActivityDetails(game, role, list[0], new IGlobalSdkAPICallback.IGetActivityDetailCallback() {
            @Override public void onJsAction(String action) { heard.add("action:" + action); }
            @Override public void onWebClose() { heard.add("closed"); }
            @Override public void onFail(int errCode, String errMessage) { heard.add("detailFail:" + errCode); }
        });
        WebView page = WebPages.shown(game);
        assertEquals("https://localhost/act/1?uid=" + uid + "&roleid=r1&serverid=s1&fullScreen=1",
                shadowOf(page).getLastLoadedUrl());

        // The page's device info carries the channel, the media and the role.
        JSONObject device = new JSONObject(WebPages.call(page, "{\"funcname\":\"getDeviceInfo\"}")).getJSONObject("result");
        assertEquals("1 1 r1 s1", device.getString("channelId") + " " + device.getString("mediaId") + " "
                + device.getString("roleId") + " " + device.getString("serviceId"));
        // A share without a link fails, and the page hears so; third login config echoes its data.
        assertEquals(-1, new JSONObject(WebPages.call(page, "{\"funcname\":\"share\",\"data\":{\"content\":\"hi\"}}")).getInt("code"));
        assertEquals("{\"types\":[1]}", WebPages.call(page, "{\"funcname\":\"custom\",\"type\":\"getThirdLoginConfig\",\"data\":{\"types\":[1]}}"));
        // An action the SDK does not know goes to the game.
        WebPages.send(page, "{\"funcname\":\"custom\",\"type\":\"claimReward\"}");
        assertTrue(await("action:").contains("claimReward"));
        closePage();
        assertEquals("closed", await("closed"));
        // A later plain page's close is its own: the activity's callback is not told again, nor is
        // the callback of an activity refused while that page shows (one page at a time).
        sdk.openUrlByGame(game, "https://localhost/event?id=5", false);
        WebPages.shown(game);
        sdk.getActivityDetails(game, role, list[0], new IGlobalSdkAPICallback.IGetActivityDetailCallback() {
            @Override public void onJsAction(String action) { heard.add("refusedAction:" + action); }
            @Override public void onWebClose() { heard.add("refusedClosed"); }
            @Override public void onFail(int errCode, String errMessage) { heard.add("refusedFail:" + errCode); }
        });
        closePage();
        assertEquals(1, heard.stream().filter("closed"::equals).count());
        assertFalse(heard.toString(), heard.contains("refusedClosed"));
    }

    /** The nav bar as the page's style left it: hidden, or its side and which of its five items show. */
    /** The page's nav bar: the sibling of the page's own frame. */
    private static ViewGroup barOf(WebView page) {
        ViewGroup root = (ViewGroup) page.getParent().getParent();
        return (ViewGroup) root.getChildAt(root.getChildAt(0) == page.getParent() ? 1 : 0);
    }

    private String navBar(WebView page) {
        ViewGroup root = (ViewGroup) page.getParent().getParent();
        ViewGroup bar = barOf(page);
        StringBuilder items = new StringBuilder(root.getChildAt(0) == bar ? "top " : "bottom ");
        for (int i = 0; i < bar.getChildCount(); i++) {
            items.append(bar.getChildAt(i).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return bar.getVisibility() == View.VISIBLE ? items.toString() : "hidden";
    }

    private String openedWithBarStyle(GlobalSDKGamePlatform sdk, String barStyle) throws Exception {
        sdk.openUrlByGame(game, "https://localhost/event?barStyle=" + URLEncoder.encode(barStyle, "UTF-8"), false);
        String bar = navBar(WebPages.shown(game));
        closePage();
        return bar;
    }

    @Test
    public void pageUrlsBarStyleSetsTheNavBar() throws Exception {
        GlobalSDKGamePlatform sdk = initedSdk();
        playing(sdk);
        // The preset 1: the bar with back and forward (close keeps its default).
        assertEquals("top 11001", openedWithBarStyle(sdk, "1"));
        // A style of the page's own, in base64 as the URL carries it.
        String own = "{\"barState\":\"1\",\"pos\":\"bottom\",\"backState\":\"0\",\"forwardState\":\"0\",\"refreshState\":\"1\"}";
        assertEquals("bottom 00101", openedWithBarStyle(sdk, Base64.encodeToString(own.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
        assertEquals(0, ShadowToast.shownToastCount());
        // Only a value that is no style tells the player.
        openedWithBarStyle(sdk, "x");
        assertEquals(PathResolver.getString(game, "global_lib_wp_act_error_param"), ShadowToast.getTextOfLatestToast());
        // Forward with no page ahead leaves the page open.
        sdk.openUrlByGame(game, "https://localhost/event?barStyle=1", false);
        barOf(WebPages.shown(game)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(game.getFragmentManager().findFragmentByTag("activity"));
        closePage();
    }

    @Test
    public void surveyOpensWithThePlayersIdsAndReportsItsAnswer() throws Exception {
        GlobalSDKGamePlatform sdk = initedSdk();
        String uid = playing(sdk);
        IGlobalSdkAPICallback.ISurveyCallback survey = new IGlobalSdkAPICallback.ISurveyCallback() {
            @Override public void onWebClose() { heard.add("surveyClosed"); }
            @Override public void onFinish(String surveyId, String params) { heard.add("survey:" + surveyId + ":" + params); }
        };
        sdk.showSurveyUrl(game, "https://localhost/survey/9", survey);
        WebView page = WebPages.shown(game);
        assertEquals("https://localhost/survey/9?uid=" + uid + "&roleid=r1&serverid=s1", shadowOf(page).getLastLoadedUrl());
        WebPages.send(page, "{\"funcname\":\"custom\",\"type\":\"finished-surveys\",\"data\":{\"survey_id\":\"9\",\"answerId\":\"a7\"}}");
        assertEquals("survey:9:a7", await("survey:"));
        closePage();
        assertEquals("surveyClosed", await("surveyClosed"));
        // A survey URL with a query of its own gets the ids after it.
        sdk.showSurveyUrl(game, "https://localhost/survey/9?lang=en", survey);
        assertEquals("https://localhost/survey/9?lang=en&uid=" + uid + "&roleid=r1&serverid=s1",
                shadowOf(WebPages.shown(game)).getLastLoadedUrl());
        closePage();
    }

    @Test
    public void pageAjaxThatNamesNoMethodPostsItsData() throws Exception {
        GlobalSDKGamePlatform sdk = initedSdk();
        playing(sdk);
        sdk.openUrlByGame(game, "https://localhost/event?id=5", false);
        WebView page = WebPages.shown(game);
        WebPages.send(page, "{\"funcname\":\"ajax\",\"data\":{\"url\":\"" + server.url() + "page/post\",\"data\":{\"q\":\"x y&z\"}}}");
        FacadeInitTest.waitFor(() -> server.requests().stream().anyMatch(r -> "/page/post".equals(r.get("_path"))));
        assertTrue(server.requests().stream().anyMatch(r -> "/page/post".equals(r.get("_path")) && "x y&z".equals(r.get("q"))));
        closePage();
    }

    @Test
    public void legalTermsPageShowsTheServersContracts() throws Exception {
        GlobalSDKGamePlatform sdk = initedSdk();
        // A player who has not accepted the terms here yet (PreferenceUtil keeps one store per process).
        PreferenceUtil.putBoolean(game, "preference_permission_accept_privacy", false);
        sdk.openPPTipsByGame(game, () -> heard.add("agreed"));
        FacadeInitTest.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(ActivityPrivacyPolicy.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, SdkState.getInstance().getPrivacyState().getPrivacyContractV3().size());
    }
}
