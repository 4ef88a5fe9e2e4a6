/*
 * Loads a background image for the live player from a URL and caches it on disk as an MD5-named
 * .jpg in the "livePlayerBG" folder. The constructor starts the work at once: a cached file is
 * decoded on ThreadPool; otherwise the bitmap is fetched through HttpRequest, saved to that file
 * and decoded back from disk. loading is true from construction until the decode finishes or the
 * fetch fails. After a successful load the listener is called on the AppConfigManager handler; the
 * error path calls no listener. The static backgroundUrl holds the URL of the most recently
 * constructed instance, for all instances.
 */
package com.wellevia.activity.video.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.wellevia.activity.thread.ThreadPool;
import com.wellevia.activity.manager.AppConfigManager;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.net.ResponseCallback;
import com.wellevia.activity.utils.AndroidQUtils;
import com.wellevia.activity.utils.FileUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SignUtils;

import java.io.File;

public class PlayerBackground {
    /**
     * Static, so each new instance overwrites it; callers compare against it to tell whether the
     * latest load was for a given URL.
     */
    private static String backgroundUrl; // 背景图Url
    /**
     * Written on a pool thread and read by callers on other threads, hence volatile.
     */
    private volatile boolean loading;
    /**
     * Volatile because setListener can swap or clear it while a background load is about to
     * deliver its result.
     */
    private volatile BackgroundListener listener;
    /**
     * Stays null until a load completes, and is set back to null when the download fails.
     */
    private Drawable drawable;
    private String fileName;

    public interface BackgroundListener {
        void onLoaded(String backgroundUrl);
    }

    public static String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setListener(BackgroundListener listener) {
        this.listener = listener;
    }

    public PlayerBackground(final String url, BackgroundListener listener) {
        this.listener = listener;
        backgroundUrl = url;
        // The MD5 of the URL names the file, so the same URL always maps to the same cache file
        // and a later instance finds it on disk.
        fileName = SignUtils.toMd5(url) + ".jpg";
        final File file = AndroidQUtils.getFile(AppConfigManager.getInstance().getContext(), "livePlayerBG", fileName);
        if (file.exists()) {
            // Set before the task is submitted, so isLoading() is already true when the
            // constructor returns.
            loading = true;
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Logger.d("setBackgroundRes Runnable.");
                    drawable = new BitmapDrawable(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    loading = false;
                    // 更新视图
                    AppConfigManager.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The field is read when the posted task runs, not captured earlier,
                            // so setListener(null) before then suppresses the callback.
                            if (PlayerBackground.this.listener != null) {
                                PlayerBackground.this.listener.onLoaded(url);
                            }
                        }
                    });
                }
            });
        } else {
            FileUtils.deleteFile(file);
            loading = true;
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    HttpRequest.getBitmap(url, new ResponseCallback<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap result) {
                            Logger.d("setBackgroundRes onResponse result = " + result);
                            // The result is written to disk first and then decoded from that file,
                            // so this drawable matches what the cached path will produce next
                            // time.
                            AndroidQUtils.saveBitmap(result, file.getAbsolutePath(), 100);
                            drawable = new BitmapDrawable(BitmapFactory.decodeFile(file.getAbsolutePath()));
                            loading = false;
                            // 更新视图
                            AppConfigManager.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (PlayerBackground.this.listener != null) {
                                        PlayerBackground.this.listener.onLoaded(url);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable t) {
                            // No onLoaded is posted here, so anyone waiting on the listener only
                            // sees isLoading() turn false with getDrawable() returning null.
                            drawable = null;
                            Logger.d("LivePlayerBackgroundResModel throwable = " + t.getMessage());
                            loading = false;
                        }
                    });
                }
            });
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isLoading() {
        return loading;
    }
}
