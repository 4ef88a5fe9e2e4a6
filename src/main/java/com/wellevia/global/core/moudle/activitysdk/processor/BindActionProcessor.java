/*
 * Starts the account bind screen for the page and holds the page's callback until the lifecycle
 * hook reports the bind as finished.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.platform.core.UIPlatform;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

/**
 * 绑定 处理
 * 调用界面绑定接口后是异步的，此处记录当前回调，等到某时刻回调
 *
 */
public class BindActionProcessor extends BaseActionProcessor<Object> {
    /**
     * Holds one pending answer only; a second bind request before notification replaces it, and
     * the earlier page call gets no result.
     */
    private static ResultCallBack pendingBindCallback;

    @Override
    protected String getActionName() {
        return "---BindActionProcessor---";
    }

    @Override
    protected void handleAction(Context context, Object data, ResultCallBack callBack) {
        pendingBindCallback = callBack;
        UIPlatform.showAccountBind(context);
    }

    @Override
    protected Type getDataType() {
        return null;
    }

    /**
     * Always answers 0 success, then clears the field so a repeated notification does nothing.
     */
    public static void notifyPendingBindResult() {
        if (pendingBindCallback != null) {
            pendingBindCallback.onResult(ActivitySdkManager.createJsResultJson(0, "success"));
            pendingBindCallback = null;
        }
    }
}
