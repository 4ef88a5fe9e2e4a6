package com.wellevia.global.core.zxing.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.wellevia.global.base.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a picture picked by the user, scaled down by powers of two to about the requested size
 * (a code needs no more pixels to be read). null when it cannot be read.
 */
public class UriBitmapLoader {

    private UriBitmapLoader() {
    }

    public static Bitmap load(Context context, Uri uri, int reqWidth, int reqHeight) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            LogUtil.logError("---UriBitmapLoader---" + e.getMessage());
            return null;
        }
    }
}
