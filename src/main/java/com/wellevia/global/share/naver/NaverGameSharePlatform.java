/*
 * Shares images to a game feed through the NNGLink SDK and refuses link shares with an error.
 * shareImage checks the inherited context and share object, reports problems through the callback
 * when one is set, then passes the image URI as a string to NNGLink.writeFeed.
 */
package com.wellevia.global.share.naver;

import android.app.Activity;
import android.content.Intent;

import com.navercorp.nng.android.sdk.NNGLink;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.share.factory.SharePlatform;

public class NaverGameSharePlatform extends SharePlatform {
    @Override
    protected void shareImage() {
        // writeFeed takes an Activity, so any other Context type is reported as an error.
        if (!(context instanceof Activity)) {
            LogUtil.logError("---NaverGameSharePlatform--- mContext is not activity:" + context.getClass().getName());
            if (null != callback) {
                callback.onShareError(new Exception("caller error:Context valid"));
            }
        } else if (null == shareObj.getImgUri()) {
            LogUtil.logError("---NaverGameSharePlatform--- img uri is null");
            if (null != callback) {
                callback.onShareError(new Exception("caller error:img uri is null"));
            }
        } else {
            String uri = shareObj.getImgUri().toString();
            LogUtil.logDebug("---NaverGameSharePlatform--- uri:" + uri);
            // Success is reported as soon as writeFeed returns, without waiting for any result
            // from the SDK.
            NNGLink.writeFeed((Activity)context, 0, "", "", uri);
            if (null != callback) {
                callback.onShareSuccess();
            }
        }
    }

    @Override
    protected void shareLink() {
        LogUtil.logError("---NaverGameSharePlatform--- do not support shareLink");
        callback.onShareError(new Exception("Share type error:naver game do not support share link"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
