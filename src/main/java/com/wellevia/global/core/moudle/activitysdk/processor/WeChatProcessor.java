/*
 * Starts a WeChat Pay request from a JS pay message and reports the result back to JS as
 * JsResultBean JSON. handleAction first subscribes on RxBus for a PayResp, keyed by this
 * processor's toString and the prepay id, then calls payWithWeChat, which either replies at once
 * with a localized failure when WeChat is not installed or sends the PayReq to the WeChat app. The
 * WeChat response later arrives as a PayResp on RxBus, where it is mapped to 0, -1 or -2, the
 * subscription is removed and JS gets the result.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.rxbus.RxBus;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsResultBean;
import com.wellevia.global.core.bean.js_bean.JsWXPayParam;
import com.wellevia.global.core.utils.LanguageUtils;
import com.wellevia.global.core.web.callback.ResultCallBack;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;

public class WeChatProcessor extends BaseActionProcessor<JsWXPayParam> {
  @Override
  protected String getActionName() {
    return "---WeChatProcessor---";
  }

  @Override
  protected Type getDataType() {
    return new TypeToken<JsActionBean<JsWXPayParam>>() {}.getType();
  }

  /**
   * Public and static so it can run without a processor; it does not subscribe for the result
   * itself, so a caller that wants the PayResp needs its own RxBus subscription, as handleAction
   * sets up.
   */
  public static void payWithWeChat(Context context, JsWXPayParam wechatPay, ResultCallBack callBack) {
    IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null, false);
    msgApi.registerApp(wechatPay.getAppId());
    boolean isWXAppInstalled = msgApi.isWXAppInstalled();
    if (!isWXAppInstalled) {
      LogUtil.logDebug("---WeChatProcessor---wechat is not exist");
      // The hint text is looked up in a context localized to the app language, not the system
      // locale, and is sent as the message with code -1.
      String content =
          ResourceHelper.getString(
              LanguageUtils.createLocalizedContext(
                  context, LanguageUtils.getAppLanguage(context)),
              "global_share_no_wx_hint");
      callBack.onResult(
          JsonUtils.toJson(new JsResultBean(-1, content, null)));
      return;
    }
    LogUtil.logDebug("---WeChatProcessor---wechat pay start");
    PayReq req = new PayReq();
    req.appId = wechatPay.getAppId();
    req.partnerId = wechatPay.getPartnerId();
    req.prepayId = wechatPay.getPrepayId();
    req.packageValue = wechatPay.getPackageName();
    req.nonceStr = wechatPay.getNonceStr();
    req.timeStamp = wechatPay.getTimestamp();
    req.sign = wechatPay.getSign();
    msgApi.sendReq(req);
  }

  @Override
  protected void handleAction(Context context, JsWXPayParam wechatPay, ResultCallBack callBack) {
    // Subscribing before sending the request puts the handler in place before WeChat can deliver a
    // response.
    subscribePayResult(callBack, wechatPay);
    payWithWeChat(context, wechatPay, callBack);
  }

  /** 注册订阅 */
  private void subscribePayResult(final ResultCallBack callBack, JsWXPayParam wechatPay) {
    // The subscriber tag is this processor's toString, the same key unRegister uses later, and the
    // prepay id is passed alongside it to tie the subscription to this payment.
    RxBus.getInstance()
        .doSubscribe(
            toString(),
            wechatPay.getPrepayId(),
            PayResp.class,
            new Consumer<PayResp>() {
              @Override
              public void accept(PayResp PayResp) throws Exception {
                LogUtil.logDebug(
                    getActionName()
                        + "errCode : "
                        + PayResp.errCode
                        + " errStr : "
                        + PayResp.errStr);
                int callbackErrCode;
                String callbackMessage;
                // WeChat errCode 0 gives 0 "success", -2 gives -2 "cancel", and any other code,
                // for example -1 or -5, gives -1 "failure".
                switch (PayResp.errCode) {
                  case 0:
                    callbackErrCode = 0;
                    callbackMessage = "success";
                    break;
                  case -2:
                    callbackErrCode = -2;
                    callbackMessage = "cancel";
                    break;
                  default:
                    callbackErrCode = -1;
                    callbackMessage = "failure";
                    break;
                }
                String result = JsonUtils.toJson(new JsResultBean(callbackErrCode, callbackMessage, null));
                LogUtil.logError(getActionName() + result);
                // The subscription is removed before replying, so this processor stops listening
                // after the first PayResp.
                RxBus.getInstance().unRegister(WeChatProcessor.this.toString());
                callBack.onResult(result);
              }
            });
  }

}
