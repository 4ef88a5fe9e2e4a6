package com.wellevia.pinchface.network.media;

import android.content.Context;

import com.wellevia.cos.api.CosManager;
import com.wellevia.pinchface.frame.ThreadPools;
import com.wellevia.pinchface.model.MediaInfo;
import com.wellevia.pinchface.upload.CosUploadException;
import com.wellevia.pinchface.upload.UploadResult;
import com.wellevia.pinchface.upload.UploadState;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

/**
 * Uploads PinchFace's images to COS with the temporary credential in UploadState (which
 * PinchFaceClient fetches from /cos/getCredential): each file is put into the bucket at the
 * upload host as uploadId/&lt;time&gt;_&lt;file name&gt;, and its download URL is the cosPath
 * (the download host) with that key.
 */
public class BaseApiConfig {

    private static final BaseApiConfig instance = new BaseApiConfig();

    private volatile String appId;

    public static BaseApiConfig getInstance() {
        return instance;
    }

    /** Set up by PinchFaceClient.init; the upload needs nothing of these but to know it was. */
    public void init(Context context, String appId, String appKey, int channelId) {
        this.appId = appId;
    }

    /**
     * Uploads the files in order on the network pool; reports each, then all, to callback.
     */
    public void uploadMedia(Context context, final List<MediaInfo> mediaInfoList, final MediaUploader.UploadCallback callback) {
        ThreadPools.netExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UploadState state = UploadState.getInstance();
                String problem = appId == null ? "media upload is not initialised"
                        : !state.isValid() ? "no valid COS credential" : null;
                if (problem != null) {
                    callback.onFail(-1, problem);
                }
                boolean hasError = false;
                for (MediaInfo media : mediaInfoList) {
                    File file = new File(media.getCompressPath());
                    String key = state.getUploadId() + "/" + state.getCurrentTimestamp() + "_" + file.getName();
                    try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                        if (problem != null) {
                            throw new IOException(problem);
                        }
                        CosManager.getInstance().putObject(state.getUploadUrl(), state.getBucket(), key,
                                source.readByteArray(), state.getSessionToken());
                        media.setMediaResult(new UploadResult(true, state.getCosPath() + "/" + key, null));
                        callback.onItemUploaded(media);
                    } catch (IOException e) {
                        hasError = true;
                        media.setMediaResult(new UploadResult(false, null, new CosUploadException(-1, String.valueOf(e.getMessage()))));
                        callback.onItemFailed(media);
                    }
                }
                callback.onAllUploaded(hasError, mediaInfoList);
            }
        });
    }
}
