/*
 * Forwards an SDK tracking event from the page to GlobalSDKUIPlatform.sdkTrackEvent and answers in
 * the same call, with no wait on the tracker.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsEventParam;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;
import java.util.HashMap;

public class EventActionProcessor extends BaseActionProcessor<JsEventParam> {
    @Override
    protected String getActionName() {
        return "-EventActionProcessor-";
    }

    @Override
    protected void handleAction(Context context, JsEventParam jsEventParam, ResultCallBack callBack) {
        int code;
        String msg;
        // A null or empty event name gives -1 with no tracking; a non-empty name is sent to the
        // tracker and answered with 0 success.
        if (TextUtils.isEmpty(jsEventParam.getEventName())) {
            code = -1;
            msg = "参数错误";
            LogUtil.logError(getActionName() + "eventName is empty");
        } else {
            code = 0;
            msg = "success";
            // The tracker gets its own HashMap copy of the event's info map.
            GlobalSDKUIPlatform.getInstance().sdkTrackEvent(
                    context,
                    jsEventParam.getEventName(),
                    new HashMap<>(jsEventParam.getInfo())
            );
        }
        callBack.onResult(ActivitySdkManager.createJsResultJson(code, msg));
    }

    @Override
    protected Type getDataType() {
        // The TypeToken carries the generic JsActionBean<JsEventParam> type, so the parsed data
        // arrives as a JsEventParam rather than a raw map.
        return new TypeToken<JsActionBean<JsEventParam>>() {
        }.getType();
    }
}
