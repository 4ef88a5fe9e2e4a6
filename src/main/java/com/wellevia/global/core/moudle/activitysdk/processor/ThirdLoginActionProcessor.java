/*
 * Handles a third-party login action by logging the message's data and handing it back to JS
 * unchanged; getDataType reads the payload as a Gson JsonElement.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class ThirdLoginActionProcessor extends BaseActionProcessor<Object> {

  @Override
  protected String getActionName() {
    return "--ThirdLoginActionProcessor--";
  }

  /**
   * Sends the message's data straight back to JS as its JSON text, without parsing it into a bean.
   */
  @Override
  protected void handleAction(Context context, Object data, ResultCallBack callBack) {
    LogUtil.logDebug(getActionName() + "ThirdLoginActionProcessor = " + data);
    callBack.onResult(data.toString());
  }

  @Override
  protected Type getDataType() {
    // JsonElement accepts any JSON shape, whether object, array or primitive, so no field layout
    // is required of the payload.
    return new TypeToken<JsActionBean<JsonElement>>() {
    }.getType();
  }
}
