/*
 * Feeds LoginManager2 a login config parsed from server-shaped JSON whose Naver values are
 * encrypted with CipherUtils. It then starts a Naver login on a bare Robolectric activity and
 * reads the outcome through LoginFlowTest's Outcome recorder. With a real secret the login starts
 * and ends cancelled. With an empty secret no callback fires at all.
 */
package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginConfigTest {

    /** The third-party part of the init config, as the server sends it (values encrypted). */
    private static String serverConfig(String naverSecret) {
        // Each Naver field is encrypted separately; the ad params stay plain text.
        return "{\"naverLoginConfig\":{\"clientId\":\"" + CipherUtils.encrypt("naver-client")
                + "\",\"clientSecret\":\"" + CipherUtils.encrypt(naverSecret)
                + "\",\"loungeId\":\"" + CipherUtils.encrypt("lounge-7") + "\"},"
                + "\"adConfig\":{\"adjustParams\":{\"purchase\":\"abc123\"}}}";
    }

    @Test
    public void naverLoginReadsItsAppFromTheServerConfig() {
        LoginConfig config = JsonUtils.fromJson(serverConfig("naver-secret"), LoginConfig.class);
        LoginManager2.getInstance().setLoginConfig(config);
        assertEquals("abc123", config.getAdConfig().getAdjustParams().get("purchase"));
        // The parsed config keeps the encrypted text, so the lounge id matches only after
        // decrypting.
        assertEquals("lounge-7", CipherUtils.decrypt(config.getNaverLoginConfig().getLoungeId()));

        Activity game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppContextHolder.init(game);
        LoginFlowTest.Outcome outcome = new LoginFlowTest.Outcome();
        LoginManager2.getInstance().login(game, "naver", outcome);

        // The config is accepted, so the Naver SDK runs; with no Naver app here the user cancels.
        assertTrue(outcome.cancelled);
        // The cancel is reported alone: no failure comes with it.
        assertNull(outcome.failure);
    }

    @Test
    public void naverLoginWithoutSecretDoesNotStart() {
        LoginManager2.getInstance().setLoginConfig(JsonUtils.fromJson(serverConfig(""), LoginConfig.class));

        Activity game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoginFlowTest.Outcome outcome = new LoginFlowTest.Outcome();
        LoginManager2.getInstance().login(game, "naver", outcome);

        // All three fields stay unset: with an empty secret the login ends without reporting
        // success, failure or cancel.
        assertFalse(outcome.cancelled);
        assertNull(outcome.failure);
        assertNull(outcome.result);
    }
}
