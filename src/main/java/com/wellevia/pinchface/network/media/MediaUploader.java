package com.wellevia.pinchface.network.media;

import com.wellevia.pinchface.model.MediaInfo;

import java.util.List;

/**
 * What an image upload (BaseApiConfig.uploadMedia) reports, on its worker thread.
 */
public final class MediaUploader {

    private MediaUploader() {
    }

    public interface UploadCallback {

        /** One image is stored; its MediaResult holds its download URL. */
        void onItemUploaded(MediaInfo mediaInfo);

        /** One image could not be stored; its MediaResult holds the error. */
        void onItemFailed(MediaInfo mediaInfo);

        /** Every image has been tried, in the order given; hasError when one failed. */
        void onAllUploaded(boolean hasError, List<MediaInfo> mediaInfoList);

        /** The upload could not start at all; onAllUploaded follows with every image failed. */
        void onFail(int code, String message);
    }
}
