/*
 * Shares an image by passing its URI string to NNGLink.writeFeed, and needs an Activity context to
 * do so. Sharing a link is not supported and always reports an error. No state is kept, so release
 * and onActivityResult have nothing to do.
 */
package com.wellevia.global.share.naver;

import android.app.Activity;
import android.content.Intent;

import com.navercorp.nng.android.sdk.NNGLink;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.share.factory.SharePlatform;

public class NaverSharePlatform extends SharePlatform {

    @Override
    protected void shareImage() {
        // writeFeed takes an Activity, so any other context is logged with its class name and
        // reported as an error.
        if (context instanceof Activity) {
            if (shareObj.getImgUri() == null) {
                LogUtil.logWarning("---NaverGameSharePlatform--- image uri is null");
                // The callback is null-checked here and in the branches below before it is used.
                if(callback != null){
                    callback.onShareError(new Exception("Share param error:image uri is null"));
                }
                return;
            }
            // The URI is passed on as its string form, without any file-to-content conversion.
            String uri = shareObj.getImgUri().toString();
            LogUtil.logDebug(
                    "---NaverGameSharePlatform--- uri:"+uri
            );
            NNGLink.writeFeed((Activity) context, 0, "", "", uri);
            if(callback != null){
                callback.onShareSuccess(); // 调用后即视为分享成功
            }
        } else {
            LogUtil.logWarning("---NaverGameSharePlatform--- mContext is not activity:"+context.getClass().getName());
            if(callback != null){
                callback.onShareError(new Exception("caller error:Context valid"));
            }
        }
    }

    @Override
    protected void shareLink() {
        LogUtil.logWarning("---NaverGameSharePlatform--- do not support shareLink");
        // Every call ends in this error, whatever the ShareObj holds.
        callback.onShareError(new Exception("Share type error:naver game do not support share link"));
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 无需处理
    }
}
