/*
 * These tests run the account-data calls of GlobalSDKGamePlatform as a game makes them, against
 * the local SdkServer that FacadeGameBase starts, after a guest login. Callback answers go into
 * heard as "name:value" strings, and await returns the latest one with a given prefix. The first
 * test covers a guest with no associated users or roles, an unbind the server refuses, and a
 * redeem code refused until push registration has reported the role. The second makes a second
 * account by email captcha and binds it by finishing the phone screen's login through SdkState's
 * native login listener.
 */
package com.wellevia.global.core.facade;

import static com.wellevia.global.core.facade.FacadeInitTest.count;
import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.push.FMPushService;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.stub.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacadeAccountDataTest extends FacadeGameBase {
    /**
     * The callback records name:size, name:null for a null list, or nameFail:code, so "users:0"
     * means an empty list came back.
     */
    private <T> IGlobalSdkAPICallback.ICommonCallBack<List<T>> listed(String name) {
        return new IGlobalSdkAPICallback.ICommonCallBack<List<T>>() {
            @Override public void onSuccess(List<T> result) { heard.add(name + ":" + (result == null ? "null" : result.size())); }
            @Override public void onFail(int errCode, String errMessage) { heard.add(name + "Fail:" + errCode); }
        };
    }

    /** Starts the server, inits the SDK as a game does and logs in the device's guest; answers its uid. */
    private String initAndGuestLogin() throws Exception {
        // The login callback from initedSdk records "login:uid:token", so index 1 of the split is
        // the uid.
        initedSdk().guestLoginByGame(game);
        return await("login").split(":")[1];
    }

    @Test
    public void guestSeesOwnInfoNoBoundAccountsAndRedeemsOnlyForItsRole() throws Exception {
        GlobalSDKGamePlatform sdk = GlobalSDKGamePlatform.getInstance();
        String uid = initAndGuestLogin();

        // getUserInfo must already hold the uid that the login callback reported.
        assertEquals(uid, sdk.getUserInfo(game).getUid());

        // A fresh guest has no associated users, no bound roles for an empty filter list, and no
        // roles on server s1.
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
        IGlobalSdkAPICallback.ICommonCallBack<Object> redeem = new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
            @Override public void onSuccess(Object result) { heard.add("redeem:ok"); }
            @Override public void onFail(int errCode, String errMessage) { heard.add("redeemFail:" + errCode); }
        };
        sdk.redeemCodeVerifyWithRoleId(game, "CODE1", "r1", "Ann", "s1", "guest", null, redeem);
        assertEquals("redeemFail:" + SdkServer.CODE_MISSING_PARAM, await("redeem"));

        // The game reports its role when it registers push (FCM has handed the app its token);
        // then the same code is accepted.
        Robolectric.buildService(FMPushService.class).create().get().onNewToken("fcm-1");
        // Notification permission is granted before registering, as on a device where the user has
        // allowed notifications.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        sdk.registerSdkPush(game, "r1", "s1");
        // Registration runs asynchronously, so the redeem is retried only after the server has
        // counted a role update request.
        waitFor(() -> count(server, "/c/api/device/update/role") > 0);
        // Clearing heard keeps await("redeem") from returning the earlier redeemFail answer.
        heard.clear();
        sdk.redeemCodeVerifyWithRoleId(game, "CODE1", "r1", "Ann", "s1", "guest", null, redeem);
        assertEquals("redeem:ok", await("redeem"));
    }

    @Test
    public void bindUserUidLinksTheAccountSignedInOnTheEmailScreen() throws Exception {
        GlobalSDKGamePlatform sdk = GlobalSDKGamePlatform.getInstance();
        // The uid is not needed here, only a logged-in guest to bind account B to.
        initAndGuestLogin();
        // Account B, made as the email screen makes it: a captcha mailed, then the captcha login.
        AccountApi.getEmail(game, "", "", "b@example.com", null, null, new Answer<>(game));
        waitFor(() -> server.captchaFor("b@example.com") != null);
        Answer<LoginBean> b = new Answer<>(game);
        // The captcha is read back from the server, as a user would read it from the mail.
        AccountApi.loginByEmailCode(game, "b@example.com", server.captchaFor("b@example.com"), b);
        // Answer sets data only on success, so this waits for a successful login of B.
        waitFor(() -> b.data != null);

        sdk.bindUserUid(game, b.data.getUid(), new IGlobalSdkAPICallback.IBindUserUidCallBack() {
            @Override public void onSuccess() { heard.add("bind:ok"); }
            @Override public void onFail(int errCode, String errMessage) { heard.add("bindFail:" + errCode); }
            @Override public void onCancel() { heard.add("bindCancel"); }
        });
        // bindUserUid answers through a screen, so the test waits until a started activity is
        // recorded, pops it and checks that it is ActivityPhone.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityPhone.class.getName(), screen.getComponent().getClassName());
        // The screen hands the listener the account signed in on it.
        SdkState.getInstance().getNativeLoginListener().onSuccess(b.data);
        assertEquals("bind:ok", await("bind"));

        sdk.queryAccountAssociatedInformation(game, listed("users"));
        // After the bind, the guest's associated information lists one user, account B.
        assertEquals("users:1", await("users"));
    }

    /**
     * This observer keeps the success result in data and ignores errors, for calls where only the
     * result matters.
     */
    private static class Answer<T> extends GameObserver<T> {
        T data;

        Answer(Activity activity) {
            super(activity);
        }

        @Override protected void onSuccess(T result) { data = result; }
        @Override protected void onError(int code, String msg) { }
    }
}
