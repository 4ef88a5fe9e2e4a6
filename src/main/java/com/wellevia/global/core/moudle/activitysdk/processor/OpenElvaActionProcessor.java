/*
 * Opens the AI Help Elva view with the role id, role name and server id from the action data, and
 * answers the page from the open result callback.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsElvaParam;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class OpenElvaActionProcessor extends BaseActionProcessor<JsElvaParam> {
    @Override
    protected String getActionName() {
        return "-OpenElvaActionProcessor-";
    }

    @Override
    protected void handleAction(Context context, JsElvaParam params, final ResultCallBack callBack) {
        // The cast requires the context passed on from initSdk to be an Activity; the three role
        // values are forwarded as parsed, without checks.
        GlobalSDKUIPlatform.getInstance().openAIHelpElva((Activity) context, params.getRoleId(),
                params.getRoleName(), params.getServerId(), new IGlobalSdkAPICallback.IOpenAIHelpCallback() {
                    @Override
                    public void onOpenSuccess() {
                        // 0 success when the view opened, -1 failure when it did not.
                        callBack.onResult(ActivitySdkManager.createJsResultJson(0, "success"));
                    }

                    @Override
                    public void onOpenFail() {
                        callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
                    }
                });
    }

    @Override
    protected Type getDataType() {
        // The data shape is JsElvaParam, the same one the openAIHelpFAQS processor uses.
        return new TypeToken<JsActionBean<JsElvaParam>>() {
        }.getType();
    }
}
