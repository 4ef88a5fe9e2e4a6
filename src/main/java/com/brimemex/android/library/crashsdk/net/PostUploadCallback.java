/*
 * Turns the attach endpoint's reply into a call on the JsonResultCallback originally given to
 * reportCrash, reached through the listener and its CosUploadCallback. A transport failure passes
 * the exception message to onError. A parsed body goes to onSuccess whatever its code field holds.
 */
package com.brimemex.android.library.crashsdk.net;

import com.brimemex.android.common.moshi.Moshi;
import com.brimemex.android.common.okhttp3.Call;
import com.brimemex.android.common.okhttp3.Callback;
import com.brimemex.android.common.okhttp3.Response;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;

import java.io.IOException;

class PostUploadCallback implements Callback {

    final PostUploadListener listener;

    PostUploadCallback(PostUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        NetCoreAPI.logger.info("/Upload.OkHttpClient.onFailure：" + e.getMessage());
        listener.cosCallback.callback.onError(e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        NetCoreAPI.logger.info("/Upload.OkHttpClient.onResponse：" + response);
        // The body is parsed whatever the HTTP status; a body that cannot be parsed or a null parse
        // result is reported as an error.
        ResponseJSON json;
        try {
            // string() reads and closes the body, so no separate close is needed.
            json = new Moshi.Builder().build().adapter(ResponseJSON.class).fromJson(response.body().string());
        } catch (Exception e) {
            listener.cosCallback.callback.onError(e.getMessage());
            return;
        }
        if (json != null) {
            listener.cosCallback.callback.onSuccess(json);
        } else {
            listener.cosCallback.callback.onError("Response is null");
        }
    }
}
