/*
 * Handles the reply to the activation-code switch check and decides whether the code entry screen
 * is needed. When the switch is on, it either only shows the server's alert message (openType 2)
 * or opens ActivateCodeActivity in input mode. When the switch is off, the caller's callback is
 * told to finish. Any error opens ActivateCodeActivity in its error state instead, so the user can
 * retry there.
 */
package com.wellevia.global.core.cdk;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * 激活码开关状态监听器
 * <p>
 * {@link CdkActivationImpl}
 */
class ActivateKgObserver extends GameObserver<ActivateCodeKg> {

    final CdkActivationImpl helper;

    private final Activity activity;
    private final String uid, token, serverId;
    private final CdkCallback callback;

    ActivateKgObserver(CdkActivationImpl helper, Context context, Activity activity, String uid, String token, String serverId, CdkCallback callback) {
        super(context);
        this.helper = helper;
        this.activity = activity;
        this.uid = uid;
        this.token = token;
        this.serverId = serverId;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(ActivateCodeKg bean) {

        if (bean.getKg() == 1) {
            // 开关打开，openType 为 2 时只提示信息，否则弹出激活码界面
            if (bean.getOpenType() == 2) {
                ToastUtil.showShort(bean.getAlertMessage());
            } else {
                // Passing -1 with an empty message makes the activity start on its input view,
                // because it shows the error view only for a non-empty message.
                activity.startActivity(ActivateCodeActivity.createIntent(activity, uid, token, serverId, -1, ""));
            }
        } else {
            callback.finish();
        }
    }

    @Override
    protected void onError(int errCode, String errMsg) {

        // -1 is treated as a timeout: the message passed on is replaced by the localised timeout
        // text, and a toast is shown.
        if (errCode == -1) {
            errMsg = ResourceHelper.getString(mContext, "global_cdk_timeout");
            ToastUtil.showShort(ResourceHelper.getString(mContext, "global_cdk_timeout"));
        }
        activity.startActivity(ActivateCodeActivity.createIntent(activity, uid, token, serverId, errCode, errMsg));
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

}
