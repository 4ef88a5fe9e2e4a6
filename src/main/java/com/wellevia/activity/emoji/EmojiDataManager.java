/*
 * Keeps one shared record of emoji zip packages, decides for each whether a current unzipped copy
 * is on disk, and downloads and unzips the others on the thread pool. downloadEmojiData(info,
 * callback) stores the list and callback, then walks each entry. Current entries report success at
 * once; the others become DownloadTask jobs that chain download, unzip, a status update and a
 * version save on the main thread. zipStatusHashMap and a per-pass AtomicInteger are shared across
 * those threads, and the counter clears mIsDownloading once every entry has finished, whether it
 * succeeded or failed. checkLocalEmojiData and getEmojiList read the list stored by that earlier
 * call.
 */
package com.wellevia.activity.emoji;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.manager.ActivityManager2;
import com.wellevia.activity.models.ZipListInfo;
import com.wellevia.activity.offline.OfflineDownloader;
import com.wellevia.activity.offline.UnzipManager;
import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.panel.view.panel.emotion.EmojiInfo;
import com.wellevia.activity.thread.ThreadPool;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.FileUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EmojiDataManager {

    /**
     * True from the start of a download pass until incrementAndCheckAll has counted every entry;
     * checkLocalEmojiData reads it so it does not start a second pass over the same list.
     */
    private volatile boolean mIsDownloading = false;

    /**
     * Shared listener that each public entry call overwrites; every result path checks it for null
     * right before use, because tasks can finish after it has changed.
     */
    volatile Callback callback;

    // zip name -> status: 0 ready, 1 needs download, 3 download task error, 4 download or unzip failed
    volatile HashMap zipStatusHashMap = new HashMap() {
        // get and put are synchronized because pool threads and downloader or unzip callbacks
        // write statuses while other threads read them; no other map method is overridden here.
        @Override
        public synchronized Object get(Object key) {
            return super.get(key);
        }

        @Override
        public synchronized Object put(Object key, Object value) {
            return super.put(key, value);
        }
    };

    /**
     * Package list stored by the last downloadEmojiData(info, callback) call; while it is null,
     * checkLocalEmojiData does nothing and getEmojiList returns an empty list.
     */
    private ZipListInfo emojiDataInfo = null;

    private EmojiDataManager() {
    }

    /**
     * Holder单例
     */
    public static EmojiDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes the holder class once, on the first getInstance call, so INSTANCE is
     * built lazily without explicit locking.
     */
    private static abstract class SingletonHolder {
        private static final EmojiDataManager INSTANCE = new EmojiDataManager();
    }

    public interface Callback {
        void onSuccess(EmojiInfo emojiInfo);
        void onFail(EmojiInfo emojiInfo, String msg);
    }

    public File getEmojiDir() {
        return new File(getStoragePath() + File.separator + "emoji");
    }

    /**
     * Derives the temporary zip file name from the URL by dropping the query and keeping the last
     * path segment. For example, "a/b/smile?v=2" becomes "smile" and then "smile.zip", while
     * "a/b/pack.zip" stays "pack.zip".
     */
    final String getZipFileName(String url) {
        Logger.d(" EmojiDataManager getZipFileName url = " + url);
        if (url.contains("?")) {
            url = url.substring(0, url.lastIndexOf("?"));
        }
        String zipName = url.substring(url.lastIndexOf("/") + 1);
        if (!zipName.endsWith(".zip")) {
            zipName = zipName + ".zip";
        }
        Logger.d(" EmojiDataManager getZipFileName zipName = " + zipName);
        return zipName;
    }

    public EmojiInfo toEmojiInfo(ZipListInfo.ZipInfo zipInfo) {
        return new EmojiInfo(zipInfo.url, zipInfo.defaultImageUrl, zipInfo.version, zipInfo.zipName,
                getEmojiFile(zipInfo.zipName).getAbsolutePath());
    }

    /**
     * The unzipped package folder is named after zipName, not after the URL's file name, which
     * only names the temporary zip.
     */
    public File getEmojiFile(String zipName) {
        return new File(getStoragePath() + File.separator + "emoji" + File.separator + zipName);
    }

    /**
     * Uses the app-specific external files folder when external storage is mounted or not
     * removable, and the internal files folder otherwise. The result is not cached, so every path
     * helper recomputes it.
     */
    private String getStoragePath() {

        Context context = ActivityManager2.getInstance().getContext();

        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalFilesDir(null).getPath();
        } else {
            cachePath = context.getFilesDir().getPath();
        }

        return cachePath;
    }

    /**
     * Replays onSuccess for each stored package whose status is 0 (ready), then starts a new pass
     * over the stored list unless one is already running. Entries that have no status yet are
     * skipped in the replay.
     */
    public void checkLocalEmojiData(Callback callback) {
        Logger.d(" checkoutLocalEmojiData   callback = " + callback + ", mEmojiDataInfo = " + emojiDataInfo);

        if (this.callback == null) {
            return;
        }
        this.callback = callback;

        if (emojiDataInfo != null && emojiDataInfo.zipList != null && emojiDataInfo.zipList.size() > 0) {
            for (ZipListInfo.ZipInfo detail : emojiDataInfo.zipList) {
                Logger.d(" checkoutLocalEmojiData  for  detail = " + detail);
                if (detail == null || zipStatusHashMap.get(detail.zipName) == null) {
                    continue;
                }

                Logger.d(" checkoutLocalEmojiData  for  zipStatusHashMap.get(detail.zipName) = " + zipStatusHashMap.get(detail.zipName) + ", detail.zipName = " + detail.zipName);
                if ((int)zipStatusHashMap.get(detail.zipName) == 0) {
                    this.callback.onSuccess(toEmojiInfo(detail));
                }
            }

            Logger.d(" checkoutLocalEmojiData   mIsDownloading = " + mIsDownloading);

            // A pass that is still running reports through the callback just stored, so no second
            // pass is started.
            if (!mIsDownloading) {
                downloadEmojiData(emojiDataInfo);
            }
        }
    }

    /**
     * Each entry counts once toward timeInteger. Entries handled here are counted at once, and the
     * others are counted when their DownloadTask ends. Example: with three entries, one current
     * and two to fetch, the counter is 1 after this loop and reaches 3 when both tasks end, which
     * clears mIsDownloading.
     */
    private void downloadEmojiData(ZipListInfo emojiDataInfo) {

        Logger.d(" EmojiDataManager downloadEmojiData.");
        if (emojiDataInfo == null || emojiDataInfo.zipList == null || emojiDataInfo.zipList.size() <= 0) {
            return;
        }

        Logger.d(" EmojiDataManager emojiDataInfo . List.size() = " + emojiDataInfo.zipList.size());
        // Each pass gets a fresh counter, so tasks left over from an earlier pass keep
        // incrementing their own counter, not this one.
        AtomicInteger timeInteger = new AtomicInteger(0);
        mIsDownloading = true;
        for (int i = 0; i < emojiDataInfo.zipList.size(); i++) {
            ZipListInfo.ZipInfo detail = emojiDataInfo.zipList.get(i);
            Logger.d(" EmojiDataManager detail = " + detail);
            // Entries with an empty name or a current local copy are reported through onSuccess
            // and counted without starting a download.
            if (detail == null || TextUtils.isEmpty(detail.zipName) || !needDownloadEmoji(detail, i)) {
                if (callback != null) {
                    callback.onSuccess(toEmojiInfo(detail));
                }
                incrementAndCheckAll(timeInteger, emojiDataInfo.zipList.size());
                continue;
            }

            // The download and unzip run asynchronously; this loop does not wait for them.
            ThreadPool.execute(new DownloadTask(this, detail, timeInteger, emojiDataInfo));
        }

    }

    /**
     * Public entry point. It replaces the stored callback and list and always starts a pass, even
     * while one is running, unlike checkLocalEmojiData.
     */
    public void downloadEmojiData(final ZipListInfo emojiDataInfo, Callback callback) {
        Logger.d(" downloadEmojiData emojiDataInfo = " + emojiDataInfo + ", callback = " + callback);

        this.callback = callback;
        this.emojiDataInfo = emojiDataInfo;
        downloadEmojiData(emojiDataInfo);

    }

    /**
     * Called once per entry per pass; when the count equals the list size, the pass is over and
     * the busy flag is cleared.
     */
    private void incrementAndCheckAll(AtomicInteger timeInteger, int length) {
        timeInteger.incrementAndGet();
        Logger.d(" incrementAndCheckAll   timeInteger.get() = " + timeInteger.get() + ", length = " + length);
        if (timeInteger.get() == length) {
            mIsDownloading = false;
        }
    }

    /**
     * The local copy counts as current only if a version was saved (above 0), that version is at
     * least the listed one, and the unzipped folder exists. Example: saved 3, listed 2, folder
     * present gives status 0 and no download; saved 3, listed 4 gives status 1 and a download.
     */
    private boolean needDownloadEmoji(ZipListInfo.ZipInfo detail, int index) {
        if (detail != null && !TextUtils.isEmpty(detail.zipName)) {

            int localVersion = PreferenceStore.getInstance(ActivityManager2.getInstance().getContext()).getVersion(detail.zipName);
            Logger.d(" EmojiDataManager needDownloadEmoji localVersion = " + localVersion + ", dataDetail.version = " + detail.version);

            if (localVersion > 0 && localVersion >= detail.version && isEmojiDirExists(detail.zipName)) {
                zipStatusHashMap.put(detail.zipName, 0);
                return false;
            }
            zipStatusHashMap.put(detail.zipName, 1);
        }
        // Also returns true for an empty name, without setting any status.
        return true;
    }

    /**
     * Resolves the name against the emoji folder canonically and requires the result to lie
     * strictly below it. Example: "pack" resolves to ".../emoji/pack", which starts with
     * ".../emoji/", so the result is true; "../x" resolves outside the folder, so the result is
     * false.
     */
    private boolean isInEmojiDir(String name) throws IOException {
        File baseDir = getEmojiDir();
        String basePath = baseDir.getCanonicalPath();
        String targetPath = new File(baseDir, name).getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * A plain file with the same name does not count; only a directory does.
     */
    private boolean isEmojiDirExists(String zipName) {
        File tempDir = new File(getEmojiDir() + File.separator + zipName);

        if (tempDir.exists() && tempDir.isDirectory()) {
            return true;
        }

        return false;
    }

    /**
     * A chain of static classes (task, then download listener, then unzip listener, then refresh
     * runnable), each holding the step before it to reach the manager, detail and counter. Every
     * shown end path records a status and calls incrementAndCheckAll exactly once.
     */
    static class DownloadTask implements Runnable {
        final EmojiDataManager emojiDataManager;
        final ZipListInfo.ZipInfo detail;
        final AtomicInteger counter;
        final ZipListInfo dataInfo;

        DownloadTask(EmojiDataManager emojiDataManager, ZipListInfo.ZipInfo detail, AtomicInteger timeInteger, ZipListInfo dataInfo) {
            this.emojiDataManager = emojiDataManager;
            this.detail = detail;
            counter = timeInteger;
            this.dataInfo = dataInfo;
        }

        @Override
        public void run() {
            // The name check runs before the download, so a zipName that resolves outside the
            // emoji folder ends here with status 3 and never becomes an unzip target.
            try {
                if (!emojiDataManager.isInEmojiDir(detail.zipName)) {
                    throw new IOException("invalid emoji zip name: " + detail.zipName);
                }
                // zip存放的路径
                final String zipNamePath = emojiDataManager.getEmojiDir() + File.separator + emojiDataManager.getZipFileName(detail.url);
                Logger.d(" EmojiDataManager zipNamePath = " + zipNamePath);
                // The listener keeps the zip path so the archive can be unzipped and then deleted.
                OfflineDownloader.getInstance().download(detail.url,
                        zipNamePath, detail.zipFileMD5, new DownloadListener2(this, zipNamePath));

            } catch (Exception e) {
                // Any exception raised while starting the download, including the failed name
                // check, reports onFail, sets status 3 and counts the entry.
                if (emojiDataManager.callback != null) {
                    emojiDataManager.callback.onFail(emojiDataManager.toEmojiInfo(detail), e.getMessage());
                }
                Logger.e(" EmojiDataManager Exception. e = " + e.getMessage());
                emojiDataManager.zipStatusHashMap.put(detail.zipName, 3);
                emojiDataManager.incrementAndCheckAll(counter, dataInfo.zipList.size());
            }
        }

        static class DownloadListener2 implements OnDownloadListener {
            final DownloadTask downloadTask;
            final String zipNamePath;

            DownloadListener2(DownloadTask downloadTask, String zipNamePath) {
                this.downloadTask = downloadTask;
                this.zipNamePath = zipNamePath;
            }

            @Override
            public void onDownLoadFail(String msg) {
                if (downloadTask.emojiDataManager.callback != null) {
                    downloadTask.emojiDataManager.callback.onFail(downloadTask.emojiDataManager.toEmojiInfo(downloadTask.detail), msg);
                }
                downloadTask.emojiDataManager.zipStatusHashMap.put(downloadTask.detail.zipName, 4);
                Logger.e(" EmojiDataManager onDownLoadFail. message = " + msg + ", detail.url = " + downloadTask.detail.url);
                downloadTask.emojiDataManager.incrementAndCheckAll(downloadTask.counter, downloadTask.dataInfo.zipList.size());
            }

            @Override
            public void onDownLoadProgress(double progress) {

            }

            @Override
            public void onDownLoadSuccess() {
                Logger.d(" EmojiDataManager onDownLoadSuccess. detail.url = " + downloadTask.detail.url);

                // Unzips into a folder named zipName, which is the folder isEmojiDirExists looks
                // for on later passes.
                final String unzipDir = downloadTask.emojiDataManager.getEmojiDir() + File.separator + downloadTask.detail.zipName;
                Logger.d(" EmojiDataManager unzipDir = " + unzipDir);

                UnzipManager.getInstance().unzip(zipNamePath, unzipDir, new UnzipListener(this));
            }

            static class UnzipListener implements OnUnzipListener {
                final DownloadListener2 downloadListener2;

                UnzipListener(DownloadListener2 downloadListener2) {
                    this.downloadListener2 = downloadListener2;
                }

                @Override
                public void onUnzipFail(String msg) {
                    if (downloadListener2.downloadTask.emojiDataManager.callback != null) {
                        downloadListener2.downloadTask.emojiDataManager.callback.onFail(downloadListener2.downloadTask.emojiDataManager.toEmojiInfo(downloadListener2.downloadTask.detail), msg);
                    }
                    downloadListener2.downloadTask.emojiDataManager.zipStatusHashMap.put(downloadListener2.downloadTask.detail.zipName, 4);
                    Logger.e(" EmojiDataManager onUnzipFail. message = " + msg + ", zipNamePath = " + downloadListener2.zipNamePath);

                    downloadListener2.downloadTask.emojiDataManager.incrementAndCheckAll(downloadListener2.downloadTask.counter, downloadListener2.downloadTask.dataInfo.zipList.size());
                }

                @Override
                public void onUnzipSuccess() {
                    if (downloadListener2.downloadTask.emojiDataManager.callback != null) {
                        downloadListener2.downloadTask.emojiDataManager.callback.onSuccess(downloadListener2.downloadTask.emojiDataManager.toEmojiInfo(downloadListener2.downloadTask.detail));
                    }
                    downloadListener2.downloadTask.emojiDataManager.zipStatusHashMap.put(downloadListener2.downloadTask.detail.zipName, 0);
                    ThreadUtils.runOnMainThread(new RefreshEmojiRunnable(this));

                    downloadListener2.downloadTask.emojiDataManager.incrementAndCheckAll(downloadListener2.downloadTask.counter, downloadListener2.downloadTask.dataInfo.zipList.size());
                    FileUtils.deleteFile(new File(downloadListener2.zipNamePath));
                    Logger.d(" EmojiDataManager onUnzipSuccess. zipNamePath = " + downloadListener2.zipNamePath);
                }

                static class RefreshEmojiRunnable implements Runnable {
                    final UnzipListener unzipListener;

                    RefreshEmojiRunnable(UnzipListener unzipListener) {
                        this.unzipListener = unzipListener;
                    }

                    @Override
                    public void run() {
                        // Saving the listed version, together with the unzipped folder, makes
                        // needDownloadEmoji treat this package as current on the next pass.
                        PreferenceStore.getInstance(ActivityManager2.getInstance().getContext())
                                .saveVersion(unzipListener.downloadListener2.downloadTask.detail.zipName, unzipListener.downloadListener2.downloadTask.detail.version);
                    }
                }
            }
        }
    }

    /**
     * Builds one EmojiInfo per stored entry in list order, with an empty EmojiInfo for null
     * entries so positions still line up. It does not check whether the files exist.
     */
    public List getEmojiList() {
        List emojiList = new ArrayList();
        if (emojiDataInfo != null && emojiDataInfo.zipList != null && emojiDataInfo.zipList.size() > 0) {
            for (ZipListInfo.ZipInfo detail : emojiDataInfo.zipList) {
                if (detail != null) {
                    emojiList.add(new EmojiInfo(detail.url, detail.defaultImageUrl, detail.version, detail.zipName, getEmojiFile(detail.zipName).getAbsolutePath()));
                } else {
                    emojiList.add(new EmojiInfo());
                }
            }
        }
        return emojiList;
    }
}
