/*
 * Bridges a JS pay request to the game platform's gameAddCash call and reports the outcome back
 * through the ResultCallBack as result JSON. handleAction receives the parsed JsPayParamBean and
 * maps each of the three IPayCallback outcomes to a code and message: success to 0, failure to -1,
 * cancel to -2.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsPayParamBean;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class PayActionProcessor extends BaseActionProcessor<JsPayParamBean> {
  @Override
  protected String getActionName() {
    return "--PayActionProcessor--";
  }

  @Override
  protected void handleAction(final Context context, JsPayParamBean payParamBean,
                              final ResultCallBack callBack) {
    // The bean's fields are passed by position, so their order must match gameAddCash's parameter
    // list; each callback method logs the JSON and calls callBack once.
    GlobalSDKGamePlatform.getInstance().gameAddCash(context, payParamBean.getProductId(),
        payParamBean.getOrderId(), payParamBean.getRoleId(), payParamBean.getServiceId(),
        payParamBean.getPaySuccessUrl(), payParamBean.getExtraInfo(),
        new IGlobalSdkAPICallback.IPayCallback() {
          @Override
          public void onPayCancel() {
            String result =
                ActivitySdkManager.createJsResultJson(-2, "cancel");
            LogUtil.logDebug(getActionName() + "pay result " + result);
            callBack.onResult(result);
          }

          @Override
          public void onPayFail(int errCode, String errMsg) {
            // Only -1 and "failure" reach JS; the errCode and errMsg from the SDK are not included
            // in the result.
            String result =
                ActivitySdkManager.createJsResultJson(-1, "failure");
            LogUtil.logDebug(getActionName() + "pay result " + result);
            callBack.onResult(result);
          }

          @Override
          public void onPaySuccess() {
            String result =
                ActivitySdkManager.createJsResultJson(0, "success");
            LogUtil.logDebug(getActionName() + "pay result " + result);
            callBack.onResult(result);
          }
        });
  }

  @Override
  protected Type getDataType() {
    // The returned Type describes JsActionBean with a JsPayParamBean payload; the anonymous
    // subclass is what keeps that generic argument at runtime.
    return new TypeToken<JsActionBean<JsPayParamBean>>() {
    }.getType();
  }
}
