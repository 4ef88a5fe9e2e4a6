/*
 * These tests check SDK calls that fetch content or act locally. The first covers announcements
 * before and after login, IP location, the platform and tracked events sent through DfgaPlatform.
 * The second covers language, app id, version, device ids and info, screen brightness and debug
 * mode. Server data is seeded with addAnnouncement and setIpPlace before the calls, and answers
 * are collected in heard as FacadeGameBase does. The main looper is idled wherever the SDK posts
 * work to it before a result is read.
 */
package com.wellevia.global.core.facade;

import static com.wellevia.global.core.facade.FacadeInitTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AnnounceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FacadeContentAndLocalTest extends FacadeGameBase {
    /**
     * The callback records the name and each announcement's title joined by ':', so one
     * announcement titled welcome gives "before:welcome".
     */
    private IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> announces(String name) {
        return new IGlobalSdkAPICallback.ICommonCallBack<AnnounceList>() {
            @Override public void onSuccess(AnnounceList list) {
                StringBuilder s = new StringBuilder(name);
                list.getAnnouncements().forEach(a -> s.append(':').append(a.getTitle()));
                heard.add(s.toString());
            }
            @Override public void onFail(int code, String msg) { heard.add(name + "Fail:" + code); }
        };
    }

    @Test
    public void announcementsLocationAndEventsReachTheServers() throws Exception {
        GlobalSDKGamePlatform sdk = initedSdk();
        // The asserts show that the before-login list gets only welcome and the after-login list
        // only patch.
        server.addAnnouncement(1, "welcome", "before login");
        server.addAnnouncement(2, "patch", "after login");
        server.setIpPlace("203.0.113.9", "DE", "Germany", "Berlin", "Berlin");

        sdk.announcementBeforeLogin(game, 1, announces("before"));
        assertEquals("before:welcome", await("before"));
        // After login needs a user: without one nothing is asked.
        sdk.announcementAfterLogin(game, 1, "r1", "s1", announces("after"));
        sdk.guestLoginByGame(game);
        // The prefix "login:" with its colon matches only a successful login, never "loginFail".
        await("login:");
        sdk.announcementAfterLogin(game, 1, "r1", "s1", announces("after"));
        assertEquals("after:patch", await("after"));
        // Two list requests reach the server, not three, so the after-login call made before login
        // sent nothing.
        assertEquals(2, count(server, "/c/api/announcement/list"));

        // A lookup for a given IP returns the place that setIpPlace seeded for it.
        sdk.getUserLocationInfo(game, "203.0.113.9", map -> heard.add("at:" + map.get("countryCode") + ":" + map.get("city")));
        assertEquals("at:DE:Berlin", await("at:"));
        sdk.getUserLocationInfo(game, map -> heard.add("here:" + map.get("ip")));
        assertEquals("here:127.0.0.1", await("here:"));
        sdk.getPlatForm(game, new IGlobalSdkAPICallback.ICommonCallBack<String>() {
            @Override public void onSuccess(String platform) { heard.add("platform:" + platform); }
            @Override public void onFail(int code, String msg) { heard.add("platformFail:" + code); }
        });
        // The platform value is not fixed, so the test only requires that the answer is not an
        // empty platform.
        assertFalse(await("platform").equals("platform:"));

        sdk.sdkTrackEvent(game, "game_level_up", Collections.singletonMap("level", "12"));
        sdk.trackEventRoleLogin(game, "r1", "s1", "3", "12", "10.0.0.1", "7000");
        sdk.trackGameResReqEvent(game, "start", "http://127.0.0.1/res", "");
        // The track calls post to the main looper, so it is idled first and then DfgaPlatform is
        // waited on until its queue is sent.
        ShadowLooper.idleMainLooper();
        DfgaPlatform.getInstance().awaitIdle(5000);
        String sent = server.dfgaEvents().toString();
        // The message argument prints every sent event on failure, and the quoted "12" checks that
        // the level went out as a string.
        assertTrue(sent, sent.contains("game_level_up") && sent.contains("\"12\""));
        assertTrue(sent, sent.contains("r1") && sent.contains("7000"));
        assertTrue(sent, sent.contains("http://127.0.0.1/res"));
    }

    @Test
    public void localCalls() throws Exception {
        GlobalSDKGamePlatform sdk = initedSdk();
        // setLanguage posts its work, so idling the looper runs it before the read.
        sdk.setLanguage(game, Locale.ENGLISH);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(new Locale("en")), sdk.getLocalLanguages(game));
        assertEquals("10001", sdk.getAppID(game));
        assertEquals("4.50.0", sdk.sdkVersion());
        Map<String, String> ids = sdk.getDFUniqueIDs(game);
        assertFalse(ids.isEmpty());
        assertNotNull(sdk.getDeviceInfo(game));
        assertNotNull(sdk.getDeviceModel(game));

        // get reads the system setting; set and recover act on the game's window only.
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // The system value 128 comes back as 0.5 on the 0 to 1 scale.
        assertEquals(0.5f, sdk.getScreenBrightness(game), 0.001f);
        sdk.setScreenBrightness(game, 0.3f);
        ShadowLooper.idleMainLooper();
        assertEquals(0.3f, game.getWindow().getAttributes().screenBrightness, 0.001f);
        sdk.recoverScreenBrightness(game);
        ShadowLooper.idleMainLooper();
        // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so the window follows the
        // system again, and the system setting still reads 0.5.
        assertEquals(-1f, game.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.5f, sdk.getScreenBrightness(game), 0.001f);

        sdk.setDebug(true);
        assertTrue(sdk.isDebugMode());
        sdk.setDebug(false);
        assertFalse(sdk.isDebugMode());
        // The UI platform must return the same id map as the game platform.
        assertTrue(GlobalSDKUIPlatform.getInstance().getDFUniqueIDs(game).equals(ids));
    }
}
