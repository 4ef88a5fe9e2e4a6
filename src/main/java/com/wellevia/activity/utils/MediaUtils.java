/*
 * Saves a video file into the device's DCIM media collection and reads a video's duration and
 * size. saveVideoToAlbum picks a path by OS release. Before Android 10 it copies the file into the
 * public DCIM folder and asks the media scanner to index it. From Android 10 it inserts a
 * MediaStore row built by buildVideoContentValues and streams the bytes into it through
 * copyFileToUri. getVideoDuration reads metadata on a ThreadManager background thread and hands
 * its VideoInfo, or null, back on the UI thread.
 */
package com.wellevia.activity.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.activity.thread.ThreadManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class MediaUtils {

    /**
     * Metadata of one video: duration in milliseconds as MediaMetadataRetriever reports it, and
     * width and height in pixels; each field is 0 when the retriever returned no value.
     */
    public static class VideoInfo {

        public int duration;
        public int width;
        public int height;
    }

    /**
     * Receives a VideoInfo on the UI thread, or null when the file could not be read.
     */
    public interface VideoDurationCallback {
        void onResult(VideoInfo videoInfo);
    }

    /**
     * 保存视频到媒体库
     *
     * @param context   context
     * @param videoPath videoPath
     */
    public static boolean saveVideoToAlbum(Context context, String videoPath) {
        // API 29 is the boundary: below it the file is copied directly into DCIM, and from it a
        // MediaStore row is inserted. Both paths return true on success and false after a logged
        // exception.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return saveVideoToAlbumBeforeQ(context, videoPath);
        } else {
            return saveVideoToAlbumAfterQ(context, videoPath);
        }
    }

    // 将视频内容保存到媒体库
    private static boolean saveVideoToAlbumAfterQ(Context context, String videoPath) {
        try {
            ContentResolver resolver = context.getContentResolver();
            File file = new File(videoPath);
            // The row is inserted with its metadata first, then filled with bytes, then updated
            // with IS_PENDING 0. Any exception along the way is caught and yields false.
            ContentValues imageInfo = buildVideoContentValues(file, System.currentTimeMillis());
            Uri insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, imageInfo);
            copyFileToUri(context, resolver, file, insertUri);
            // Reusing the cleared ContentValues means the update changes only IS_PENDING.
            imageInfo.clear();
            imageInfo.put(MediaStore.Video.Media.IS_PENDING, 0);
            context.getContentResolver().update(insertUri, imageInfo, null, null);
            Intent videoScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertUri);
            context.sendBroadcast(videoScanIntent);
            return true;
        } catch (Exception e) {
            Logger.e("saveVideoToAlbumAfterQ Exception e = " + e.getMessage());
            return false;
        }
    }

    // android10以前
    private static boolean saveVideoToAlbumBeforeQ(Context context, String videoPath) {
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(videoPath);
        // The millisecond prefix keeps repeated saves of one source from colliding; for clip.mp4
        // the copy is named with the current millisecond count, an underscore, then clip.mp4.
        File destFile = new File(appDir, System.currentTimeMillis() + "_" + file.getName());
        FileInputStream fileInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            // Copies in 1 KB chunks, and the loop stops when read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = fileInputStream.read(buffer)) > 0) {
                bufferedOutputStream.write(buffer, 0, byteCount);
            }
            // MediaScannerConnection 用于为新创建的文件提供元数据（如 MIME_TYPE）。
            // 当一个新文件被添加到用户可以访问的目录中时应该调用它。
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{destFile.getAbsolutePath()},
                    new String[]{"video/*"},
                    new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override
                        public void onMediaScannerConnected() {
                            Logger.d("onMediaScannerConnected");
                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Logger.d("onScanCompleted path = " + path + ", uri = " + uri);
                        }
                    });
            // Returns true as soon as the scan is requested; the scan finishes later, and its
            // callbacks only log.
            return true;
        } catch (Exception e) {
            Logger.e("saveVideoToAlbumBeforeQ Exception e = " + e.getMessage());
            return false;
        } finally {
            // Both streams are closed here whether the copy succeeded or not.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                Logger.e("saveVideoToAlbumBeforeQ Exception e = " + e.getMessage());
            }
        }
    }

    private static void copyFileToUri(Context context, ContentResolver resolver, File file, Uri uri)
            throws IOException {
        // The copy happens only when the device runs Android 10 or later and the app also targets
        // Android 10 or later; otherwise nothing is written. The stream is closed by
        // try-with-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            try (OutputStream os = resolver.openOutputStream(uri)) {
                Files.copy(file.toPath(), os);
            }
        }
    }

    /**
     * Builds the row for a MediaStore insert: name, MIME type, file size, and one timestamp for
     * the taken, modified and added dates. RELATIVE_PATH pointing at DCIM is set only on Android
     * 10 and later, where that column exists.
     */
    public static ContentValues buildVideoContentValues(File videoFile, long timestamp) {
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }

        values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
        values.put(MediaStore.Video.Media.DATE_TAKEN, timestamp);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, timestamp);
        values.put(MediaStore.Video.Media.DATE_ADDED, timestamp);
        values.put(MediaStore.Video.Media.SIZE, videoFile.length());
        return values;
    }

    /**
     * Returns the lowercase text after the last dot of the last path segment, e.g. "/a/b/Clip.MP4"
     * gives "mp4". With no dot the whole segment comes back, e.g. "/a/readme" gives "readme". A
     * null or empty path gives "".
     */
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        fileName = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        return fileName;

    }

    /**
     * Tries two ways to open the file, reads three metadata keys, then posts the VideoInfo to the
     * callback on the UI thread; the callback may be null.
     */
    public static void getVideoDuration(Context context, String path, VideoDurationCallback callback) {
        ThreadManager.runOnBackground(new Runnable() {
            @Override
            public void run() {
                FileInputStream mInputStream = null;
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                // setDataSource FileDescriptor方式
                boolean validMediaMeta = false;
                try {
                    metadataRetriever.setDataSource(path);
                    validMediaMeta = true;
                } catch (Exception exception) {
                    Logger.e("getVideoDuration setDataSource Exception exception = " + exception.getMessage());
                }
                // If the path-based data source threw, the file is opened as a FileInputStream and
                // its descriptor is passed instead. That stream stays open until the metadata has
                // been read, so the descriptor remains valid.
                if (!validMediaMeta) {
                    try {
                        mInputStream = new FileInputStream(path);
                        metadataRetriever.setDataSource(mInputStream.getFD());
                        validMediaMeta = true;
                    } catch (Exception exception) {
                        Logger.e("getVideoDuration getFD Exception exception = " + exception.getMessage());
                    }
                }
                try {
                    Logger.d("getVideoDuration validMediaMeta = " + validMediaMeta);
                    if (validMediaMeta) {
                        String duration = metadataRetriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION);
                        String widthStr = metadataRetriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String heightStr = metadataRetriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        Logger.d("getVideoDuration heightStr = " + heightStr + ", duration = "
                                + duration + ", widthStr = " + widthStr);
                        metadataRetriever.release();
                        VideoInfo videoInfo = new VideoInfo();
                        // Empty metadata becomes 0, e.g. a duration of "12345" gives 12345 ms
                        // while a missing height gives 0. A non-numeric value makes parseInt throw
                        // before anything is posted, so the null callback follows.
                        int durationInt = !TextUtils.isEmpty(duration) ? Integer.parseInt(duration) : 0;
                        int widthInt = !TextUtils.isEmpty(widthStr) ? Integer.parseInt(widthStr) : 0;
                        int heightInt = !TextUtils.isEmpty(heightStr) ? Integer.parseInt(heightStr) : 0;
                        videoInfo.duration = durationInt;
                        videoInfo.width = widthInt;
                        videoInfo.height = heightInt;
                        Logger.d("getVideoDuration runOnUIThread");
                        ThreadManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(videoInfo);
                                }
                            }
                        });
                        if (mInputStream != null) {
                            mInputStream.close();
                        }
                        // Returning skips the null callback below; the finally block still runs
                        // and closes the stream a second time, which FileInputStream allows.
                        return;
                    } else {
                        metadataRetriever.release();
                        mInputStream.close();
                        // Throwing sends control to the catch, so the failure reaches the caller
                        // only through the null callback posted after the try block.
                        throw new IllegalArgumentException("dataResource read fail.");
                    }
                } catch (Exception e) {
                    Logger.e("getVideoDuration Exception e = " + e.getMessage());
                } finally {
                    if (mInputStream != null) {
                        try {
                            mInputStream.close();
                        } catch (IOException ioException) {
                        }
                    }
                }
                // Reached after any caught exception; it posts null so the caller learns the read
                // failed.
                ThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
            }
        });
    }
}
