/*
 * Common base for the login platforms. bind and login store the caller's context and callback,
 * then run checkConfig, initThird and thirdLogin in that order, so subclasses can rely on both
 * fields in all three steps. requestSecond lets subclasses run an HTTP request off the main thread
 * and receive its body text back on the main thread.
 */
package com.wellevia.global.login.factory;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.ThirdLoginCallback;
import com.wellevia.global.login.net.NetClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseLoginPlatform implements LoginPlatform{

    /**
     * Replaced on every bind or login call. Subclasses cast it to Activity to start their sign-in
     * screens.
     */
    protected Context mContext;
    protected ThirdLoginCallback mThirdLoginCallback;

    protected void requestSecond(Request request, Observer<String> resultCallback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // A blocking call is allowed here because subscribeOn moves it to the io
                // scheduler. An IOException thrown here reaches the observer's onError through
                // Observable.create.
                Response response = NetClient.getInstance().newCall(request).execute();
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (null == body) {
                        emitter.onError(new RuntimeException("response body is null"));
                        return;
                    }
                    // string() reads the whole body and closes it, so the success path needs no
                    // explicit close.
                    emitter.onNext(body.string());
                    emitter.onComplete();
                } else {
                    // Closed here because the body is never read on this path.
                    response.close();
                    emitter.onError(new RuntimeException("response.isSuccessful is false"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultCallback);
    }


    @Override
    public void bind(Context context, ThirdLoginCallback loginCallback){
        this.mThirdLoginCallback = loginCallback;
        this.mContext = context;
        // When checkConfig fails, bind does nothing and, unlike login, shows no dialog. Neither
        // method notifies the callback in that case.
        if(checkConfig()){
            initThird();
            thirdBind();
        }
    }

    @Override
    public void login(Context context, ThirdLoginCallback loginCallback) {
        this.mThirdLoginCallback = loginCallback;
        this.mContext = context;
        if (checkConfig()){
            initThird();
            thirdLogin();
        } else if (LogUtil.isLogEnabled()){
            new AlertDialog.Builder(context)
                    .setMessage(getClass().getSimpleName() + "没有配置，请联系产品")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 仅关闭弹框
                        }
                    })
                    .create()
                    .show();
        }
    }

    protected void thirdBind(){
        // By default a bind is a plain login; subclasses can override this for a separate flow.
        thirdLogin();
    }

    //初始化第三方
    protected abstract void initThird();

    //检查参数
    protected abstract boolean checkConfig();

    //第三方登录
    protected abstract void thirdLogin();



}
