/*
 * Resolves a content or file Uri to a filesystem path string. getFilePath first handles document
 * Uris from three system providers by parsing the document id, then plain content Uris, then file
 * Uris. Content lookups go through getDataColumn, which queries the provider's _data column. Any
 * case it does not recognise, or a failed query, yields null.
 */
package com.wellevia.activity.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriUtils {

    /**
     * The NewApi suppression silences lint for the DocumentsContract calls on older API levels.
     */
    @SuppressLint("NewApi")
    public static String getFilePath(Context context, Uri uri) {
        // 判断当前的uri是否是新版本的系统所特有的uri
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是系统特有的uri，则通过DocumentsContract提供的接口来处理
            if (isExternalStorageDocument(uri)) {
                // 判断是否是外部存储器文件的uri，通过分析解析出文件所在的路径进行处理
                String docId = DocumentsContract.getDocumentId(uri);
                // External storage ids look like "primary:Download/a.jpg". Splitting at the first
                // colon only gives volume "primary" and path "Download/a.jpg", which is appended
                // to the external storage root. Ids for other volumes fall through to null.
                String[] split = docId.split(":", 2);
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // 判断是否是下载内容提供器文件的uri，通过从获取到的document id解析出文件路径
                String id = DocumentsContract.getDocumentId(uri);
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                // 判断是否是媒体文件的uri，通过从获取到的document id解析出文件路径
                String docId = DocumentsContract.getDocumentId(uri);
                // Media ids look like "image:37": the prefix picks the image, video or audio
                // collection, and "37" becomes the selection argument.
                String[] split = docId.split(":");
                String type = split[0];
                Uri mediaUri = null;
                if ("image".equals(type)) {
                    mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The images class's _ID is the same "_id" column the other collections use, so
                // one selection string serves all three.
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = new String[]{split[1]};
                return getDataColumn(context, mediaUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 判断是否是内容提供器类型的uri，即以“content://”为前缀
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是直接操作文件的uri，其实里面包含的就是真实的路径，只是在获取到路径时进行了编码，所以我们要解码才能还原真正的路径
            return uri.getPath();
        }
        // Document Uris from other providers, and other schemes, end here.
        return null;
    }

    /**
     * 获取内容提供器类型的uri对应的真实文件路径
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Returns the first row's _data value, or null when the cursor is null or empty or the
        // query throws; the finally block closes any cursor that was opened.
        Cursor cursor = null;
        // DATA is the "_data" path column inherited from MediaStore's media columns.
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            Logger.e("UriUtils getDataColumn" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }


    /**
     * Each check matches one provider authority exactly; a null authority compares false.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
