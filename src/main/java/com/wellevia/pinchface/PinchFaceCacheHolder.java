/*
 * Loads image bytes by URL through a disk cache that falls back to the network, and lets callers
 * clear the cache or read its size. One lazily created instance holds the application context, an
 * HTTP client and the cache, which init builds once. A load asks the cache first, and a hit goes
 * to the caller's callback on the main thread. A miss starts a download whose bytes go to the
 * caller on the main thread and are then written to the cache under the same URL. Download errors
 * reach the caller wrapped in PinchFaceException.
 */
package com.wellevia.pinchface;

import android.content.Context;

import com.wellevia.pinchface.cache.CacheMode;
import com.wellevia.pinchface.cache.DiskCache;
import com.wellevia.pinchface.cache.serializer.BytesSerializer;
import com.wellevia.pinchface.frame.DownloadCallback;
import com.wellevia.pinchface.frame.PFHttpClient;
import com.wellevia.pinchface.frame.PFHttpException;
import com.wellevia.pinchface.frame.ResponseCallback;
import com.wellevia.pinchface.frame.ThreadPools;
import com.wellevia.pinchface.http.BaseApiConfig;
import com.wellevia.pinchface.open.PinchFaceConfig;
import com.wellevia.pinchface.open.PinchFaceException;
import com.wellevia.pinchface.open.callback.PFImageCallback;
import com.wellevia.pinchface.util.PinchLog;

/**
 * Holder of the PinchFace image disk cache.
 */
public class PinchFaceCacheHolder {

    /**
     * The nested class delays creating the singleton until getInstance first reads it, and JVM
     * class initialization runs that creation only once, even when calls arrive at the same time.
     */
    private static class Holder {
        private static final PinchFaceCacheHolder instance = new PinchFaceCacheHolder();
    }

    public static PinchFaceCacheHolder getInstance() {
        return PinchFaceCacheHolder.Holder.instance;
    }

    private PinchFaceCacheHolder() {
    }

    private Context appContext;
    final PFHttpClient httpClient = new PFHttpClient(new BaseApiConfig());

    DiskCache cache;

    /**
     * Synchronized together with the null check, so repeated or concurrent init calls build one
     * cache and later calls keep the first one. The max age is 3 * 24 * 3600 * 1000 = 259,200,000
     * ms, which is three days.
     */
    private synchronized void initCache() {
        if (cache == null) {
            PinchLog.info("buildCacheManager");
            cache = new DiskCache.Builder(appContext)
                    .setSerializer(new BytesSerializer())
                    .setName("PinchFaceCache")
                    .setCacheMode(CacheMode.BOTH)
                    .setMaxAge(3 * 24 * 3600 * 1000L)
                    .build();
        }
    }

    /**
     * Does nothing until init has built the cache.
     */
    public void clearCache(){
        if (cache != null) {
            cache.clear();
        }
    }

    public void init(Context context, PinchFaceConfig config) {
        // The builder reads appContext, so the application context must be stored before initCache
        // runs; config is not used here.
        appContext = context.getApplicationContext();
        initCache();
    }

    public void loadImage(String url, PFImageCallback callback) {
        if (callback == null){
            PinchLog.error("stop get image data because of  image callback is null");
            return;
        }
        // cache is used without a null check, so init must have run before any load.
        cache.get(url, false, new ImageLoadCallback(this, callback));
    }

    class ImageLoadCallback implements DownloadCallback {

        final PFImageCallback callback;
        final PinchFaceCacheHolder holder;

        ImageLoadCallback(PinchFaceCacheHolder holder, PFImageCallback callback) {
            this.holder = holder;
            this.callback = callback;
        }

        @Override
        public void onSucceed(String key, byte[] data) {
            // A hit is handed over on the main thread through CacheHitTask.
            ThreadPools.runOnMainThread(new CacheHitTask(this, data, key));
        }

        // Not found in the cache: download it from the network instead
        @Override
        public void onFailure(String key) {
            // The cache key is the requested URL, so the same string serves as the download
            // address.
            holder.httpClient.download(key, new NetLoadCallback(this, key));
        }

        class NetLoadCallback implements ResponseCallback<byte[]> {

            private final ImageLoadCallback outer;

            private final String url;


            NetLoadCallback(ImageLoadCallback outer, String url) {
                this.outer = outer;
                this.url = url;
            }

            @Override
            public void onSuccess(final byte[] data) {
                // The caller is told on the main thread first, and the bytes are then stored so
                // that later loads of this URL hit the cache.
                ThreadPools.runOnMainThread(new NetSuccessTask(this, data));
                outer.holder.cache.put(url, data);
            }

            @Override
            public void onFailure(PFHttpException e) {
                ThreadPools.runOnMainThread(new NetFailureTask(this, e));
            }

            class NetSuccessTask implements Runnable {

                private final NetLoadCallback outer;

                private final byte[] data;


                NetSuccessTask(NetLoadCallback outer, byte[] data) {
                    this.outer = outer;
                    this.data = data;
                }

                @Override
                public void run() {
                    PinchLog.info("IMAGE load image data from net : " + outer.url);
                    outer.outer.callback.onSucceed(outer.url, data);
                }
            }

            class NetFailureTask implements Runnable {

                private final NetLoadCallback outer;

                private final PFHttpException exception;


                NetFailureTask(NetLoadCallback outer, PFHttpException exception) {
                    this.outer = outer;
                    this.exception = exception;
                }

                @Override
                public void run() {
                    // Keeps the HTTP error's message and sets the error as the cause.
                    outer.outer.callback.onFailure(new PinchFaceException(exception.getMessage(), exception));
                }

            }
        }

        class CacheHitTask implements Runnable {

            private final ImageLoadCallback outer;

            private final byte[] data;

            private final String key;


            CacheHitTask(ImageLoadCallback outer, byte[] data, String key) {
                this.outer = outer;
                this.data = data;
                this.key = key;
            }

            @Override
            public void run() {
                // A hit with null data calls neither onSucceed nor onFailure, so the caller hears
                // nothing.
                if (data != null) {
                    PinchLog.info("IMAGE load image data from cache: " + key);
                    outer.callback.onSucceed(key, data);
                }
            }

        }

    }

    public long diskByteCount() {
        // Reports 0 until init has built the cache.
        return cache == null ? 0 : cache.size();
    }
}
