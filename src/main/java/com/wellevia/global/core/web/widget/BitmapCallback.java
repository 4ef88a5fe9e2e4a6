/*
 * Receives the result of a remote icon download for one browser nav item. On success it posts a
 * runnable to the view's queue so the bitmap is set on the item at navItemIndex. On error it only
 * logs the url and the throwable.
 */
package com.wellevia.global.core.web.widget;

import android.graphics.Bitmap;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.web.net.HttpCallback;

/**
 * Callback for loading images
 */
class BitmapCallback implements HttpCallback<Bitmap> {

    final Brower brower;
    final int navItemIndex;
    final String url;

    BitmapCallback(Brower brower, int navItemIndex, String url) {
        this.brower = brower;
        this.navItemIndex = navItemIndex;
        this.url = url;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        brower.post(new BitmapPostRunnable(this, bitmap));
    }

    @Override
    public void onError(Throwable t) {
        LogUtil.logError("onError: url = " + url + ", throwable = " + t.toString());
    }
}
