/*
 * A lookup is served from the memory map first, then from the key's file; in BOTH mode a disk hit
 * is copied into memory, stamped with the file's modification time so that both tiers expire
 * together. Writes go to whichever tiers the mode selects. Reads, writes, clear and size all run
 * under the instance lock, so the async worker and calling threads see one state. Values pass
 * through the serializer only on their way to and from disk; memory holds the arrays as given.
 */
package com.wellevia.pinchface.cache;

import android.content.Context;

import com.wellevia.pinchface.cache.serializer.BytesSerializer;
import com.wellevia.pinchface.frame.DownloadCallback;
import com.wellevia.pinchface.frame.ThreadPools;
import com.wellevia.pinchface.util.HashUtils;
import com.wellevia.pinchface.util.PinchLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

/**
 * A cache of byte values by key: in memory and/or as one file per key (named by the key's MD5)
 * in a folder of the app's cache dir. An entry older than the max age counts as absent and is
 * removed when it is looked up.
 */
public class DiskCache {

    private final File dir;
    private final BytesSerializer serializer;
    private final CacheMode mode;
    private final long maxAge;
    /**
     * memory and memoryTimes always change together, so a key in one is in the other; read relies
     * on this when it unboxes memoryTimes.get(key).
     */
    private final Map<String, byte[]> memory = new HashMap<>();
    private final Map<String, Long> memoryTimes = new HashMap<>();

    private DiskCache(Builder builder) {
        // Caches built with the same name share one folder under getCacheDir, so they read each
        // other's files and clear empties both.
        dir = new File(builder.context.getCacheDir(), builder.name);
        serializer = builder.serializer;
        mode = builder.mode;
        maxAge = builder.maxAge;
    }

    /**
     * Looks key up, on the calling thread when sync, else on the single worker; a hit goes to
     * onSucceed, a miss to onFailure, on that thread.
     */
    public void get(final String key, boolean sync, final DownloadCallback callback) {
        Runnable lookup = new Runnable() {
            @Override
            public void run() {
                byte[] data = read(key);
                if (data != null) {
                    callback.onSucceed(key, data);
                } else {
                    callback.onFailure(key);
                }
            }
        };
        // With sync the callback runs before get returns; otherwise get returns at once and the
        // callback comes later from singleExecutor.
        if (sync) {
            lookup.run();
        } else {
            ThreadPools.singleExecutor.execute(lookup);
        }
    }

    private synchronized byte[] read(String key) {
        long now = System.currentTimeMillis();
        // DISK mode skips the map. An entry is fresh while its age is at most maxAge: with maxAge
        // 60000, an entry put at t=0 is served at t=60000 and dropped at t=60001.
        if (mode != CacheMode.DISK && memory.containsKey(key)) {
            if (now - memoryTimes.get(key) <= maxAge) {
                return memory.get(key);
            }
            memory.remove(key);
            memoryTimes.remove(key);
        }
        File file = file(key);
        // In MEMORY mode a miss or an expired entry ends here with null, and disk is never
        // touched.
        if (mode == CacheMode.MEMORY || !file.exists()) {
            return null;
        }
        // An expired file is deleted on this lookup; no sweep removes files that are never looked
        // up again.
        if (now - file.lastModified() > maxAge) {
            file.delete();
            return null;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            byte[] data = serializer.deserialize(source.readByteArray());
            if (mode == CacheMode.BOTH) {
                memory.put(key, data);
                // The copy takes the file's time, not now, so it expires when the file would;
                // stamping now would extend its life by up to maxAge.
                memoryTimes.put(key, file.lastModified());
            }
            return data;
        } catch (IOException e) {
            // On a read failure the file stays and get reports onFailure.
            PinchLog.logError(e, "read cache " + key);
            return null;
        }
    }

    /**
     * Overwrites any entry under the key: the memory copy restarts its age at now, and the file is
     * rewritten with the new content.
     */
    public synchronized void put(String key, byte[] value) {
        if (mode != CacheMode.DISK) {
            memory.put(key, value);
            memoryTimes.put(key, System.currentTimeMillis());
        }
        if (mode != CacheMode.MEMORY) {
            // Recreates the folder if clear or the system removed it; the result is ignored, and a
            // failure shows up as the IOException below.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file(key))) {
                out.write(serializer.serialize(value));
            } catch (IOException e) {
                // A failed write is only logged; in BOTH mode the memory copy still serves the key
                // until it expires.
                PinchLog.logError(e, "write cache " + key);
            }
        }
    }

    /**
     * Empties both maps and deletes the files, but the folder itself is kept.
     */
    public synchronized void clear() {
        memory.clear();
        memoryTimes.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Bytes the cache holds on disk.
     */
    public synchronized long size() {
        // Only files count, so expired files still add to the total until a lookup deletes them,
        // and memory-only entries add nothing.
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    private File file(String key) {
        // The MD5 of the key gives a fixed-length name that is safe as a file name, whatever
        // characters the key contains.
        return new File(dir, HashUtils.md5(key));
    }

    public static class Builder {
        private final Context context;
        private BytesSerializer serializer = new BytesSerializer();
        private String name = "DiskCache";
        private CacheMode mode = CacheMode.BOTH;
        /**
         * Long.MAX_VALUE means entries never expire, since now minus a positive time can never
         * exceed it.
         */
        private long maxAge = Long.MAX_VALUE;

        public Builder(Context context) {
            // Keeps the application context, so a cache built from an Activity does not hold on to
            // that Activity.
            this.context = context.getApplicationContext();
        }

        public Builder setSerializer(BytesSerializer serializer) {
            this.serializer = serializer;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setCacheMode(CacheMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setMaxAge(long maxAge) {
            this.maxAge = maxAge;
            return this;
        }

        public DiskCache build() {
            return new DiskCache(this);
        }
    }
}
