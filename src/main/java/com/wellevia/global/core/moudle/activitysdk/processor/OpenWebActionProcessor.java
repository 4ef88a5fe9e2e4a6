/*
 * Opens a url from the page through GlobalSDKUIPlatform.openUrlByGame and answers 0 success right
 * away, without waiting for the page to load.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsOpenWebParam;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class OpenWebActionProcessor extends BaseActionProcessor<JsOpenWebParam>{

    @Override
    protected String getActionName() {
        return "-OpenWebActionProcessor-";
    }

    @Override
    protected void handleAction(Context context, JsOpenWebParam jsOpenWebParam, ResultCallBack callBack) {
        // Only isNeedNavigationBar equal to 1 passes true; 0 or any other value passes false. The
        // cast requires an Activity context.
        GlobalSDKUIPlatform.getInstance().openUrlByGame((Activity) context,jsOpenWebParam.getUrl(),jsOpenWebParam.getIsNeedNavigationBar() == 1);
        callBack.onResult(ActivitySdkManager.createJsResultJson(0, "success"));
    }

    @Override
    protected Type getDataType() {
        return new TypeToken<JsActionBean<JsOpenWebParam>>() {
        }.getType();
    }
}
