/*
 * Handles a JS switch-account action by opening the UI platform's account switch for the given
 * context and then closing the activity SDK through ActivitySdkManager.closeSdk; any payload is
 * ignored.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class SwitchActionProcessor extends BaseActionProcessor<Object> {

  @Override
  protected String getActionName() {
    return "---SwitchActionProcessor---";
  }

  @Override
  protected void handleAction(Context context, Object data, ResultCallBack callBack) {
    GlobalSDKUIPlatform.getInstance().uiSwitchAccount(context);
    LogUtil.logDebug(getActionName() + "processAction, onResult call success to js");
    ActivitySdkManager.closeSdk();
  }

  @Override
  protected Type getDataType() {
    // handleAction never reads its data, so no payload type is supplied.
    return null;
  }
}
