/*
 * Handles the album picker result by hiding the panel's bottom view and sending the first picked
 * item into chat. A video is first measured through MediaUtils and then sent by
 * VideoResultCallback, while an image is sent directly. Failures are only logged.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.open.callback.IOpenAlbumCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.MediaUtils;
import com.wellevia.album.bean.MediaInfo;

import java.util.List;

class AlbumResultCallback implements IOpenAlbumCallback {
    final MoreFunctionClickListener moreFunctionClickListener;

    AlbumResultCallback(MoreFunctionClickListener moreFunctionClickListener) {
        this.moreFunctionClickListener = moreFunctionClickListener;
    }

    @Override
    public void onSuccess(List<MediaInfo> mediaInfo) {
        // The keyboard is reached through the panel's shared field and may be null, so the check
        // guards the hide.
        if (null != moreFunctionClickListener.panel.emotionKeyBoard) {
            moreFunctionClickListener.panel.emotionKeyBoard.hideBottomView();
        }
        Logger.d("EmotionExternalImp openSelectAlbum mediaInfo = " + mediaInfo);
        // media type 2: video, 1: image
        if (mediaInfo.get(0).mediaType == 2) {
            VideoResultCallback videoResultCallback = new VideoResultCallback(this, mediaInfo);
            MediaUtils.getVideoDuration(moreFunctionClickListener.host.getCurrentActivity(), mediaInfo.get(0).path, videoResultCallback);
        } else if (mediaInfo.get(0).mediaType == 1) {
            ChatApi.getInstance().sendImage(mediaInfo.get(0).getShowPath(),

                    new AlbumSendCallback(this));
        }
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.e("EmotionExternalImp MORE_FUNCTION_ALBUM onFail code = " + code + ", msg = " + msg);

    }
}
