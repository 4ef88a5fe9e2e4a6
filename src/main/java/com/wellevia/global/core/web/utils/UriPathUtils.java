/*
 * Finds a readable file path for an image URI and returns "" when there is none. A file URI gives
 * its own path. Any other URI is queried through the content resolver for the MediaStore DATA
 * column.
 */
package com.wellevia.global.core.web.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path behind a picked or captured image URI.
 */
public class UriPathUtils {

    private UriPathUtils() {
    }

    /** "" when the URI has no file path the app can read. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every return. Any query failure, such as a
        // refused permission, falls through to "".
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex returns -1 when the provider lacks the column.
                String path = index < 0 ? null : cursor.getString(index);
                return path == null ? "" : path;
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
