/*
 * Static hooks that other SDK code calls to report back into the activity web SDK: one answers the
 * page's pending bind request, the other closes the web SDK.
 */
package com.wellevia.global.core.moudle.activitysdk;

import com.wellevia.global.core.moudle.activitysdk.processor.BindActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.OpenCenterActionProcessor;

/**
 * ActivitySdk 生命周期回调 SDK 内部调用
 *
 */
public class ActivitySdkLifecycle {
    /**
     * 通知ActivitySdk，绑定结束，需要向活动中心返回绑定结果
     */
    public static void notifyBindResult(){
        BindActionProcessor.notifyPendingBindResult();
    }

    /**
     * 通知ActivitySdk，关闭ActivitySdk
     */
    public static void closeActivitySdk(){
        OpenCenterActionProcessor.closeActivitySdk();
    }
}
