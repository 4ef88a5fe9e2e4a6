package com.wellevia.global.share.factory;

import android.content.Context;

/**
 * One share target. share() keeps what it was given in the fields the subclasses read, then runs
 * shareImage for type 2 or shareLink for type 0; the subclass reports through callback.
 */
public abstract class SharePlatform implements ActivityResultHandler {
    protected Context context;
    protected ShareObj shareObj;
    protected ShareCallback callback;

    public void share(Context context, ShareObj shareObj, ShareCallback callback) {
        this.context = context;
        this.shareObj = shareObj;
        this.callback = callback;
        if (shareObj.getShareType() == 2) {
            shareImage();
        } else if (shareObj.getShareType() == 0) {
            shareLink();
        } else {
            callback.onShareError(new IllegalArgumentException("share type not support: " + shareObj.getShareType()));
        }
    }

    protected abstract void shareImage();

    protected abstract void shareLink();

    public abstract void release();
}
