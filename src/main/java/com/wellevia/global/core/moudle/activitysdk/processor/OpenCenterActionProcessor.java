/*
 * Opens the user center from the page and answers when the platform reports the view opened or
 * failed. It also gives the lifecycle hook a route to close the web SDK.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class OpenCenterActionProcessor extends BaseActionProcessor<Object> {
    @Override
    protected String getActionName() {
        return "---OpenCenterActionProcessor---";
    }

    @Override
    protected void handleAction(Context context, Object data, ResultCallBack callBack) {
        // The answer comes from the open callback: 0 success when the view opened, -1 failure when
        // it did not.
        GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(context, new IGlobalSdkAPICallback.IOpenUserCenterCallback() {
            @Override
            public void onOpenSuccess() {
                LogUtil.logDebug(getActionName() + "processAction onOpenSuccess");
                callBack.onResult(ActivitySdkManager.createJsResultJson(0, "success"));
            }

            @Override
            public void onOpenFail() {
                LogUtil.logError(getActionName() + "processAction onOpenFail");
                callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
            }
        });
    }

    /**
     * Static and tied to no action; ActivitySdkLifecycle.closeActivitySdk delegates here.
     */
    public static void closeActivitySdk(){
        ActivitySdkManager.closeSdk();
    }

    @Override
    protected Type getDataType() {
        // No action data is read, so BaseActionProcessor skips parsing.
        return null;
    }
}
