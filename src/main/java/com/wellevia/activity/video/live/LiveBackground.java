/*
 * Loads a background image for the live player from a URL on a worker thread. The image comes from
 * a per-URL cache file if one exists; otherwise it is downloaded, saved to that file and decoded
 * back from it. The result is kept in memory and read through getBackground(). Success is reported
 * by posting to the shared handler, which then calls whichever listener is set at that moment. A
 * static field records the URL of the most recently created instance, so callers can tell whether
 * a new URL differs from the last one requested.
 */
package com.wellevia.activity.video.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.wellevia.activity.manager.ActivityManager2;
import com.wellevia.activity.net.ImageCallback;
import com.wellevia.activity.net.ImageLoader;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.FileUtils;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;

public class LiveBackground {

    /**
     * Shared by every instance and overwritten by each constructor, so it always holds the URL of
     * the most recently created instance, not necessarily one that has finished loading.
     */
    private static String currentUrl;   // 最新的图片url

    public static String getCurrentUrl() {
        return currentUrl;
    }

    private Drawable background; // 背景图
    private String fileName; // 文件名
    /**
     * Set to true before the worker task is queued, so isLoading() is already true when the
     * constructor returns; it goes false after decoding or on a download error.
     */
    private volatile boolean loading; // 背景图片加载状态 true 加载中
    /**
     * Volatile because the posted callback reads it on the handler's thread while setListener may
     * change it from another thread.
     */
    private volatile BackgroundListener listener;

    /**
     * The listener is read only when the result is delivered, so swapping it in while loading
     * redirects the notification, and setting null suppresses it.
     */
    public void setListener(BackgroundListener listener) {
        this.listener = listener;
    }

    public LiveBackground(final String url,
                          final BackgroundListener listener) {
        this.listener = listener;
        currentUrl = url; // 保存最新的url
        // Hashing the URL gives a stable name, so the same URL maps to the same cache file and a
        // later instance decodes from disk instead of downloading again.
        fileName = HashUtils.hash(url) + ".jpg";
        // 本地缓存文件
        final File cacheFile = ImageUtils.getCacheFile(ActivityManager2.getInstance().getContext(),
                "livePlayerBG", fileName);
        Runnable runnable;
        // Cache hit: only decoding is needed, with no network access, but it still runs off the
        // calling thread.
        if (cacheFile.exists()) {
            this.loading = true;
            runnable = new Runnable() {
                @Override
                public void run() {
                    Logger.d("setBackgroundRes Runnable.");
                    background = new BitmapDrawable(
                            BitmapFactory.decodeFile(cacheFile
                                    .getAbsolutePath()));
                    loading = false;
                    // The listener field is read inside the posted task rather than captured here,
                    // so it reflects any setListener call made during the decode.
                    ActivityManager2.getInstance().getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (LiveBackground.this.listener != null) {
                                LiveBackground.this.listener.onBackgroundLoaded(url);
                            }
                        }
                    });

                }
            };
        } else {
            // 先删除后，再文件访问
            FileUtils.deleteFile(cacheFile);
            this.loading = true;
            runnable = new Runnable() {
                @Override
                public void run() {
                    ImageLoader.loadBitmap(url,
                            new ImageCallback<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap result) {
                                    Logger.d("setBackgroundRes onResponse result = "
                                            + result);
                                    // Saved at quality 100 and then decoded back from the file, so
                                    // the in-memory drawable and the cache file always hold the
                                    // same image.
                                    ImageUtils.saveBitmap(result,
                                            cacheFile.getAbsolutePath(), 100);
                                    background = new BitmapDrawable(
                                            BitmapFactory.decodeFile(cacheFile
                                                    .getAbsolutePath()));
                                    loading = false;
                                    ActivityManager2.getInstance().getHandler().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (LiveBackground.this.listener != null) {
                                                LiveBackground.this.listener.onBackgroundLoaded(url);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // No callback is posted on failure, so a waiting caller sees
                                    // only isLoading() turning false while getBackground() returns
                                    // null.
                                    background = null;
                                    Logger.d("LivePlayerBackgroundResModel throwable = "
                                            + throwable.getMessage());
                                    loading = false;
                                }
                            });
                }
            };
        }
        // Work starts immediately on a ThreadUtils thread; the constructor does not wait for it.
        ThreadUtils.execute(runnable);
    }

    public Drawable getBackground() {
        return background;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Receives the URL the instance was created with; the image itself must be fetched through
     * getBackground().
     */
    public interface BackgroundListener {
        void onBackgroundLoaded(String imagePath);
    }
}
