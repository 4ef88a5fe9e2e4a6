package com.wellevia.global.core.facade;

import static com.wellevia.global.core.facade.FacadeInitTest.count;
import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.stub.server.SdkServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FacadeGameAccountTest {
    private SdkServer server;
    private Activity game;

    /** Every answer the game's callbacks hear, as "name:values". */
    final List<String> heard = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        if (game != null) {
            GlobalSDKGamePlatform.getInstance().onDestroy(game);
        }
        FacadeInitTest.drainEvents();
    }

    private GlobalSDKGamePlatform initedSdk() throws Exception {
        server = new SdkServer(18080).start();
        game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GlobalSDKGamePlatform sdk = GlobalSDKGamePlatform.getInstance();
        AtomicInteger finished = new AtomicInteger();
        sdk.setUpConfigAppID(game, "10001");
        sdk.initSdk(game, finished::incrementAndGet, new IGlobalSdkAPICallback.ILoginCallback() {
            @Override public void onLoginSuccess(String uid, String token, String extra) { heard.add("login:" + uid + ":" + token); }
            @Override public void onLoginFail(int errCode, String errMessage, String extra) { heard.add("loginFail:" + errCode + ":" + errMessage); }
            @Override public void onLoginCancel() { heard.add("loginCancel"); }
            @Override public void onDisagreePrivacy() { heard.add("disagree"); }
        }, new IGlobalSdkAPICallback.ILogoutCallback() {
            @Override public void onLogoutSuccess(String message) { heard.add("logout:" + message); }
            @Override public void onLogoutFail(int errCode, String errMessage) { heard.add("logoutFail:" + errCode); }
        });
        waitFor(() -> finished.get() > 0);
        assertEquals(1, finished.get());
        return sdk;
    }

    private String await(String prefix) throws InterruptedException {
        waitFor(() -> last(prefix) != null);
        String answer = last(prefix);
        assertNotNull("no answer " + prefix + " in " + heard, answer);
        return answer;
    }

    private String last(String prefix) {
        for (int i = heard.size() - 1; i >= 0; i--) {
            if (heard.get(i).startsWith(prefix)) {
                return heard.get(i);
            }
        }
        return null;
    }

    @Test
    public void guestLoginThenShareCodeDeviceTokensThirdCheckAndLogout() throws Exception {
        GlobalSDKGamePlatform sdk = initedSdk();

        sdk.guestLoginByGame(game);
        String[] login = await("login").split(":");
        assertEquals("login", login[0]);
        String uid = login[1];

        sdk.createShareCode(game, "order-7", "Ann", new IGlobalSdkAPICallback.IGenerateShareCodeCallback() {
            @Override public void onGenerateSuccess(String shareCode, String imageUrl) { heard.add("share:" + shareCode); }
            @Override public void onGenerateFail(int errCode, String errMessage) { heard.add("shareFail:" + errCode + ":" + errMessage); }
        });
        assertTrue(await("share").startsWith("share:"));

        sdk.getDeviceTokens(game, new IGlobalSdkAPICallback.IGetDeviceTokenCallback() {
            @Override public void onGetSuccess(List<DeviceToken> tokens) {
                StringBuilder uids = new StringBuilder("tokens");
                for (DeviceToken t : tokens) {
                    uids.append(':').append(t.getUid());
                }
                heard.add(uids.toString());
            }
            @Override public void onGetFail() { heard.add("tokensFail"); }
            @Override public void onDisagreePrivacy() { heard.add("tokensDisagree"); }
        });
        assertTrue(await("tokens").contains(":" + uid));

        IGlobalSdkAPICallback.ICheckThirdUserCallback check = new IGlobalSdkAPICallback.ICheckThirdUserCallback() {
            @Override public void onCheckSuccess(String u, String loginType, String username, String avatar) { heard.add("check:" + u); }
            @Override public void onCheckIsNull() { heard.add("check:none"); }
            @Override public void onCheckFail(int errCode, String errMessage) { heard.add("checkFail:" + errCode); }
        };
        // The check takes the platform of the game's last third login or bind: none yet.
        sdk.checkThirdUserByGame(game, "g-42", false, check);
        assertEquals("checkFail:-1", await("check"));

        sdk.bindThirdByGame(game, "gp", "g-42", "Ann", false, new IGlobalSdkAPICallback.IThirdBindCallback() {
            @Override public void onBindSuccess(String u, String token) { heard.add("bind:" + u); }
            @Override public void onBindFail(int errCode, String errMessage) { heard.add("bindFail:" + errCode + ":" + errMessage); }
        });
        assertEquals("bind:" + uid, await("bind"));
        sdk.checkThirdUserByGame(game, "g-42", false, check);
        assertEquals("check:" + uid, await("check:"));
        sdk.checkThirdUserByGame(game, "g-43", false, check);
        waitFor(() -> "check:none".equals(last("check")));
        assertEquals("check:none", last("check"));
        // A game unbinds by the third account's id.
        sdk.unBindThirdByGame(game, "g-42", "Ann", "", new IGlobalSdkAPICallback.IThirdUnBindCallback() {
            @Override public void onUnBindSuccess() { heard.add("unbind:ok"); }
            @Override public void onUnBindFail(int errCode, String errMessage) { heard.add("unbindFail:" + errCode); }
        });
        assertEquals("unbind:ok", await("unbind"));

        sdk.logout(game);
        assertTrue(await("logout").startsWith("logout:"));
        assertEquals(1, count(server, "/c/api/user/token/delete"));
    }

    @Test
    public void deletedAccountIsReportedAsLogoutAndTokenLoginOfItFails() throws Exception {
        GlobalSDKGamePlatform sdk = initedSdk();
        sdk.guestLoginByGame(game);
        await("login");

        sdk.deleteAccountByGame(game, (errCode, errMessage) -> heard.add("deleteFail:" + errCode));
        assertEquals("logout:delete_user", await("logout"));
        assertFalse(heard.toString().contains("deleteFail"));
    }
}
