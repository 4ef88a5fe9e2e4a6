package com.wellevia.one.global.bridge;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrivel.ue.ShadowNativeHostActivity;
import com.wellevia.stub.server.SdkServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK's login screens as a player goes through them from OneGlobalBridge.login(), each ending
 * in what the engine (OneGlobalJNI) receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class LoginScreensTest {
    private final OneGlobalBridgeTest engine = new OneGlobalBridgeTest();
    private final OneGlobalBridge bridge = OneGlobalBridge.getDefault();

    @After
    public void tearDown() throws Exception {
        engine.tearDown();
    }

    /** The game starts against a server offering these login and bind ways. */
    private void startGame() throws Exception {
        engine.server = new SdkServer(18080).start();
        engine.server.setConfig("loginTypes", Arrays.asList(0, 7, 8, 1, 13, 18, 26));
        engine.server.setConfig("bindTypes", Arrays.asList(1, 8, 13, 26));
        engine.server.setConfig("defaultCountryCode", "+82");
        engine.server.setConfig("kgShareCode", 1);
        engine.startGame();
    }

    /** The screen the SDK opened last, created as Android would. */
    private Activity opened() throws Exception {
        waitFor(() -> shadowOf(engine.game).peekNextStartedActivity() != null);
        Intent next = shadowOf(engine.game).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The code the server sent, once it has. */
    private static String sent(java.util.function.Supplier<String> code) throws InterruptedException {
        waitFor(() -> code.get() != null);
        assertNotNull("no code sent", code.get());
        return code.get();
    }

    /** The uid the engine's next OnLoginSuccessResult carries. */
    private String loggedIn() throws Exception {
        String login = engine.await("OnLoginSuccessResult");
        return login.substring("OnLoginSuccessResult[".length(), login.indexOf(','));
    }

    /** The shown view of this id, once the screen shows one. */
    private static View view(Activity screen, String id) throws InterruptedException {
        int resId = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
        waitFor(() -> screen.findViewById(resId) != null && screen.findViewById(resId).isShown());
        View v = screen.findViewById(resId);
        assertNotNull("no view " + id, v);
        return v;
    }

    private static void click(View v) throws Exception {
        assertTrue(v + " cannot be tapped", v.isShown() && v.isEnabled() && v.isClickable());
        v.performClick();
        waitFor(() -> true);
    }

    private static void tap(Activity screen, String id) throws Exception {
        click(view(screen, id));
    }

    /** Taps the shown row or button with this text (or the row that holds it). */
    private static void tapText(Activity screen, String text) throws Exception {
        waitFor(() -> find(screen.getWindow().getDecorView(), text) != null);
        View v = find(screen.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" shown", v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        click(v);
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void type(Activity screen, String id, String text) throws InterruptedException {
        ((TextView) view(screen, id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    static void dump(View v, String indent) {
        String id = "-"; try { id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void guestFromTheConfiguredButtons() throws Exception {
        startGame();
        bridge.login();
        Activity login = opened();
        assertEquals("Play as guest", ((TextView) view(login, "global_btn_login_above")).getText().toString());
        tap(login, "global_btn_login_above");
        String uid = loggedIn();
        assertEquals(uid, new org.json.JSONObject(bridge.getUserInfo()).getString("uid"));
    }

    @Test
    public void thirdPartyCancelLeavesTheScreenThenClosingCancelsTheLogin() throws Exception {
        startGame();
        bridge.login();
        Activity login = opened();
        tap(login, "global_tv_login_other");
        tapText(login, "Log in with Facebook");
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        waitFor(() -> true);
        // The list stays for another way; back to the first screen, whose close cancels the login.
        assertNotNull(find(login.getWindow().getDecorView(), "Log in with Facebook"));
        login.onBackPressed();
        waitFor(() -> true);
        tap(login, "global_head_nav_close");
        assertEquals("OnLoginFail[-10002, -10002, login cancel]", engine.await("OnLoginFail"));
    }

    @Test
    public void phoneByCodeThenByPassword() throws Exception {
        startGame();
        bridge.login();
        tap(opened(), "global_btn_login_middle");
        Activity phone = opened();
        // The config's default country code is shown; the code goes to that number.
        assertEquals("+82", ((TextView) view(phone, "global_phone_login_cc")).getText().toString());
        type(phone, "global_edit_phone_lppm", "1012345678");
        tap(phone, "global_btn_next");
        tap(phone, "global_btn_get_verify_code");
        type(phone, "global_verification_code", sent(() -> engine.server.smsCodeFor("+82", "1012345678")));
        String uid = loggedIn();

        bridge.openUserCenter();
        Activity centre = opened();
        tapText(centre, "Set password");
        tap(centre, "global_btn_reset_get_sms");
        type(centre, "global_reset_vc_code", sent(() -> engine.server.smsCodeFor("+82", "1012345678")));
        type(centre, "global_reset_pwd", "abc12345");
        type(centre, "global_reset_pwd_confirm", "abc12345");
        tap(centre, "global_btn_pwd_reset_confirm");
        view(centre, "rv_center_function");
        bridge.logout();
        engine.await("OnLogoutResult");

        bridge.login();
        Activity login = opened();
        tap(login, "tv_token_login_other_ways");
        tap(login, "global_btn_login_middle");
        phone = opened();
        type(phone, "global_edit_phone_lppm", "1012345678");
        tap(phone, "global_btn_next");
        type(phone, "global_edit_pwd", "abc12345");
        tap(phone, "global_btn_pwd_login");
        assertEquals(uid, loggedIn());
    }

    @Test
    public void emailByCodeThenByPassword() throws Exception {
        startGame();
        bridge.login();
        tap(opened(), "global_btn_login_bottom");
        Activity email = opened();
        type(email, "global_edit_email", "ann@example.com");
        tap(email, "global_email_btn_next");
        tap(email, "global_btn_get_verify_code");
        type(email, "global_verification_code", sent(() -> engine.server.captchaFor("ann@example.com")));
        String uid = loggedIn();

        // The user centre sets a password with a new code sent to the account's email.
        bridge.openUserCenter();
        Activity centre = opened();
        tapText(centre, "Set password");
        tap(centre, "global_btn_reset_get_sms");
        type(centre, "global_reset_vc_code", sent(() -> engine.server.captchaFor("ann@example.com")));
        type(centre, "global_reset_pwd", "abc12345");
        type(centre, "global_reset_pwd_confirm", "abc12345");
        tap(centre, "global_btn_pwd_reset_confirm");
        view(centre, "rv_center_function");
        bridge.logout();
        engine.await("OnLogoutResult");

        // The next login offers the saved account; another way leads to the email's password.
        bridge.login();
        Activity login = opened();
        tap(login, "tv_token_login_other_ways");
        tap(login, "global_btn_login_bottom");
        email = opened();
        type(email, "global_edit_email", "ann@example.com");
        tap(email, "global_email_btn_next");
        type(email, "global_edit_pwd", "abc12345");
        tap(email, "global_btn_pwd_login");
        assertEquals(uid, loggedIn());
    }
}
