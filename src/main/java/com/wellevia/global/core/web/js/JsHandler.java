/*
 * Adds lifecycle and callback hooks to JsCommands, such as release and onActivityResult, which
 * JsBridgeManager forwards to its single handler; BaseJsImpl leaves all of them to its subclasses.
 */
package com.wellevia.global.core.web.js;

import android.content.Intent;

import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.models.JsRequestParams;
import com.wellevia.global.core.web.models.LoadInfo;

public interface JsHandler extends JsCommands {
    /**
     * 释放
     */
    void release();

    void notifyCallback(JsCallback callback);

    void handleModelInfo(JsRequestParams params, JsCallback callback);

    void handleLoadInfo(LoadInfo info, JsCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
