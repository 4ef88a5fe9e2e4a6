/*
 * Drives the SDK's core requests against a stub server on port 18080 and checks both the beans the
 * answers are parsed into and the callbacks that receive them. setUp builds an activity, sets up
 * the context holder and the config for app 10001, drops any session state, and starts the server.
 * Each test triggers a request through InitAssistPlatform, GameActions or AccountApi, then pumps
 * the main looper with await until a callback has filled a field. TokenLogin records either the
 * login bean or the error code and message, and guestLogin returns the uid and token the login
 * callback delivered. The config test also stops the server and clears the session to show the
 * saved copy is applied.
 */
package com.wellevia.global.core.net;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.InitAssistPlatform;
import com.wellevia.global.core.platform.core.GameActions;
import com.wellevia.stub.server.SdkServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The core requests go through AccountApi, as the platform classes make them, to the server
 * stand-in at the SDK domain of the config (sdk_domain, http://127.0.0.1:18080); the answers are
 * parsed into the SDK beans and reach the callers' callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreResponseTest {

    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity.getApplication());
        GlobalConfigManager.getInstance().init(activity, "10001");
        // Session state from earlier tests is dropped, so each test's first recorded request is
        // its own, as the assertions on requests.get(0) expect.
        SessionStateManager.getInstance().releaseInstance();
        server = new SdkServer(18080).start();
    }

    @After
    public void tearDown() {
        // Each test starts a server on the same port, so it must be stopped before the next test
        // begins.
        server.stop();
    }

    /** Answers come back on the main thread: run its looper until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // waitFor gives up silently after about 10 s, so the assertion turns a missing answer into
        // a test failure.
        waitFor(done);
        assertTrue("no answer reached the caller", done.getAsBoolean());
    }

    /** A token login observer as LoginAssistPlatform.tokenLogin makes it. */
    private static class TokenLogin extends UIObserver<LoginBean> {
        LoginBean data;
        /**
         * Integer.MIN_VALUE marks that no error has arrived yet; done treats any other value as an
         * error answer.
         */
        int code = Integer.MIN_VALUE;
        String msg;

        TokenLogin(Activity activity) {
            super(activity);
        }

        @Override
        protected void onSuccess(LoginBean response) {
            data = response;
        }

        @Override
        protected void onError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        boolean done() {
            // True once either callback has run, so a wait ends on an error as well as on success.
            return data != null || code != Integer.MIN_VALUE;
        }
    }

    /** The game's guest login; the login callback gets the uid and token of the device's guest. */
    private String[] guestLogin() throws InterruptedException {
        // Slot 0 gets the uid on success or "code:message" on failure, so the wait on it ends
        // either way; slot 1 gets a token only on success.
        String[] guest = new String[2];
        SessionStateManager.getInstance().setLoginCallback(new IGlobalSdkAPICallback.ILoginCallback() {
            @Override
            public void onLoginSuccess(String uid, String token, String extra) {
                guest[0] = uid;
                guest[1] = token;
            }

            @Override
            public void onLoginFail(int errCode, String errMessage, String extra) {
                // A failure with code 5 and message "x" leaves "5:x" here, which fails the
                // digits-only check on the uid in the guest test.
                guest[0] = errCode + ":" + errMessage;
            }

            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onDisagreePrivacy() {
            }
        });
        GameActions.guestLoginByGame(activity, false);
        await(() -> guest[0] != null);
        return guest;
    }

    @Test
    public void configFromTheServerIsStoredAndItsCacheServesWhenTheServerIsDown() throws Exception {
        server.setConfig("languages", Arrays.asList("en", "ko"));
        server.setConfig("urlHelp", "http://127.0.0.1:18080/help");
        // A one-element array so the lambda can increment it; each finished init adds one, so the
        // second wait for 2 tells the second run apart from the first.
        int[] finished = {0};
        IGlobalSdkAPICallback.IInitCallback callback = () -> finished[0]++;

        InitAssistPlatform.updateConfigFromNet(activity, callback, true);
        await(() -> finished[0] == 1);

        List<Map<String, String>> requests = server.requests();
        assertEquals("/c/api/config/getV2", requests.get(0).get("_path"));
        // The first request is the config fetch, and it carries unbind=1.
        assertEquals("1", requests.get(0).get("unbind"));
        GetConfigBean stored = SessionStateManager.getInstance().getGetConfigBean();
        assertEquals("http://127.0.0.1:18080/help", stored.getUrlHelp());
        // The languages list was set as en, ko, so index 1 is "ko".
        assertEquals("ko", stored.getLanguages().get(1));

        // Server down, session state gone: the saved copy of the last answer is applied instead.
        server.stop();
        SessionStateManager.getInstance().releaseInstance();
        // With the session released, a non-null bean after the next run can only have come from
        // the saved copy of the server's answer.
        assertNull(SessionStateManager.getInstance().getGetConfigBean());
        InitAssistPlatform.updateConfigFromNet(activity, callback, true);
        await(() -> finished[0] == 2);

        stored = SessionStateManager.getInstance().getGetConfigBean();
        assertNotNull(stored);
        assertEquals("http://127.0.0.1:18080/help", stored.getUrlHelp());
    }

    @Test
    public void guestGetsUidAndTokenAndTheTokenLogsInAgain() throws Exception {
        String[] guest = guestLogin();
        assertEquals("/c/api/user/guest/loginV2", server.requests().get(0).get("_path"));
        assertTrue(guest[0], guest[0].matches("\\d+") && !guest[1].isEmpty());
        // The first guest login reports a newly created account.
        assertTrue(SessionStateManager.getInstance().getUserInfo().isNewCreate());

        TokenLogin login = new TokenLogin(activity);
        AccountApi.tokenLogin(activity, guest[1], guest[0], "0", login);
        await(login::done);

        assertEquals(guest[0], login.data.getUid());
        // A token login for the same uid returns a fresh token, and isNewCreate 0 marks the
        // account as existing.
        assertNotEquals(guest[1], login.data.getToken());
        assertEquals(0, login.data.getIsNewCreate());
    }

    @Test
    public void badTokenReachesOnErrorWithTheServersCodeAndMessage() throws Exception {
        String[] guest = guestLogin();

        TokenLogin login = new TokenLogin(activity);
        // "tk-bad" was never issued by the server, so the request is answered with the server's
        // bad-token error.
        AccountApi.tokenLogin(activity, "tk-bad", guest[0], "0", login);
        await(login::done);

        assertNull(login.data);
        assertEquals(SdkServer.CODE_BAD_TOKEN, login.code);
        // onError receives the server's code and message unchanged.
        assertEquals("token invalid or expired, please log in again", login.msg);
    }
}
