/*
 * Contract for handlers of one page action: processAction receives the raw action JSON and answers
 * through callBack. defaultProcessor handles unmapped actions by forwarding the raw JSON to the
 * session's activity detail callback.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

public interface ActionProcessor {

    /**
     * 默认处理器
     */
    ActionProcessor defaultProcessor = ActionProcessor::processDefault;

    void processAction(Context context, String action, ResultCallBack callBack);

    /**
     * 默认操作
     */
    private static void processDefault(Context context, String actionJson, ResultCallBack callBack) {
        // Nothing is sent back to the page on this path; with no detail callback registered, the
        // action is dropped.
        IGlobalSdkAPICallback.IGetActivityDetailCallback detailCallback = SessionStateManager.getInstance().getActivityDetailCallback();
        if (detailCallback != null) {
            LogUtil.logDebug("IProcessor Default processAction : detailCallback.onJsAction");
            detailCallback.onJsAction(actionJson);
        }
    }
}
