package com.wellevia.global.core.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Saving the share-code picture under the name the share-code screen uses; the picture (header
 * text, logo and QR code on the share background) and the gallery write are ShareCodeImageUtils'.
 */
public class ShareImageUtil extends ShareCodeImageUtils {

    public static boolean saveImage(Context context, String text, Bitmap bitmap) {
        return createShareCodeImage(context, text, bitmap);
    }
}
