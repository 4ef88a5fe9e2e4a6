/*
 * Handles the reply to the crash-file PUT sent by NetCoreAPI.reportCrash. A 2xx reply with no
 * x-cos-trace-id header counts as success: the object key is added to params, and uploadExtraFile
 * runs with a PostUploadListener that later posts the metadata. Transport failures and other
 * replies are only logged, and callback is not reached from here.
 */
package com.brimemex.android.library.crashsdk.net;

import android.content.Context;

import com.brimemex.android.common.okhttp3.Call;
import com.brimemex.android.common.okhttp3.Callback;
import com.brimemex.android.common.okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class CosUploadCallback implements Callback {

    final NetCoreAPI api;
    final String cosFileUrl;
    final Context context;
    final File file;
    final int type;
    /**
     * This is the caller's metaData map itself; keys added here and in uploadExtraFile end up in
     * the attach JSON.
     */
    final Map params;
    final JsonResultCallback callback;

    CosUploadCallback(NetCoreAPI api, Map params, String cosFileUrl, Context context, File file, int type, JsonResultCallback callback) {
        this.api = api;
        this.params = params;
        this.cosFileUrl = cosFileUrl;
        this.context = context;
        this.file = file;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        NetCoreAPI.logger.info("/Upload.COS.Result：fail" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Only status and headers are used, so the body is closed first.
        response.body().close();
        if (response.isSuccessful() && response.header("x-cos-trace-id") == null) {
            NetCoreAPI.logger.info("/Upload.COS.Result：success");
            params.put("cosFileUrl", cosFileUrl);
            api.uploadExtraFile(context, file, params, new PostUploadListener(this));
        } else {
            NetCoreAPI.logger.info("/Upload.COS.Result：fail code = " + response.code() + " request id = " + response.header("x-cos-request-id") + " trace-id = " + response.header("x-cos-trace-id"));
        }
    }
}
