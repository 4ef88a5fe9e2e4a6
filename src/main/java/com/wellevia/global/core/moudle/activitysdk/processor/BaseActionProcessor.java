package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public abstract class BaseActionProcessor <T> implements ActionProcessor {

    @Override
    public void processAction(Context context, String action, ResultCallBack callBack) {
        Type dataType = getDataType();
        Object data = null ;
        if (dataType != null) {
            JsActionBean jsAction = (JsActionBean) JsonUtils.fromJson(action, dataType);
            if (jsAction == null) {
                LogUtil.logError(getActionName() + "jsonToObject return null");
                callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "参数错误"));
                return;
            }
            data = jsAction.getData();
            if (data == null) {
                LogUtil.logError(getActionName() + "jsAction.getData() is null");
                callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "参数错误"));
                return;
            }
        }

        handleAction(context, (T) data, callBack);
    }

    protected abstract void handleAction(Context context, T data, ResultCallBack callBack);

    protected abstract Type getDataType();

    protected abstract String getActionName();

}
