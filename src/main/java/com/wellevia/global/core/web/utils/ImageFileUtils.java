/*
 * Turns an image from base64 text or a content Uri into a bitmap and shrinks it with scale,
 * keeping its aspect ratio. It then writes it as JPEG, either to a new temp file in the cache
 * directory or back to a data-URL string. Decoding, scaling and quality clamping are shared by the
 * public entry points.
 */
package com.wellevia.global.core.web.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Scales and compresses images for the pages: to at most width x height (a value <= 0 means no
 * limit) as JPEG of the given quality (1-100, else 80).
 */
public class ImageFileUtils {

    private ImageFileUtils() {
    }

    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** img is a base64 image, with or without a "data:...;base64," prefix. */
    public static File compressImage(Context context, String img, int width, int height, int quality) throws IOException {
        // Keeps only what follows the first comma, so a data-URL header is dropped. Malformed
        // base64 makes Base64.decode throw IllegalArgumentException, and bytes that are not an
        // image give a null bitmap and a null result.
        String data = img.contains(",") ? img.substring(img.indexOf(',') + 1) : img;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap == null ? null : writeTemp(context, scale(bitmap, width, height), quality);
    }

    /**
     * Unlike the string overload, this one catches IOException and returns null instead.
     */
    public static File compressImage(Context context, Uri uri, int width, int height, int quality) {
        try {
            Bitmap bitmap = decode(context, uri);
            return bitmap == null ? null : writeTemp(context, scale(bitmap, width, height), quality);
        } catch (IOException e) {
            return null;
        }
    }

    /** The compressed image as "data:image/jpeg;base64,..." ("" when it can't be read). */
    public static String compressImageToPath(Context context, Uri uri, int width, int height, int quality) throws IOException {
        Bitmap bitmap = decode(context, uri);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scale(bitmap, width, height).compress(Bitmap.CompressFormat.JPEG, quality(quality), out);
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static Bitmap decode(Context context, Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        // The resolver may return a null stream, which yields a null bitmap; try-with-resources
        // closes the stream either way.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        }
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        float ratio = 1f;
        if (width > 0 && bitmap.getWidth() > width) {
            ratio = Math.min(ratio, (float) width / bitmap.getWidth());
        }
        if (height > 0 && bitmap.getHeight() > height) {
            ratio = Math.min(ratio, (float) height / bitmap.getHeight());
        }
        // A bitmap within both limits is returned as is, never enlarged. For example, 2000x1000
        // with limits 1000x800 gives ratio min(1000/2000, 800/1000) = 0.5 and a 1000x500 result.
        // Math.max keeps each side at least 1 pixel.
        if (ratio >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    private static int quality(int quality) {
        // Quality 0 or 101 becomes 80, while 1 to 100 pass through unchanged.
        return quality >= 1 && quality <= 100 ? quality : 80;
    }

    private static File writeTemp(Context context, Bitmap bitmap, int quality) throws IOException {
        // The file is left in the cache directory, and deleting it falls to the caller.
        File file = File.createTempFile("wp_upload_", ".jpg", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality(quality), out);
        }
        return file;
    }
}
