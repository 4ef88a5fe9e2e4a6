/*
 * Pairs a compressed media file's path with the result of uploading it. The path is set at
 * construction, and the result stays null until setMediaResult is called.
 */
package com.wellevia.pinchface.model;

import com.wellevia.pinchface.annotation.Keep;
import com.wellevia.pinchface.upload.UploadResult;

@Keep
public class MediaInfo {

    private String compressPath;
    private UploadResult mediaResult;

    public MediaInfo(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public UploadResult getMediaResult() {
        return mediaResult;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setMediaResult(UploadResult mediaResult) {
        this.mediaResult = mediaResult;
    }
}
