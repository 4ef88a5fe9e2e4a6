package com.tiktok.open.sdk.share;

import com.tiktok.open.sdk.share.model.MediaContent;

/**
 * Stand-in for the TikTok share SDK's ShareRequest (not rebuilt): the app's client key, the media
 * to share (in TikTok's default format), and the caller's package and activity that TikTok's
 * answer is sent to.
 */
public class ShareRequest {
    final String clientKey;
    final MediaContent mediaContent;
    final String packageName;
    final String resultActivityFullPath;

    public ShareRequest(String clientKey, MediaContent mediaContent, Format shareFormat, String packageName,
                        String resultActivityFullPath) {
        this.clientKey = clientKey;
        this.mediaContent = mediaContent;
        this.packageName = packageName;
        this.resultActivityFullPath = resultActivityFullPath;
    }
}
