package com.wellevia.global.core.web.innerbridge;

/**
 * Answer to one bridge message (JsBridge's CallBackFunction).
 */
public interface JsCallback {
    void onCallBack(String data);
}
