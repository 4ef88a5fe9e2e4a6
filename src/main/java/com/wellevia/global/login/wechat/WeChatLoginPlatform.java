/*
 * Signs a user in through the WeChat app with an OAuth code exchange. checkConfig loads appId and
 * appSecret, and initThird needs appId, so it has to run after checkConfig. initThird also
 * subscribes handleAuthResp to SendAuth.Resp events on RxBus under this.toString(), then registers
 * the app with the WeChat API. thirdLogin sends an auth request to the WeChat app and the response
 * arrives over RxBus. A success code is then exchanged for an access token and then for the user's
 * profile, through two HTTP calls chained by fetchAccessToken and fetchUserInfo.
 */
package com.wellevia.global.login.wechat;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.net.observer.StringObserver;
import com.wellevia.global.base.net.transform.LoadingTransformer;
import com.wellevia.global.base.rxbus.RxBus;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;
import com.wellevia.global.login.net.NetClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.Request;
import okhttp3.Response;

public class WeChatLoginPlatform extends BaseLoginPlatform {
    private String appId;
    private String appSecret;
    private IWXAPI wxApi;

    /**
     * If either lookup throws, false is returned after logging. appId may already hold its new
     * value when only the secret is missing.
     */
    @Override
    protected boolean checkConfig() {
        try {
            appId = ConfigResource.getStringValue(mContext, "wechat_app_id", false);
            appSecret = ConfigResource.getString(mContext, "wechat_app_secret");
            return true;
        } catch (Exception e) {
            LogUtil.logError("--WeiXinLoginPlatform--wechat_app_id or wechat_app_secret is not config");
        }
        return false;
    }

    @Override
    protected void thirdLogin() {
        startAuth();
    }

    @Override
    protected void initThird() {
        // The subscription key this.toString() is the same one logout passes to unRegister, so the
        // two must stay in step.
        RxBus.getInstance().doSubscribe(this.toString(), SendAuth.Resp.class, this::handleAuthResp);
        wxApi = WXAPIFactory.createWXAPI(mContext, appId, true);
        wxApi.registerApp(appId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // WeChat delivers its auth result through RxBus
    }

    @Override
    public void logout() {
        // Also removes the handleAuthResp subscription. wxApi is set only by initThird, so logout
        // relies on initThird having run.
        wxApi.unregisterApp();
        RxBus.getInstance().unRegister(this.toString());
    }

    private void startAuth() {
        // If the WeChat app is not installed, no request is sent and the login fails at once with
        // AppUninstallException.
        if (!wxApi.isWXAppInstalled()) {
            mThirdLoginCallback.onLoginFail(new AppUninstallException("WeChat not install"));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope, which the later sns/userinfo call needs. state is
        // always the fixed value wx_login.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        wxApi.sendReq(req);
    }

    private void handleAuthResp(SendAuth.Resp resp) {
        LogUtil.logDebug("--WeiXinLoginPlatform--handleAuthResp: code = " + resp.errCode + " ,errStr = " + resp.errStr);
        // Only ERR_OK continues the flow, using the one-time code from the response.
        // ERR_USER_CANCEL is the only cancel. Every other code, unknown ones included, is reported
        // as a fail with a message naming the case.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_COMM:
                mThirdLoginCallback.onLoginFail(new Exception("weChat login: other error!"));
                break;
            case BaseResp.ErrCode.ERR_OK:
                fetchAccessToken(resp.code);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                mThirdLoginCallback.onLoginFail(new Exception("weChat login: user denied!"));
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                mThirdLoginCallback.onLoginFail(new Exception("weChat login: unSupport!"));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                mThirdLoginCallback.onLoginCancel();
                break;
            default:
                mThirdLoginCallback.onLoginFail(new Exception("weChat login: other error!"));
                break;
        }


    }

    private void fetchAccessToken(String code) {
        // Observable.create runs the blocking token request, and anything it throws reaches the
        // observer as an error. LoadingTransformer is asked to show a loading indicator while it
        // runs.
        Observable.create((ObservableOnSubscribe<String>) emitter -> requestAccessToken(code, emitter))
                .compose(new LoadingTransformer(mContext).withLoading(true))
                .subscribe(new StringObserver() {
                    @Override
                    protected String getTag() {
                        return mContext.toString();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        mThirdLoginCallback.onLoginFail(new Exception(msg));
                    }

                    @Override
                    protected void onSuccess(String result) {
                        WeChatTokenResponse weChatTokenResponse = JsonUtils.fromJson(result, WeChatTokenResponse.class);
                        // The body is first read as a token response. If that yields no object or
                        // an empty access token, the same text is read again as an error response
                        // and its toString becomes the failure message. This is how an HTTP error
                        // reply is reported, since the request itself does not look at the status.
                        if (weChatTokenResponse == null || TextUtils.isEmpty(weChatTokenResponse.getAccessToken())) {
                            WeChatErrorResponse errorResponse = JsonUtils.fromJson(result, WeChatErrorResponse.class);
                            mThirdLoginCallback.onLoginFail(new Exception(errorResponse.toString()));
                            return;
                        }
                        fetchUserInfo(weChatTokenResponse);
                    }
                });
    }

    private void fetchUserInfo(WeChatTokenResponse weChatTokenResponse) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> requestUserInfo(weChatTokenResponse, emitter))
                .compose(new LoadingTransformer(mContext).withLoading(true))
                .subscribe(new StringObserver() {
                    @Override
                    protected String getTag() {
                        return mContext.toString();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        mThirdLoginCallback.onLoginFail(new Exception(msg));
                    }

                    @Override
                    protected void onSuccess(String result) {
                        WXUserInfo weChatUserInfo = JsonUtils.fromJson(result, WXUserInfo.class);
                        // Success is judged by a non-empty openid; otherwise the body is read as
                        // an error response, as in fetchAccessToken.
                        if (weChatUserInfo == null || TextUtils.isEmpty(weChatUserInfo.getOpenId())) {
                            WeChatErrorResponse weChatErrorResponse = JsonUtils.fromJson(result, WeChatErrorResponse.class);
                            mThirdLoginCallback.onLoginFail(new Exception(weChatErrorResponse.toString()));
                            return;
                        }
                        String weChatId = weChatUserInfo.getOpenId();
                        // The access token comes from the earlier token response, not from the
                        // profile. Email and refresh token are passed as empty strings.
                        String weChatToken = weChatTokenResponse.getAccessToken();
                        String weChatName = weChatUserInfo.getNickname();
                        String weChatEmail = "";
                        String weChatAvatar = weChatUserInfo.getAvatarUrl();
                        String weChatRefreshToken = "";
                        LogUtil.logDebug("--WeiXinLoginPlatform--weChat User Info: \n" +
                                "weChatId: " + weChatId + "\n" +
                                "weChatName: " + weChatName + "\n" +
                                "weChatAvatar: " + weChatAvatar
                        );
                        LoginResult loginResult = LoginResult.create(weChatId, weChatToken, weChatName, weChatEmail,
                                weChatAvatar, weChatRefreshToken);
                        mThirdLoginCallback.onLoginSuccess(loginResult);
                    }
                });
    }

    private void requestUserInfo(WeChatTokenResponse weChatTokenResponse, ObservableEmitter<String> emitter) throws Exception {
        Request request = buildUserInfoRequest(weChatTokenResponse);
        Response response = NetClient.getInstance().newCall(request).execute();
        // The HTTP status is not checked. Any body, error replies included, is emitted as text
        // decoded with the platform default charset, and the callers tell success from error by
        // parsing it.
        emitter.onNext(new String(response.body().bytes()));
        emitter.onComplete();
    }

    private void requestAccessToken(String code, ObservableEmitter<String> emitter) throws Exception {
        Request request = buildTokenRequest(code);
        Response response = NetClient.getInstance().newCall(request).execute();
        emitter.onNext(new String(response.body().bytes()));
        emitter.onComplete();
    }

    private Request buildTokenRequest(String code) {
        // Exchanges the authorization code for an access token. The parameters are appended to the
        // query string as they are.
        return new Request.Builder()
                .url("https://api.weixin.qq.com/sns/oauth2/access_token?" +
                        "appid=" + appId +
                        "&secret=" + appSecret +
                        "&code=" + code +
                        "&grant_type=authorization_code")
                .build();
    }

    private Request buildUserInfoRequest(WeChatTokenResponse weChatTokenResponse) {
        return new Request.Builder()
                .url("https://api.weixin.qq.com/sns/userinfo?" +
                        "access_token=" + weChatTokenResponse.getAccessToken() +
                        "&openid=" + weChatTokenResponse.getOpenId())
                .build();
    }

}
