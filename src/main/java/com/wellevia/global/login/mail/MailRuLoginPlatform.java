/*
 * Logs in to Mail.ru with the OAuth token flow in a web view, then fetches the user's profile over
 * HTTP. checkConfig decrypts the client id and key, thirdLogin opens the authorize URL, and
 * onActivityResult receives the intercepted success URL. fetchUserInfo reads access_token and
 * x_mailru_vid from the URL fragment and signs a users.getInfo request with them and clientKey. It
 * runs that request inside an Observable that shows a loading indicator, then reports the first
 * user returned, or the error, to mThirdLoginCallback.
 */
package com.wellevia.global.login.mail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.net.transform.LoadingTransformer;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;
import com.wellevia.global.login.net.NetClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * MAIL.RU登录组件
 */
public class MailRuLoginPlatform extends BaseLoginPlatform {

    /**
     * 服务器id
     */
    private String clientId;
    /**
     * 服务器key
     */
    private String clientKey;

    @Override
    protected boolean checkConfig() {
        try {
            LoginConfig.OAuthConfig oAuthConfig = LoginManager2.getInstance().getLoginConfig().getMailRuConfig();
            String tempClientId = oAuthConfig.getClientId();
            String tempClientKey = oAuthConfig.getClientKey();
            // Both values pass through CipherUtils.decrypt. A blank id or key, or any exception
            // here, makes checkConfig return false.
            clientId = CipherUtils.decrypt(tempClientId);
            clientKey = CipherUtils.decrypt(tempClientKey);
            LogUtil.logDebug("-MailRuLoginPlatform" + "mailRu mailClientId:" + clientId);

            if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientKey)) {
                return false;
            }
        } catch (Exception e) {
            LogUtil.logError("-MailRuLoginPlatform" + "mailRu config error:" + e.toString());
            return false;
        }

        return true;
    }

    @Override
    protected void initThird() {

    }

    @Override
    protected void thirdLogin() {
        // redirect_uri is the same URL given below as re_intercept. With response_type=token, the
        // returned parameters come after the '#' fragment, which is where parseOAuthResult looks.
        String url = "https://connect.mail.ru/oauth/authorize?client_id=" + clientId
                + "&response_type=token&redirect_uri=https://connect.mail.ru/oauth/success.html";
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", url);
        bundle.putString("headTitle", ResourceHelper.getString(mContext, "global_lib_login_mail_ru"));
        bundle.putString("re_intercept", "https://connect.mail.ru/oauth/success.html");
        bundle.putString("pws_intercept", "http://e.mail.ru/cgi-bin/passremind");
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, 10001);
    }

    @Override
    public void logout() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用户主动取消登录
        if (requestCode == 10001 && resultCode == Activity.RESULT_CANCELED) {
            notifyLoginCancel();
        }
        // A RESULT_OK without a redirectUrl extra is a failure. Other request codes and result
        // codes are ignored.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            String redirectUrl = data.getStringExtra("redirectUrl");
            if (TextUtils.isEmpty(redirectUrl)) {
                notifyLoginFail(new Exception("Intent date is null"));
            } else {
                fetchUserInfo(redirectUrl);
            }
        }
    }

    /**
     * 从回调的URL中获取数据
     *
     * @param url 到授权地址的URL
     * @return 授权处理的参数
     */
    @NonNull
    private Map<String, String> parseOAuthResult(String url) {
        Map<String, String> result = new HashMap<>(16);
        // Only the text after the first '#' is parsed. With no '#' the map stays empty, and the
        // later lookups of access_token and x_mailru_vid return null.
        int index = url.indexOf("#");
        if (index != -1) {
            String[] allStr = url.substring(index + 1).trim().split("&");
            for (String str : allStr) {
                if (null != str) {
                    // Without a limit, the split keeps only the text between the first and second
                    // '='. For example, access_token=ab=c stores ab, and a pair with no '=' is
                    // skipped.
                    String[] keyValue = str.trim().split("=");
                    if (keyValue.length >= 2) {
                        result.put(keyValue[0], keyValue[1]);
                    }
                }
            }
        }
        // Only the key names are logged, not the token values.
        LogUtil.logDebug("-MailRuLoginPlatform" + "getOAuthResult = " + result.keySet().toString());
        return result;
    }


    private void fetchUserInfo(String redirectUrl) {
        final Map<String, String> oauthResult = parseOAuthResult(redirectUrl);
        // The call is created here but only runs when the Observable below is subscribed, which
        // happens immediately.
        Call call = NetClient.getInstance().newCall(buildUserInfoRequest(oauthResult));

        // Observable.create catches anything executeUserInfoCall throws, such as an I/O error from
        // execute, and passes it to onError. Those errors therefore reach notifyLoginFail as well.
        Observable.<MailRuUser>create(emitter -> executeUserInfoCall(call, emitter))
                .compose(new LoadingTransformer(mContext).withLoading(true))
                .subscribe(new Observer<MailRuUser>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // unimplemented
                    }

                    @Override
                    public void onNext(MailRuUser mailRuUser) {
                        // The token comes from the OAuth fragment, not from the profile response.
                        // The email and the last field are blank.
                        notifyLoginSuccess(LoginResult.create(
                                mailRuUser.getUserId(),
                                oauthResult.get("access_token"),
                                mailRuUser.getNickname(),
                                "",
                                mailRuUser.getPictureUrl(),
                                ""));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        notifyLoginFail(throwable);
                    }

                    @Override
                    public void onComplete() {
                        // unimplemented
                    }
                });
    }

    /**
     * 构建获取用户信息接口的request
     *
     * @param oauthResult 授权处理的参数
     */
    private Request buildUserInfoRequest(Map<String, String> oauthResult) {
        Request.Builder builder = new Request.Builder().get();
        // signRequest concatenates these same five parameters and values, so a change to the query
        // must be made there too.
        builder.url("https://www.appsmail.ru/platform/api?method=users.getInfo&"
                + "app_id=" + clientId + "&session_key=" + oauthResult.get("access_token")
                + "&sig=" + signRequest(oauthResult.get("access_token"), oauthResult.get("x_mailru_vid"))
                + "&secure=0&format=json");

        return builder.build();
    }


    /**
     * 根据API返回的session_key与该用户的vid对调用API的请求签名
     *
     * @param sessionKey 授权的session key
     * @param vid        授权用户vid
     */
    private String signRequest(String sessionKey, String vid) {
        // Joins vid, then the five parameters as name=value in alphabetical order with no
        // separators, then clientKey. For example, vid 7 gives
        // 7app_id=<id>format=jsonmethod=users.getInfosecure=0session_key=<token><key>, which is
        // then passed to CipherUtils.digest.
        String sourceStr = vid +
                 "app_id=" + clientId
                + "format=json"
                + "method=users.getInfo"
                + "secure=0"
                + "session_key=" + sessionKey
                + clientKey;

        return CipherUtils.digest(sourceStr);
    }


    private void executeUserInfoCall(Call call, ObservableEmitter<MailRuUser> emitter) throws Exception {
        // The call blocks while it runs, and the whole body is read as one string. A null body, or
        // a parse result that is null or empty, becomes an IOException sent to onError.
        ResponseBody body = call.execute().body();
        IOException exception;
        if (null != body) {
            // The TypeToken subclass supplies List<MailRuUser> as the target type, which a plain
            // class literal cannot express.
            final List<MailRuUser> mailRuUsers = JsonUtils.fromJson(body.string(), new UserListTypeToken(this).getType());
            if (null != mailRuUsers && !mailRuUsers.isEmpty()) {
                // Only the first user in the list is emitted, and then the stream completes.
                emitter.onNext(mailRuUsers.get(0));
                emitter.onComplete();

                return;
            }

            exception = new IOException("json to object result not correct");
        } else {
            exception = new IOException("response body is null");
        }
        emitter.onError(exception);
    }

    /**
     * 通知登录成功
     */
    private void notifyLoginSuccess(LoginResult loginResult) {
        // The event is dropped when no callback is set.
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginSuccess(loginResult);
        }
    }

    /**
     * 通知登录取消
     */
    private void notifyLoginCancel() {
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginCancel();
        }
    }

    /**
     * 通知登录失败
     */
    private void notifyLoginFail(Throwable e) {
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginFail(e);
        }
    }
}
