package com.wellevia.global.core.facade;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkState;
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
public class FacadeAccountDataTest {
    private SdkServer server;
    private Activity game;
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

    private <T> IGlobalSdkAPICallback.ICommonCallBack<List<T>> listed(String name) {
        return new IGlobalSdkAPICallback.ICommonCallBack<List<T>>() {
            @Override public void onSuccess(List<T> result) { heard.add(name + ":" + (result == null ? "null" : result.size())); }
            @Override public void onFail(int errCode, String errMessage) { heard.add(name + "Fail:" + errCode); }
        };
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
    public void guestSeesOwnInfoNoBoundAccountsAndCannotRedeemWithoutRole() throws Exception {
        server = new SdkServer(18080).start();
        game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SdkState.getInstance().resetInstance();
        GlobalSDKGamePlatform sdk = GlobalSDKGamePlatform.getInstance();
        AtomicInteger finished = new AtomicInteger();
        sdk.setUpConfigAppID(game, "10001");
        sdk.initSdk(game, finished::incrementAndGet, new IGlobalSdkAPICallback.ILoginCallback() {
            @Override public void onLoginSuccess(String uid, String token, String extra) { heard.add("login:" + uid); }
            @Override public void onLoginFail(int errCode, String errMessage, String extra) { heard.add("loginFail:" + errCode); }
            @Override public void onLoginCancel() { heard.add("loginCancel"); }
            @Override public void onDisagreePrivacy() { heard.add("disagree"); }
        }, new IGlobalSdkAPICallback.ILogoutCallback() {
            @Override public void onLogoutSuccess(String message) { heard.add("logout:" + message); }
            @Override public void onLogoutFail(int errCode, String errMessage) { heard.add("logoutFail:" + errCode); }
        });
        waitFor(() -> finished.get() > 0);
        sdk.guestLoginByGame(game);
        String uid = await("login").split(":")[1];

        assertEquals(uid, sdk.getUserInfo(game).getUid());

        sdk.queryAccountAssociatedInformation(game, listed("users"));
        assertEquals("users:0", await("users"));
        sdk.queryBindUserRole(game, new ArrayList<>(), listed("roles"));
        assertEquals("roles:0", await("roles"));
        sdk.getRolesWithServerId(game, "s1", listed("serverRoles"));
        assertEquals("serverRoles:0", await("serverRoles"));

        // Unbinding a uid never bound to this account is refused by the server.
        sdk.unbindUserUID(game, "999", "tip", new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
            @Override public void onSuccess(Object result) { heard.add("unbind:ok"); }
            @Override public void onFail(int errCode, String errMessage) { heard.add("unbindFail:" + errCode); }
        });
        assertEquals("unbindFail:" + SdkServer.CODE_MISSING_PARAM, await("unbind"));

        // A code for a role the account never reported is refused.
        sdk.redeemCodeVerifyWithRoleId(game, "CODE1", "r1", "Ann", "s1", "guest", null,
                new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
                    @Override public void onSuccess(Object result) { heard.add("redeem:ok"); }
                    @Override public void onFail(int errCode, String errMessage) { heard.add("redeemFail:" + errCode); }
                });
        assertEquals("redeemFail:" + SdkServer.CODE_MISSING_PARAM, await("redeem"));
    }
}
