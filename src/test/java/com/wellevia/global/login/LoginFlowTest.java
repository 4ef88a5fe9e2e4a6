/*
 * Runs LoginManager2's third-party login under Robolectric. The Steam platform opens
 * WebViewLoginActivity for a result. When that screen's WebView redirects to the configured
 * success address, the address is parsed into a LoginResult once the result reaches
 * onActivityResult. Tests build the login screen from the started intent, feed it a redirect, and
 * pass its result back by hand as Android would. Outcome records whichever callback fires, and
 * LoginConfigTest reuses it.
 */
package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.LoginPlatformFactory;
import com.wellevia.global.login.steam.SteamLoginPlatform;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Redirect address the login screen watches for; its query carries the account fields.
     */
    private static final String SUCCESS_URL = "http://localhost/login/success";

    /** Records the one outcome a login reports. */
    static class Outcome implements ThirdLoginCallback {
        /**
         * Null until onLoginSuccess runs, so a null here with no failure means no success was
         * reported.
         */
        LoginResult result;
        Throwable failure;
        boolean cancelled;

        @Override
        public void onLoginSuccess(LoginResult result) {
            this.result = result;
        }

        @Override
        public void onLoginCancel() {
            cancelled = true;
        }

        @Override
        public void onLoginFail(@NonNull Throwable t) {
            failure = t;
        }
    }

    @Test
    public void steamWebLoginReturnsTheAccountOfTheRedirect() {
        LoginConfig config = new LoginConfig();
        // The Steam login page address is given encrypted, as the server sends it; the screen
        // later loads it decrypted.
        config.setSteamConfig(new LoginConfig.SteamLoginConfig(CipherUtils.encrypt("http://localhost/steam/login")));
        LoginManager2.getInstance().setLoginConfig(config);
        // The success address is set before the login starts, since the screen's redirect is
        // matched against it below.
        LoginManager2.getInstance().setWebLoginCallbackUrl(SUCCESS_URL);
        assertTrue(LoginPlatformFactory.create("steam") instanceof SteamLoginPlatform);

        Activity game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Outcome outcome = new Outcome();
        LoginManager2.getInstance().login(game, "steam", outcome);

        // The login is started for a result; its request code is kept and handed back in
        // onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(WebViewLoginActivity.class.getName(), started.intent.getComponent().getClassName());

        // The login screen loads the page, and the page finally redirects to the success address.
        WebViewLoginActivity screen = Robolectric.buildActivity(WebViewLoginActivity.class, started.intent).setup().get();
        // Lets posted work such as the fragment commit and page load run before the views are
        // read.
        ShadowLooper.idleMainLooper();
        FragmentWebViewLogin fragment = (FragmentWebViewLogin) screen.getSupportFragmentManager()
                .findFragmentByTag(FragmentWebViewLogin.class.getName());
        // The WebView's id is looked up by resource name at run time.
        WebView webView = fragment.getView().findViewById(screen.getResources()
                .getIdentifier("global_mail_ru_login_view", "id", screen.getPackageName()));
        assertEquals("http://localhost/steam/login", shadowOf(webView).getLastLoadedUrl());
        // A redirect to the success address with thirdId, accessToken and thirdName is offered to
        // the page's client.
        boolean intercepted = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                request(SUCCESS_URL + "?thirdId=76561198&accessToken=tok-1&thirdName=Ann"));
        // True means the client took the redirect itself instead of letting the WebView load it,
        // and the screen then finishes with its result.
        assertTrue(intercepted);
        assertTrue(screen.isFinishing());

        // The screen's result code and intent go back with the original request code, as Android
        // would deliver them to the game activity.
        LoginManager2.getInstance().onActivityResult(started.requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        assertNull(outcome.failure);
        assertNotNull(outcome.result);
        // Each query parameter maps to one result field: thirdId as is, accessToken to the auth
        // token, thirdName to the username.
        assertEquals("76561198", outcome.result.getThirdId());
        assertEquals("tok-1", outcome.result.getAuthToken());
        assertEquals("Ann", outcome.result.getUsername());
    }

    @Test
    public void steamRedirectWithAnErrorCodeFails() {
        LoginConfig config = new LoginConfig();
        config.setSteamConfig(new LoginConfig.SteamLoginConfig(CipherUtils.encrypt("http://localhost/steam/login")));
        LoginManager2.getInstance().setLoginConfig(config);
        Activity game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Outcome outcome = new Outcome();
        LoginManager2.getInstance().login(game, "steam", outcome);

        // Here no screen is built: the result intent is made by hand, with the redirect address
        // carrying code=403 in its redirectUrl extra.
        Intent data = new Intent().putExtra("redirectUrl", SUCCESS_URL + "?code=403");
        LoginManager2.getInstance().onActivityResult(10005, Activity.RESULT_OK, data);

        assertNull(outcome.result);
        // The failure message joins "steam code is" and the code with no space between them.
        assertEquals("steam code is403", outcome.failure.getMessage());
    }

    @Test
    public void unknownPlatformFailsWithoutStartingAnything() {
        Activity game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Outcome outcome = new Outcome();

        // A name with no platform behind it is refused at once.
        LoginManager2.getInstance().login(game, "myspace", outcome);

        assertNotNull(outcome.failure);
        assertNull(outcome.result);
        // Nothing was started for a result, so the failure came before any screen opened.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    /**
     * Builds a main-frame GET redirect request for the given URL, with no headers and no gesture,
     * for the WebViewClient overload that takes a request.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
