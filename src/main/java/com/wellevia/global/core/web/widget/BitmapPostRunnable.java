package com.wellevia.global.core.web.widget;

import android.graphics.Bitmap;

class BitmapPostRunnable implements Runnable {

    final BitmapCallback callback;
    final Bitmap bitmap;

    BitmapPostRunnable(BitmapCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Applies the bitmap to the nav item named by the callback's navItemIndex.
        callback.brower.setNavItemIcon(callback.navItemIndex, bitmap);
    }
}
