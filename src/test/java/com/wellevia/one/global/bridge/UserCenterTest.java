/*
 * Robolectric tests that drive the user centre and the account screens it opens. Each test logs in
 * through the engine helper, opens a screen through OneGlobalBridge, and then finds views by
 * resource name, types text and taps them as a player would. Started screens are picked up from
 * the application's queue of started activities and built one at a time by next(). Lists are laid
 * out by hand before their rows are read. Results are checked through engine.await answers,
 * SdkState's user info, the stub server's records and toasts, and some tests first change the
 * server's config before the game starts.
 */
package com.wellevia.one.global.bridge;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrivel.ue.ShadowNativeHostActivity;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.ui.FragmentAccountBind;
import com.wellevia.global.core.ui.FragmentAccountRecovery;
import com.wellevia.global.core.ui.FragmentAgreementRegisterKid;
import com.wellevia.global.core.ui.FragmentLogin;
import com.wellevia.global.core.ui.FragmentQrLoginConfirm;
import com.wellevia.global.core.ui.FragmentQrScan;
import com.wellevia.global.core.ui.FragmentUserCenter;
import com.wellevia.global.core.ui.apj.FragmentAPJLoginMain;
import com.wellevia.global.core.ui.apj.FragmentAPJVerifyCode;
import com.wellevia.stub.server.SdkServer;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The user centre and the account screens it leads to, opened by the engine (openUserCenter) after
 * a login through OneGlobalBridge, and driven as a player taps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class UserCenterTest {
    /**
     * Owns the stub server, the game activity and the engine callback log, and tearDown must
     * always delegate to it.
     */
    private final OneGlobalBridgeTest engine = new OneGlobalBridgeTest();
    private final OneGlobalBridge bridge = OneGlobalBridge.getDefault();

    @After
    public void tearDown() throws Exception {
        engine.tearDown();
    }

    /** Starts the game as a guest and opens the user centre. */
    private Activity openCentre() throws Exception {
        // The game must be started and a guest logged in before openUserCenter, or the centre has
        // no user to show.
        engine.startGame();
        engine.guestLogin();
        bridge.openUserCenter();
        return next();
    }

    /** The screen the SDK started last, created and shown. */
    static Activity next() throws InterruptedException {
        // Reads the application's queue rather than one activity's, so screens started from any
        // context of the app are found.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Screens are started after background work, so the queue is polled until something
        // arrives.
        waitFor(() -> app.peekNextStartedActivity() != null);
        // Taking the intent removes it from the queue, so the next call waits for a newer screen.
        Intent intent = app.getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            // The class comes from the intent's component name, so any Activity the SDK starts can
            // be built without being named here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start and resume, and makes the screen visible, so its views and
            // fragments exist when the test reads them.
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A request from another device of the player. */
    private void post(String path, String form) throws IOException {
        // Sends a form POST straight to the stub server, as another device of the player would,
        // bypassing the SDK on this device.
        HttpURLConnection c = (HttpURLConnection) new URL(engine.server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Success is judged by the text "code":0 in the body, and a failure shows the whole body
        // as the assertion message.
        assertTrue(answer, answer.contains("\"code\":0"));
    }

    private static void type(Activity screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    private static void tap(Activity screen, String id) {
        view(screen, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View view(Activity screen, String id) {
        // Looks up the id by its resource name. An unknown name gives id 0, finds no view and
        // fails with that name.
        View v = screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
        assertNotNull("no view " + id, v);
        return v;
    }

    private static String string(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the app's own strings by resource name, so expected labels follow whatever
        // language the resources resolve to.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private static Fragment top(Activity screen) {
        List<Fragment> shown = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        // Takes the last fragment in the manager's list as the one on top. A screen with no
        // fragments throws instead of failing an assertion.
        return shown.get(shown.size() - 1);
    }

    /** The labels of the centre's option list, as laid out. */
    private static List<String> options(Activity centre) {
        RecyclerView list = (RecyclerView) view(centre, "rv_center_function");
        // The rows exist as children only after a layout pass, which the test has to run itself.
        layOut(list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(text(list.getChildAt(i)));
        }
        return labels;
    }

    private static void layOut(RecyclerView list) {
        // Exact sizes of 1080 by 4000 give room for every row. Rows that fall below 4000 pixels
        // would not be children and would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static String text(View item) {
        // Collects text depth first and joins it with no separator. For example, a row holding an
        // icon and a TextView reading "Bind account" yields "Bind account", and a view that is
        // neither a TextView nor a group yields "".
        if (item instanceof TextView) {
            return ((TextView) item).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; item instanceof ViewGroup && i < ((ViewGroup) item).getChildCount(); i++) {
            all.append(text(((ViewGroup) item).getChildAt(i)));
        }
        return all.toString();
    }

    static void tapOption(Activity centre, String label) {
        tapRow((RecyclerView) view(centre, "rv_center_function"), label);
    }

    private static void tapRow(RecyclerView list, String label) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches only if its joined text equals the label exactly, so a row with two
            // texts matches only their concatenation.
            if (text(list.getChildAt(i)).equals(label)) {
                list.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + label + " in " + list);
    }

    @Test
    public void centreShowsItsOptionsAndHidesWhatTheGameHides() throws Exception {
        // The config's login types [0, 1, 2, 8] hide nothing; the game hides "other settings" (8).
        Activity centre = openCentre();
        List<String> shown = options(centre);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(string("global_lib_center_bind_account"),
                string("global_lib_center_other_settings"), string("global_lib_center_legal_item"))));
        // The developer log icon stays hidden in this setup.
        assertEquals(View.GONE, view(centre, "img_dev_log").getVisibility());
        // The centre is finished before the hidden options apply, so the next open builds a new
        // screen that reads them.
        centre.finish();

        GlobalSDKUIPlatform.getInstance().hideUserCenterWithOptions(Arrays.asList(8));
        // Runs the work that hiding the options queued before the centre is opened again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(500); // the SDK drops a second open within half a second by the wall clock, which idling leaves alone
        bridge.openUserCenter();
        shown = options(next());
        // Option 8 is gone while the other options stay, so only the hidden one is removed.
        assertFalse(shown.toString(), shown.contains(string("global_lib_center_other_settings")));
        assertTrue(shown.toString(), shown.contains(string("global_lib_center_bind_account")));
    }

    @Test
    public void optionsStayAfterBackFromASubScreen() throws Exception {
        Activity centre = openCentre();
        List<String> before = options(centre);
        tapOption(centre, string("global_lib_center_bind_account"));
        assertTrue(top(centre) instanceof FragmentAccountBind);
        // Back must return to the centre fragment, and the list read afterwards must equal the one
        // read before the sub-screen.
        centre.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(top(centre) instanceof FragmentUserCenter);
        assertEquals(before, options(centre));
    }

    @Test
    public void emailBoundFromTheCentreReachesThePlayersAccount() throws Exception {
        Activity centre = openCentre();
        tapOption(centre, string("global_lib_center_bind_account"));
        // The bind list is a second RecyclerView inside the centre, and its email row opens a new
        // screen.
        tapRow((RecyclerView) view(centre, "global_account_bind_list"), string("global_lib_bind_email"));
        Activity phone = next();
        type(phone, "global_edit_email", "ann@example.com");
        tap(phone, "global_email_btn_next");
        tap(phone, "global_btn_get_verify_code");
        // The stub server records the code it sent to the address, which stands in for reading the
        // mail.
        waitFor(() -> engine.server.captchaFor("ann@example.com") != null);
        type(phone, "global_verification_code", engine.server.captchaFor("ann@example.com"));
        // The screen finishes itself once the code is accepted, and that is the signal that the
        // bind has completed.
        waitFor(phone::isFinishing);

        // The server bound the address (sent encrypted) and the bind screen heard of it.
        UserInfo user = SdkState.getInstance().getUserInfo();
        // The player's first bound third account is the email one, with the same address that was
        // typed.
        assertEquals("8", user.getThirdUsers().get(0).getThirdType());
        assertEquals("ann@example.com", user.getThirdUsers().get(0).getThirdEmail());
    }

    @Test
    public void engineBindsAThirdAccountToThePlayer() throws Exception {
        // InfiPlay signs in on its web page, whose address the config names.
        engine.server = new SdkServer(18080).start();
        Map<String, Object> infiPlay = new HashMap<>();
        // The config carries the login page address encrypted with CipherUtils, so it is stored in
        // that form here.
        infiPlay.put("loginUrl", CipherUtils.encrypt("http://127.0.0.1:18080/infiplay"));
        // The config is set before startGame, so the game loads it at start.
        engine.server.setConfig("thirdAccountConfigBean", Collections.singletonMap("infiPlayConfig", infiPlay));
        engine.startGame();
        String uid = engine.guestLogin();

        bridge.bindThirdAccount(15, 5L); // the engine's InfiPlay
        ShadowLooper.idleMainLooper();
        // The login page is started for a result, and the redirect below stands in for what the
        // page returns once the player signs in.
        Intent page = shadowOf(engine.game).getNextStartedActivityForResult().intent;
        shadowOf(engine.game).receiveResult(page, Activity.RESULT_OK, new Intent()
                .putExtra("redirectUrl", "https://infiplay.com/oauth/callNative?id=77&fauth=tok&login=Ann"));
        // The answer echoes the engine's type 15 and callback id 5.
        assertEquals("OnBindResult[true, 15, 0, , 5]", engine.await("OnBindResult"));
        // The account is stored with type "16" although the engine asked for 15, so the bridge
        // maps the engine's numbers to the SDK's own.
        assertEquals("16", SdkState.getInstance().getUserInfo().getThirdUsers().get(0).getThirdType());
        // The uid is unchanged: binding adds an account to the current player and does not switch
        // players.
        assertEquals(uid, SdkState.getInstance().getUserInfo().getUid());
    }

    @Test
    public void deletedAccountIsRecoveredAndTheKidAgreementFollows() throws Exception {
        engine.startGame();
        // This age agreement, with an unverified kid guardian, is what makes the kid agreement
        // screen follow recovery.
        engine.server.setAgeAgreement(JsonParser.parseString("{\"guardianVerifyMethod\":1,"
                + "\"kidGuardianInfo\":{\"verifyStatus\":\"UNVERIFIED\"},\"currentCountry\":{\"type\":11,"
                + "\"countryCode\":\"US\",\"countryName\":\"United States\",\"shouldDisplayAgeGate\":0,\"showSelectCountry\":0}}")
                .getAsJsonObject());
        bridge.guestLoginByGame(engine.game);
        engine.await("OnLoginSuccessResult");
        UserInfo user = SdkState.getInstance().getUserInfo();
        // The player deleted the account on another device; this device's next login offers recovery.
        post("c/api/user/delete", "uid=" + user.getUid() + "&token=" + user.getToken());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second login on this device meets the deleted account and opens the recovery screen
        // instead of reporting success.
        bridge.guestLoginByGame(engine.game);
        Activity recovery = next();
        assertTrue(top(recovery) instanceof FragmentAccountRecovery);
        tap(recovery, "global_account_recovery_go");
        // The kid agreement is shown only after the server answers the recovery, so the test waits
        // for it, then asserts with the fragment named in the message.
        waitFor(() -> top(recovery) instanceof FragmentAgreementRegisterKid);
        assertTrue(top(recovery).toString(), top(recovery) instanceof FragmentAgreementRegisterKid);
    }

    @Test
    public void guestDeletesItsAccountFromTheCentre() throws Exception {
        Activity centre = openCentre();
        String uid = SdkState.getInstance().getUserInfo().getUid();
        tapOption(centre, string("global_lib_delete_guest_title"));
        // Deletion needs the confirm button, and logout is reported to the engine after it.
        tap(centre, "global_confirm_hint_ensure");
        assertEquals("OnLogoutResult[true, ]", engine.await("OnLogoutResult"));
        // The server forgot the guest: this device's next guest login makes a new one.
        bridge.guestLoginByGame(engine.game);
        // Answers begin with the uid, so a prefix of the old uid plus a comma would mean the
        // deleted guest came back.
        assertFalse(engine.await("OnLoginSuccessResult").startsWith("OnLoginSuccessResult[" + uid + ","));
    }

    @Test
    public void guestStartsANewGuestFromTheCentre() throws Exception {
        Activity centre = openCentre();
        String uid = SdkState.getInstance().getUserInfo().getUid();
        tapOption(centre, string("global_lib_create_account_title"));
        // The create dialog needs this confirmation text before its ensure button acts.
        type(centre, "global_create_input", "OK");
        tap(centre, "global_create_ensure");
        assertEquals("OnLogoutResult[true, ]", engine.await("OnLogoutResult"));
        // The new guest is the one this device now logs in as.
        bridge.guestLoginByGame(engine.game);
        String login = engine.await("OnLoginSuccessResult");
        // The first login after the switch must give a different uid from the old guest.
        assertFalse(login, login.startsWith("OnLoginSuccessResult[" + uid + ","));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        bridge.guestLoginByGame(engine.game);
        // Compares the text up to the first comma, the uid. Logging in once more must give the
        // same new guest, so the switch is kept.
        assertEquals(login.substring(0, login.indexOf(',')), engine.await("OnLoginSuccessResult").substring(0, login.indexOf(',')));
    }

    @Test
    public void playerConfirmsTheQrLoginOfAnotherDevice() throws Exception {
        engine.server = new SdkServer(18080).start();
        // The config is set before the game starts, so the QR login option is present in the
        // centre.
        engine.server.setConfig("kgQuickLogin", 1);
        engine.startGame();
        bridge.loginByGame(engine.game, "g-42", "gp-token", 22);
        engine.await("OnLoginSuccessResult");
        bridge.openUserCenter();
        Activity centre = next();
        // The server makes the code, and after confirmation it records which uid approved it.
        String code = engine.server.newLoginQrcode(); // what the other device shows

        tapOption(centre, string("global_lib_center_qr_login_item"));
        Activity scanner = next();
        ((FragmentQrScan) top(scanner)).onResultCallback(code); // the camera reads it
        // Decoding the code leads the centre to a confirm fragment, which shows up only after the
        // server checks the code.
        waitFor(() -> top(centre) instanceof FragmentQrLoginConfirm);
        tap(centre, "global_lib_qr_login_confirm");
        waitFor(() -> engine.server.loginQrcodeUid(code) != null);
        // The uid recorded against the code must be the uid of the player on this device.
        assertEquals(SdkState.getInstance().getUserInfo().getUid(), engine.server.loginQrcodeUid(code));
    }

    @Test
    public void removingAnotherDeviceSaysItIsRemoved() throws Exception {
        engine.startGame();
        bridge.loginByGame(engine.game, "g-42", "gp-token", 22);
        engine.await("OnLoginSuccessResult");
        // A login with the same thirdId from another device id makes the server list a second
        // device for this player.
        post("c/api/user/third/login", "loginType=5&thirdId=g-42&ndid=tablet-2"); // the player's tablet (Google Play)
        bridge.openUserCenter();
        Activity centre = next();
        tapOption(centre, string("global_lib_center_device_manager"));
        RecyclerView devices = (RecyclerView) view(centre, "rv_devices_list");
        // Waits until the device list holds both this device and the tablet before laying it out.
        waitFor(() -> devices.getAdapter().getItemCount() == 2);
        layOut(devices);
        for (int i = 0; i < devices.getChildCount(); i++) {
            // Only the row whose text contains tablet-2 is acted on, so this device is left alone.
            if (text(devices.getChildAt(i)).contains("tablet-2")) {
                devices.getChildAt(i).findViewById(centre.getResources().getIdentifier("tv_item_device_operate", "id",
                        centre.getPackageName())).performClick();
            }
        }
        // The list drops to one entry after the server confirms the removal, and the toast names
        // the device that was removed.
        waitFor(() -> devices.getAdapter().getItemCount() == 1);
        assertEquals("Device tablet-2 removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void legalTermsShowTheContractsTheServerAsksFor() throws Exception {
        engine.server = new SdkServer(18080).start();
        // A privacy type and a privacy address are set before start, so login first shows the
        // terms screen with both contracts.
        engine.server.setConfig("privacyType", 2);
        engine.server.setConfig("urlPrivacy", "http://127.0.0.1:18080/privacy");
        engine.startGame();
        bridge.login();
        Activity terms = next();
        assertEquals("Terms of Service", ((TextView) view(terms, "global_legal_text1")).getText().toString());
        assertEquals("Privacy Policy", ((TextView) view(terms, "global_legal_text2")).getText().toString());
        // Ticking both contracts lets the player start the game.
        tap(terms, "global_legal_check1");
        tap(terms, "global_legal_check2");
        // The start button is enabled once both boxes are ticked.
        assertTrue(view(terms, "global_go_login_game").isEnabled());
        tap(terms, "global_go_login_game");
        // Starting leads on to a new screen whose top fragment is the login screen.
        assertTrue(top(next()) instanceof FragmentLogin);
    }

    /** Registers an A+ Japan account from the engine's APJ login and signs in with it. */
    private Activity apjRegisterAndLogIn() throws Exception {
        engine.startGame();
        // An APJ login as asked by the engine with type 19 opens the APJ screens.
        bridge.thirdLoginByGame(engine.game, 19, false);
        Activity apj = next();
        // The same button first opens the registration form and later sends the code. Its role
        // depends on which fragment is on top.
        tap(apj, "global_btn_apj_register");
        type(apj, "global_edit_apj_register_email", "kai@example.jp");
        tap(apj, "global_btn_apj_register"); // get the code
        // The stub server records the code sent to the address, which stands in for reading the
        // mail.
        waitFor(() -> engine.server.apjCodeFor("kai@example.jp") != null);
        type(apj, "global_edit_apj_vcode", engine.server.apjCodeFor("kai@example.jp"));
        tap(apj, "global_apj_btn_register_next");
        type(apj, "global_edit_apj_register_pwd", "secret123");
        type(apj, "global_edit_apj_register_pwd_ag", "secret123");
        tap(apj, "global_apj_btn_register");
        // After registering, the flow returns to the APJ login fragment, where the new account
        // signs in.
        waitFor(() -> top(apj) instanceof FragmentAPJLoginMain);
        type(apj, "global_edit_apj_email", "kai@example.jp");
        type(apj, "global_edit_apj_pwd", "secret123");
        tap(apj, "global_apj_btn_next");
        // The login answer is not awaited here, so each caller awaits OnLoginSuccessResult itself.
        return apj;
    }

    @Test
    public void apjAccountIsRegisteredAndLogsIn() throws Exception {
        apjRegisterAndLogIn();
        String login = engine.await("OnLoginSuccessResult");
        // The login answer starts with the uid now held in SdkState.
        assertTrue(login, login.startsWith("OnLoginSuccessResult[" + SdkState.getInstance().getUserInfo().getUid() + ","));
        // The player's first third account has the type "24" that the SDK stores for APJ.
        assertEquals("24", SdkState.getInstance().getUserInfo().getThirdUsers().get(0).getThirdType());
    }

    @Test
    public void apjSettingsResetThePassword() throws Exception {
        apjRegisterAndLogIn();
        engine.await("OnLoginSuccessResult");
        bridge.openUserCenter();
        Activity centre = next();
        // The APJ settings option opens its own screen.
        tapOption(centre, string("global_lib_center_apj_setting_txt"));
        Activity settings = next();
        tap(settings, "global_apj_btn_reset_pwd");
        // The reset screen first shows the verification fragment.
        waitFor(() -> top(settings) instanceof FragmentAPJVerifyCode);
        tap(settings, "global_btn_apj_register"); // the code goes to the account's address
        waitFor(() -> engine.server.apjCodeFor("kai@example.jp") != null);
        type(settings, "global_edit_apj_vcode", engine.server.apjCodeFor("kai@example.jp"));
        tap(settings, "global_apj_btn_register_next");
        type(settings, "global_edit_apj_register_pwd", "newSecret9");
        type(settings, "global_edit_apj_register_pwd_ag", "newSecret9");
        tap(settings, "global_apj_btn_register");
        // The settings screen finishes once the new password is accepted, and the toast then shows
        // the reset success text from the resources.
        waitFor(settings::isFinishing);
        assertEquals(string("global_lib_apj_reset_pwd_suc"), ShadowToast.getTextOfLatestToast());
    }
}
