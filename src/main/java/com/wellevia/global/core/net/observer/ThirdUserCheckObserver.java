/*
 * Reports whether a third-party account exists. An exist flag of 1 returns the uid, converted
 * login type, name and avatar; 0 reports that there is no user. A failure goes to onCheckFail.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.utils.ConvertUtil;

/**
 *
 * 三方用户信息查询订阅类
 */
public class ThirdUserCheckObserver extends GameObserver<LoginBean> {

    private IGlobalSdkAPICallback.ICheckThirdUserCallback checkCallback;

    public ThirdUserCheckObserver(Context context, IGlobalSdkAPICallback.ICheckThirdUserCallback checkCallback) {
        super(context);
        this.checkCallback = checkCallback;
    }

    @Override
    protected void onError(int code, String errMsg) {
        // 请求失败
        LogUtil.logError("---GameThirdGetInfoObserver---onError：" + code + errMsg);
        checkCallback.onCheckFail(code, errMsg);
    }

    @Override
    protected void onSuccess(LoginBean bean) {
        // Any other exist value, such as 2, triggers no callback.
        if (bean.getExist() == 1) {
            // ConvertUtil maps the server's login type before it reaches the callback.
            checkCallback.onCheckSuccess(bean.getUid(), ConvertUtil.convertLoginType(bean.getLoginType()),
                    bean.getUsername(), bean.getAvatar());
        } else if (bean.getExist() == 0) {
            checkCallback.onCheckIsNull();
        }
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
