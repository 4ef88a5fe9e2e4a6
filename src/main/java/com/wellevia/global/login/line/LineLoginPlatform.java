/*
 * Signs in with the LINE SDK. checkConfig decrypts the channel id, initThird builds one
 * LineApiClient from it, and thirdLogin starts the SDK's login activity with the profile, OpenID
 * Connect and email scopes. onActivityResult reads the SDK result and maps success, cancel and
 * every other response code to mThirdLoginCallback, building a LoginResult from the profile, the
 * access token and the ID token. logout goes through the same client, so it does nothing until
 * initThird has run.
 */
package com.wellevia.global.login.line;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.util.Arrays;

/**
 * LINE登录组件
 */
public class LineLoginPlatform extends BaseLoginPlatform {

    /**
     * LINE渠道id
     */
    private String channelId;
    /**
     * LINE登录客户端
     */
    private LineApiClient lineApiClient;

    @Override
    protected boolean checkConfig() {
        try {
            LoginConfig.LineConfig lineConfig = LoginManager2.getInstance().getLoginConfig().getLineConfig();
            // An exception while reading or decrypting the channel id is caught and returns false,
            // just as an empty value does.
            channelId = CipherUtils.decrypt(lineConfig.getChannelId());
            LogUtil.logDebug("----LineLoginPlatform----line lineChannelId: " + channelId);

            // 渠道id不能为空
            if (TextUtils.isEmpty(channelId)) {
                return false;
            }
        } catch (Exception e) {
            LogUtil.logError("----LineLoginPlatform----line config error:" + e.toString());
            return false;
        }
        return true;
    }

    @Override
    protected void initThird() {
        // The null check keeps a single client for the life of this instance. The client is built
        // from the application context, not from mContext itself.
        if (null == lineApiClient) {
            lineApiClient = new LineApiClientBuilder(
                    mContext.getApplicationContext(),
                    channelId
            ).build();
        }
    }

    /**
     * The login intent uses the channel id from checkConfig. The cast needs mContext to be an
     * Activity, and 10001 must match the check in onActivityResult.
     */
    @Override
    protected void thirdLogin() {
        // 生成Intent
        final Intent loginIntent = LineLoginApi.getLoginIntent(
                mContext,
                channelId,
                new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL))
                        .build()
        );
        ((Activity) mContext).startActivityForResult(loginIntent, 10001);
    }

    @Override
    public void logout() {
        // 清除登录信息
        if (null != lineApiClient) {
            lineApiClient.logout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is reported as a login failure. The InfiPlay and Mail.ru
        // platforms ignore such codes instead.
        if (requestCode != 10001) {
            LogUtil.logError("----LineLoginPlatform----ERROR:Unsupported Request");
            mThirdLoginCallback.onLoginFail(new Exception("ERROR: Unsupported Request"));
            return;
        }

        final LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {
            case SUCCESS:
                final LineProfile lineProfile = result.getLineProfile();
                // A SUCCESS result still fails when the profile or the credential is missing,
                // because both are needed below for the id and the token.
                if (lineProfile == null || null == result.getLineCredential()) {
                    mThirdLoginCallback.onLoginFail(new Exception("LineProfile is null"));
                    return;
                }

                // 获取authToken，userId，用户信息
                final String lineId = lineProfile.getUserId();
                final String lineToken = result.getLineCredential().getAccessToken().getTokenString();
                // The ID token is optional. Without one, lineIdToken is null and the email falls
                // back to an empty string. A missing picture URL also becomes an empty string.
                final String lineIdToken = result.getLineIdToken() == null ? null : result.getLineIdToken().getRawString();
                final String lineName = lineProfile.getDisplayName();
                final LineIdToken idToken = result.getLineIdToken();
                final String lineEmail = idToken == null ? "" : result.getLineIdToken().getEmail();
                final String lineAvatar = lineProfile.getPictureUrl() == null ? "" : lineProfile.getPictureUrl().toString();

                LogUtil.logDebug("----LineLoginPlatform----Line User Info: " + "\n"
                        + "lineId: " + lineId + "\n"
                        + "lineName: " + lineName + "\n"
                        + "lineEmail: " + lineEmail + "\n"
                        + "lineAvatar: " + lineAvatar
                );
                // The sixth field is left blank, and the raw ID token is attached separately
                // through setIdToken.
                final LoginResult loginResult = LoginResult.create(lineId, lineToken, lineName, lineEmail, lineAvatar, "");
                loginResult.setIdToken(lineIdToken);
                mThirdLoginCallback.onLoginSuccess(loginResult);
                break;
            case CANCEL:
                LogUtil.logError("----LineLoginPlatform----LINE Login Canceled by user!!");
                mThirdLoginCallback.onLoginCancel();
                break;
            // Every response code other than SUCCESS and CANCEL is a failure that carries the
            // SDK's error data as its message.
            default:
                LogUtil.logError("----LineLoginPlatform----Login FAILED!" + result.getErrorData().toString());
                mThirdLoginCallback.onLoginFail(new Exception(result.getErrorData().toString()));
        }
    }
}
