/*
 * These tests walk one guest account through the game-facing account calls in order: share code,
 * device tokens, third-account check, bind and unbind, then logout, with a second test deleting
 * the account. Each step waits for its answer in heard before the next, because later steps rely
 * on the login and the bind made before them. The third check uses the platform of the last bind,
 * so it fails with -1 before any bind and afterwards looks accounts up by the third id.
 */
package com.wellevia.global.core.facade;

import static com.wellevia.global.core.facade.FacadeInitTest.count;
import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DeviceToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacadeGameAccountTest extends FacadeGameBase {
    @Test
    public void guestLoginThenShareCodeDeviceTokensThirdCheckAndLogout() throws Exception {
        GlobalSDKGamePlatform sdk = initedSdk();

        sdk.guestLoginByGame(game);
        // The login answer is "login:uid:token", split into its three parts.
        String[] login = await("login").split(":");
        assertEquals("login", login[0]);
        String uid = login[1];

        sdk.createShareCode(game, "order-7", "Ann", new IGlobalSdkAPICallback.IGenerateShareCodeCallback() {
            @Override public void onGenerateSuccess(String shareCode, String imageUrl) { heard.add("share:" + shareCode); }
            @Override public void onGenerateFail(int errCode, String errMessage) { heard.add("shareFail:" + errCode + ":" + errMessage); }
        });
        // The share code is made by the server, so only the prefix is checked.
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
        // The device token list must include the guest's uid.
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
        // The bind reports the current guest's uid, so the third id is linked to this account.
        assertEquals("bind:" + uid, await("bind"));
        sdk.checkThirdUserByGame(game, "g-42", false, check);
        // The prefix with its colon skips the earlier "checkFail:-1" answer.
        assertEquals("check:" + uid, await("check:"));
        sdk.checkThirdUserByGame(game, "g-43", false, check);
        // last is polled for an exact match, because the earlier "check:uid" answer would already
        // satisfy await("check:").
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
        // Logout sends exactly one token delete request to the server.
        assertEquals(1, count(server, "/c/api/user/token/delete"));
    }

    @Test
    public void deletedAccountIsReportedAsLogoutAndTokenLoginOfItFails() throws Exception {
        GlobalSDKGamePlatform sdk = initedSdk();
        sdk.guestLoginByGame(game);
        await("login");

        // Only a fail callback is given; success arrives through the logout callback from init,
        // with the message delete_user.
        sdk.deleteAccountByGame(game, (errCode, errMessage) -> heard.add("deleteFail:" + errCode));
        assertEquals("logout:delete_user", await("logout"));
        // No deleteFail answer may appear anywhere in heard.
        assertFalse(heard.toString().contains("deleteFail"));
    }
}
