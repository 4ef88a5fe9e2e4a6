/*
 * Sends the first picked album video once its duration and size are measured. It passes
 * ChatApi.sendVideo the video's path, the extension derived from that path, the measured duration,
 * width and height, and the cover path. A null measurement sends nothing.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.MediaUtils;
import com.wellevia.album.bean.MediaInfo;

import java.util.List;

class VideoResultCallback implements MediaUtils.VideoDurationCallback {
    final AlbumResultCallback albumCallback;
    /**
     * The list is raw, so each read casts the first element to MediaInfo.
     */
    final List mediaList;

    VideoResultCallback(AlbumResultCallback albumCallback , List mediaList) {
        this.albumCallback = albumCallback;
        this.mediaList = mediaList;
    }

    @Override
    public void onResult(MediaUtils.VideoInfo videoInfo) {
        Logger.d("EmotionExternalImp onResult videoInfo = " +videoInfo);
        if (null != videoInfo) {
            ChatApi.getInstance().sendVideo(((MediaInfo)mediaList.get(0)).path, MediaUtils.getFileExtension(((MediaInfo)mediaList.get(0)).path), videoInfo.duration,
                    videoInfo.width, videoInfo.height,  ((MediaInfo)mediaList.get(0)).coverPath, new VideoSendCallback(this));
        }
    }
}
