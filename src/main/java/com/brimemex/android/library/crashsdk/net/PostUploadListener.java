/*
 * After the extra-file step, posts the report metadata as JSON to the attach URL and hands the
 * reply to PostUploadCallback. The boolean result is ignored, so the post goes out whether or not
 * the extra file was stored. params then holds cosFileUrl and, after a successful extra-file
 * upload, extraFilePath.
 */
package com.brimemex.android.library.crashsdk.net;

import com.brimemex.android.common.okhttp3.Request;
import com.brimemex.android.common.okhttp3.RequestBody;

class PostUploadListener implements ResultCallback {

    final CosUploadCallback cosCallback;

    PostUploadListener(CosUploadCallback cosCallback) {
        this.cosCallback = cosCallback;
    }

    @Override
    public void onResult(boolean result) {
        String jsonString = JSONAPI.generatePostUploadJSON2String(cosCallback.context, cosCallback.type, cosCallback.params);
        NetCoreAPI.logger.info("/Upload.Body.JSONData：" + jsonString);

        Request postRequest = new Request.Builder()
                .url(NetCoreAPI.attachUrl)
                .post(RequestBody.create(NetCoreAPI.MEDIA_TYPE_JSON, jsonString))
                .build();

        cosCallback.api.mOkHttpClient.newCall(postRequest).enqueue(new PostUploadCallback(this));
    }
}
