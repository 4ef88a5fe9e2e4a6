/*
 * Turns a text send result into a boolean for the panel's result callback, skipping that step when
 * the callback is null. On failure it also shows a short toast, prefixed with the error code, on
 * the host's current activity.
 */
package com.wellevia.activity.panel.view.panel;

import android.widget.Toast;

import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;

class SendMsgCallback implements ICustomerServiceSendMsgCallback {
    final ContentSendHandler contentSendHandler;
    final EmotionPanelHelper.SendResultCallback resultCallback;

    SendMsgCallback(ContentSendHandler contentSendHandler, EmotionPanelHelper.SendResultCallback resultCallback) {
        this.contentSendHandler = contentSendHandler;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onSuccess() {
        if (null != resultCallback) {
            resultCallback.onResult(true);
        }
    }

    @Override
    public void onFail(int errorCode, String msg) {
        if (null != resultCallback) {
            resultCallback.onResult(false);
        }
        // The handler is used only to reach its host.
        Toast.makeText(contentSendHandler.host.getCurrentActivity(), errorCode + "发送失败，请重试！", Toast.LENGTH_SHORT).show();
    }
}
