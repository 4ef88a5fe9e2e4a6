/*
 * Drives the SDK's login and user-centre screens end to end under Robolectric. Each test starts a
 * stub SdkServer with a login config and calls the bridge. It then builds each screen the game
 * starts from its started intent, and taps, types and reads views found by resource name or by
 * shown text. Helpers poll with waitFor until a view, a server call or a code appears. Results are
 * read from the strings the engine harness records, such as OnLoginSuccessResult, whose uid is
 * compared across logins. Each opened() call takes one started intent, so screens are handled in
 * the order the SDK starts them.
 */
package com.wellevia.one.global.bridge;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrivel.ue.ShadowNativeHostActivity;
import com.wellevia.global.core.facade.FacadeInitTest;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentAgreementRegister;
import com.wellevia.global.core.ui.FragmentTokenErrorGame;
import com.wellevia.stub.server.SdkServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK's login screens as a player goes through them from OneGlobalBridge.login(), each ending
 * in what the engine (OneGlobalJNI) receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class LoginScreensTest {
    /**
     * A second test class used as the harness: it holds the stub server and game activity, waits
     * for engine callbacks with await, and is torn down here.
     */
    private final OneGlobalBridgeTest engine = new OneGlobalBridgeTest();
    private final OneGlobalBridge bridge = OneGlobalBridge.getDefault();

    @After
    public void tearDown() throws Exception {
        engine.tearDown();
    }

    /**
     * The game starts against a server offering guest, phone, email, migration code, share code
     * and guest password login, and the config given.
     */
    private void startGame(Object... config) throws Exception {
        // A new stub server on port 18080 is started for each game.
        engine.server = new SdkServer(18080).start();
        // These are the defaults every test gets; entries in config are set afterwards and replace
        // them, as the third-party test does for loginTypes.
        engine.server.setConfig("loginTypes", Arrays.asList(0, 7, 8, 13, 18, 26));
        engine.server.setConfig("bindTypes", Arrays.asList(8, 13, 26));
        engine.server.setConfig("defaultCountryCode", "+82");
        // config holds key/value pairs side by side, so its length must be even: ("privacyType",
        // 1) sets privacyType to 1.
        for (int i = 0; i < config.length; i += 2) {
            engine.server.setConfig((String) config[i], config[i + 1]);
        }
        // The game starts only after the whole config is in place.
        engine.startGame();
    }

    /** The screen the SDK opened last, created as Android would. */
    private Activity opened() throws Exception {
        // Waits until the game has started an activity; peek leaves it queued and
        // getNextStartedActivity below takes it, so each call handles one new screen.
        waitFor(() -> shadowOf(engine.game).peekNextStartedActivity() != null);
        Intent next = shadowOf(engine.game).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        // The intent's component names the screen class; asSubclass fails if that class is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the screen through create, start and resume with the SDK's own intent, and
        // idling the looper lets its posted work run.
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The code the server sent, once it has. */
    private static String sent(java.util.function.Supplier<String> code) throws InterruptedException {
        waitFor(() -> code.get() != null);
        // If the wait ends without a code, this assert fails with a plain reason.
        assertNotNull("no code sent", code.get());
        return code.get();
    }

    /** The uid the engine's next OnLoginSuccessResult carries. */
    private String loggedIn() throws Exception {
        String login = engine.await("OnLoginSuccessResult");
        // The uid is the text between the bracket and the first comma: "OnLoginSuccessResult[1001,
        // tok]" gives "1001".
        return login.substring("OnLoginSuccessResult[".length(), login.indexOf(','));
    }

    /** The shown view of this id, once the screen shows one. */
    private static View view(Activity screen, String id) throws InterruptedException {
        return view(screen, screen.getWindow().getDecorView(), id);
    }

    private static View view(Activity screen, View root, String id) throws InterruptedException {
        int resId = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
        // A view counts only once it exists and isShown, so hidden layouts of the same screen are
        // passed over until they appear.
        waitFor(() -> root.findViewById(resId) != null && root.findViewById(resId).isShown());
        View v = root.findViewById(resId);
        assertNotNull("no view " + id, v);
        return v;
    }

    private static void click(View v) throws Exception {
        // Fails on a control the player could not tap, instead of clicking it anyway.
        assertTrue(v + " cannot be tapped", v.isShown() && v.isEnabled() && v.isClickable());
        v.performClick();
        waitFor(() -> true);
    }

    private static void tap(Activity screen, String id) throws Exception {
        click(view(screen, id));
    }

    /** Taps the shown row or button with this text (or the row that holds it). */
    private static void tapText(Activity screen, String text) throws Exception {
        tapText(screen.getWindow().getDecorView(), text);
    }

    private static void tapText(View root, String text) throws Exception {
        waitFor(() -> find(root, text) != null);
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" shown", v);
        // Climbs from the matched label to the nearest clickable ancestor, so a list row is tapped
        // through its text.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        click(v);
    }

    private static View find(View v, String text) {
        // A hidden view ends the search of its whole subtree, so only shown text matches.
        if (!v.isShown()) {
            return null;
        }
        // contentEquals compares against any CharSequence, so styled text matches by its
        // characters.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The search is depth-first in child order, and the first shown match wins.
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
        // Idling the main looper lets work posted by the text change run before the next step.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void guestFromTheConfiguredButtons() throws Exception {
        // privacyContent gives the sentence and the two phrases in it that become links.
        startGame("privacyType", 1, "urlPrivacy", "https://sdk.test/privacy/", "urlProtocol", "https://sdk.test/terms/",
                "privacyContent", java.util.Map.of("content", "Read the Privacy Policy and the Terms", "privacy", "Privacy Policy", "protocol", "Terms"));
        bridge.login();
        Activity login = opened();
        // Each link of the privacy text opens its own page.
        Spanned privacy = (Spanned) ((TextView) view(login, "global_tv_privacy")).getText();
        ClickableSpan[] links = privacy.getSpans(0, privacy.length(), ClickableSpan.class);
        // Exactly one link per phrase.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(login.getWindow().getDecorView());
            // Each click starts a web page screen whose URL sits under webview_url in the
            // fragmentBundle extra.
            String page = shadowOf(login).getNextStartedActivity().getBundleExtra("fragmentBundle").getString("webview_url");
            // The two links are told apart by the text each one covers.
            boolean terms = "Terms".contentEquals(privacy.subSequence(privacy.getSpanStart(link), privacy.getSpanEnd(link)));
            assertEquals(terms ? "https://sdk.test/terms/en.html" : "https://sdk.test/privacy/en.html", page);
        }
        assertEquals("Play as guest", ((TextView) view(login, "global_btn_login_above")).getText().toString());
        tap(login, "global_btn_login_above");
        String uid = loggedIn();
        // The uid reported to the engine is the one getUserInfo answers after the login.
        assertEquals(uid, new org.json.JSONObject(bridge.getUserInfo()).getString("uid"));
    }

    @Test
    public void thirdPartyCancelLeavesTheScreenThenClosingCancelsTheLogin() throws Exception {
        // This loginTypes list overrides the default one, which changes what the middle button
        // opens.
        startGame("loginTypes", Arrays.asList(0, 1, 8));
        bridge.login();
        Activity login = opened();
        tap(login, "global_btn_login_middle");
        // The Facebook page comes back cancelled: the screen stays for another way, and its close
        // cancels the login; the game's next login() opens the screen again, and the player logs in.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // The screen is still there after the cancel, so its close button can be tapped.
        tap(login, "global_head_nav_close");
        // Closing the screen reports the cancel to the engine with this exact code and message.
        assertEquals("OnLoginFail[-10002, -10002, login cancel]", engine.await("OnLoginFail"));
        // The cancelled login does not block the next one: a new screen opens and the guest login
        // succeeds.
        bridge.login();
        tap(opened(), "global_btn_login_above");
        loggedIn();
    }

    @Test
    public void phoneByCodeThenByPassword() throws Exception {
        startGame();
        bridge.login();
        tap(opened(), "global_btn_login_middle");
        Activity phone = opened();
        // The config's default country code is shown; the code goes to that number.
        TextView countryCode = (TextView) view(phone, "global_phone_login_cc");
        // The server's defaultCountryCode +82 is filled in.
        assertEquals("+82", countryCode.getText().toString());
        // The picker lists the server's countries; picking one sets its code.
        tap(phone, "global_view_country");
        // The picker row is found by its country name.
        tapText(phone, "Japan");
        countryCode = (TextView) view(phone, "global_phone_login_cc");
        assertEquals("+81", countryCode.getText().toString());
        type(phone, "global_edit_phone_lppm", "1012345678");
        // Without a country code the code screen goes back to the number.
        countryCode.setText("");
        // With the code cleared, next still asks the server once whether the number has a
        // password.
        tap(phone, "global_btn_next");
        waitFor(() -> FacadeInitTest.count(engine.server, "/c/api/phone/password/exist") == 1);
        // A short pause lets the screen go back; then the number field must be shown again.
        Thread.sleep(300);
        view(phone, "global_edit_phone_lppm");
        // With the code restored, the same number goes through to the code step.
        countryCode.setText("+82");
        tap(phone, "global_btn_next");
        tap(phone, "global_btn_get_verify_code");
        // The code the stub server recorded for +82 and this number is typed in, and a right code
        // logs in.
        type(phone, "global_verification_code", sent(() -> engine.server.smsCodeFor("+82", "1012345678")));
        String uid = loggedIn();
        // The same account then gets a password and logs in with it.
        setPasswordThenLogInWithIt(() -> engine.server.smsCodeFor("+82", "1012345678"),
                "global_btn_login_middle", "global_edit_phone_lppm", "1012345678", "global_btn_next");
        // The password login gives the same uid as the code login.
        assertEquals(uid, loggedIn());
    }

    @Test
    public void emailByCodeThenByPassword() throws Exception {
        startGame();
        bridge.login();
        tap(opened(), "global_btn_login_bottom");
        Activity email = opened();
        // This is the same flow by email: the bottom button, the address, next, and the code the
        // server recorded for that address.
        type(email, "global_edit_email", "ann@example.com");
        tap(email, "global_email_btn_next");
        tap(email, "global_btn_get_verify_code");
        type(email, "global_verification_code", sent(() -> engine.server.captchaFor("ann@example.com")));
        String uid = loggedIn();
        setPasswordThenLogInWithIt(() -> engine.server.captchaFor("ann@example.com"),
                "global_btn_login_bottom", "global_edit_email", "ann@example.com", "global_email_btn_next");
        assertEquals(uid, loggedIn());
    }

    /**
     * The user centre sets a password with a new code sent to the account (read by code); after a
     * logout, the next login offers the saved account, and another way (the login button's
     * screen: the account typed into its field, then next) leads to the password, which logs in.
     */
    private void setPasswordThenLogInWithIt(java.util.function.Supplier<String> code, String loginButton,
                                            String accountField, String account, String next) throws Exception {
        // The centre screen is opened from the bridge while the player is logged in.
        bridge.openUserCenter();
        Activity centre = opened();
        // Rows of the centre are tapped by their label.
        tapText(centre, "Set password");
        tap(centre, "global_btn_reset_get_sms");
        type(centre, "global_reset_vc_code", sent(code));
        type(centre, "global_reset_pwd", "abc12345");
        type(centre, "global_reset_pwd_confirm", "abc12345");
        tap(centre, "global_btn_pwd_reset_confirm");
        // The centre's function list is shown again once the new password is accepted.
        view(centre, "rv_center_function");
        bridge.logout();
        // Waits for the logout callback so the next login() starts logged out.
        engine.await("OnLogoutResult");

        bridge.login();
        Activity login = opened();
        // The saved-account screen shows first; "other ways" leads to the usual buttons.
        tap(login, "tv_token_login_other_ways");
        tap(login, loginButton);
        // The tapped login button opens its own screen.
        Activity screen = opened();
        type(screen, accountField, account);
        tap(screen, next);
        type(screen, "global_edit_pwd", "abc12345");
        tap(screen, "global_btn_pwd_login");
    }

    /** The player logs in as a guest on the screen that login() opens; answers the uid. */
    private String guestOnTheLoginScreen() throws Exception {
        bridge.login();
        tap(opened(), "global_btn_login_above");
        return loggedIn();
    }

    /** A guest's first login, then a logout; the next login() offers the saved account. */
    private String guestThenLogout() throws Exception {
        // The guest's uid is kept to compare with later logins.
        String uid = guestOnTheLoginScreen();
        bridge.logout();
        engine.await("OnLogoutResult");
        return uid;
    }

    /** From the saved-account screen, the first screen's "more ways" list, scrolled to its end. */
    private Activity moreWays() throws Exception {
        bridge.login();
        Activity login = opened();
        // Two taps: from the saved account to the first screen, then to its more-ways list.
        tap(login, "tv_token_login_other_ways");
        tap(login, "global_tv_login_other");
        RecyclerView ways = (RecyclerView) view(login, "global_recycle_login_type");
        // Scrolls to the last entry so the rows at the end are laid out and shown, since find
        // skips what is not shown.
        ways.scrollToPosition(ways.getAdapter().getItemCount() - 1);
        return login;
    }

    @Test
    public void savedAccountAndTheAccountList() throws Exception {
        startGame();
        String guest = guestThenLogout();
        // A second account: the game's own Play Games login.
        bridge.loginByGame(engine.game, "g-42", "gp-token", 22);
        String games = loggedIn();
        bridge.logout();
        engine.await("OnLogoutResult");

        bridge.login();
        Activity login = opened();
        // The saved-account screen names the latest account, the one from loginByGame, as "User"
        // followed by its uid.
        assertNotNull(find(login.getWindow().getDecorView(), "User" + games));
        tap(login, "img_token_login_show_more");
        // The account list opens in a popup, so its content view is searched rather than the
        // activity's window.
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The list holds both accounts, the latest first; the player scrolls to the guest.
        RecyclerView rows = (RecyclerView) view(login, list, "rv_token_login_list");
        // Both accounts are listed; position 1 holds the earlier guest account.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.scrollToPosition(1);
        // Guest rows are labelled "Guest" followed by the uid.
        tapText(list, "Guest " + guest);
        tap(login, "btn_token_login");
        assertEquals(guest, loggedIn());
    }

    @Test
    public void tokenErrorOfTheGamesTokenLoginLogsInAgain() throws Exception {
        // With allowTokenLoginUi at 0, no saved-account screen is expected: the next screen this
        // test opens is the error screen.
        startGame("allowTokenLoginUi", 0);
        bridge.login();
        tap(opened(), "global_btn_login_above");
        String login = engine.await("OnLoginSuccessResult");
        String uid = login.substring("OnLoginSuccessResult[".length(), login.indexOf(','));
        // The token is the text between the first ", " and the closing bracket:
        // "OnLoginSuccessResult[1001, tok]" gives "tok".
        String token = login.substring(login.indexOf(", ") + 2, login.length() - 1);
        bridge.logout();
        engine.await("OnLogoutResult");

        // login() checks the saved token and logs in with it; in between, the token is signed out
        // elsewhere, so that login fails with 20001.
        int checks = FacadeInitTest.count(engine.server, "/c/api/user/token/info");
        bridge.login();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time, sleeping 10 ms when idle, until the server has
        // seen the new check or 500 rounds pass; the token is deleted only after that.
        for (int i = 0; i < 500 && FacadeInitTest.count(engine.server, "/c/api/user/token/info") == checks; i++) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        post("c/api/user/token/delete", "uid=" + uid + "&token=" + token);
        // The failing token login opens ActivityLogin with the token-error fragment.
        ActivityLogin error = (ActivityLogin) opened();
        assertNotNull(error.getSupportFragmentManager().findFragmentByTag(FragmentTokenErrorGame.class.getName()));
        // Confirming logs in again with the same account.
        tap(error, "global_token_error_ensure");
        assertEquals(uid, loggedIn());
    }

    @Test
    public void savedTokenLoginGoesThroughTheAgeAgreement() throws Exception {
        startGame("allowTokenLoginUi", 0);
        // The server's age agreement answer for the current country, given as JSON.
        engine.server.setAgeAgreement(com.google.gson.JsonParser.parseString("{\"currentCountry\":{\"type\":11,"
                + "\"countryCode\":\"US\",\"countryName\":\"United States\",\"shouldDisplayAgeGate\":0,\"showSelectCountry\":0}}")
                .getAsJsonObject());
        // The first login comes from the game's guest call, not from a screen, and leaves a saved
        // token.
        bridge.guestLoginByGame(engine.game);
        loggedIn();
        bridge.logout();
        engine.await("OnLogoutResult");

        // login() logs in with the saved token; the SDK's login asks the age agreement before it completes.
        bridge.login();
        ActivityLogin agreement = (ActivityLogin) opened();
        // The agreement fragment shows before the token login completes.
        assertNotNull(agreement.getSupportFragmentManager().findFragmentByTag(FragmentAgreementRegister.class.getName()));
    }

    private void post(String path, String form) throws Exception {
        // The path is appended to the server URL as given, with no leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(engine.server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Only the status is checked; the body is not read.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void migrationCodeSetInTheCentreThenLoggedInWith() throws Exception {
        startGame();
        String uid = guestOnTheLoginScreen();
        bridge.openUserCenter();
        Activity centre = opened();
        tapText(centre, "Bind account");
        tapText(centre, "Bind migration code");
        // The migration code the player chooses.
        type(centre, "global_account_migrate_input", "mig12345");
        tap(centre, "global_account_migrate_sure");
        // Waits until the server got the create call, so the code exists before the logout.
        waitFor(() -> FacadeInitTest.count(engine.server, "/c/api/user/inherit/code/create") > 0);
        bridge.logout();
        engine.await("OnLogoutResult");

        tapText(moreWays(), "Log in with migration code");
        Activity code = opened();
        type(code, "global_ed_uid", uid);
        type(code, "global_ed_migration_code", "mig12345");
        tap(code, "global_btn_migration_login");
        // The login asks for a second confirmation before it goes ahead.
        tap(code, "global_btn_migration_login_ensure");
        assertEquals(uid, loggedIn());
    }

    @Test
    public void shareCodeCreatedInTheCentreThenLoggedInWith() throws Exception {
        // With kgShareCode set to 1, the centre is expected to list a "Create share code" row.
        startGame("kgShareCode", 1);
        String uid = guestOnTheLoginScreen();
        bridge.openUserCenter();
        Activity centre = opened();
        tapText(centre, "Create share code");
        tap(centre, "global_share_create");
        // The created code is read from the screen that shows it.
        String shareCode = ((TextView) view(centre, "global_share_show_code")).getText().toString();
        bridge.logout();
        engine.await("OnLogoutResult");

        tapText(moreWays(), "Log in with share code");
        Activity code = opened();
        type(code, "global_login_share_code", shareCode);
        tap(code, "global_share_code_login");
        assertEquals(uid, loggedIn());
    }

    @Test
    public void guestPasswordSetInTheCentreThenLoggedInWith() throws Exception {
        startGame();
        String uid = guestOnTheLoginScreen();
        bridge.openUserCenter();
        Activity centre = opened();
        tapText(centre, "Bind account");
        tapText(centre, "Bind guest password");
        Activity set = opened();
        type(set, "global_setting_password", "pass1234");
        type(set, "global_setting_confirm_password", "pass1234");
        View confirm = view(set, "global_setting_confirm");
        // click is called directly so the same view can then be watched until it hides.
        click(confirm);
        waitFor(() -> !confirm.isShown()); // the finish view replaces the setting view
        tap(set, "global_reset_finish_confirm");
        bridge.logout();
        engine.await("OnLogoutResult");

        tapText(moreWays(), "Log in with guest password");
        Activity login = opened();
        type(login, "global_edit_guest_uid", uid);
        type(login, "global_edit_guest_password", "pass1234");
        tap(login, "global_confirm");
        assertEquals(uid, loggedIn());
    }
}
