package com.wellevia.global.core.web.offline;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.UrlUtil;
import com.wellevia.global.core.web.manager.DownloadManager;
import com.wellevia.global.core.web.offline.callback.OnDownloadListener;
import com.wellevia.global.core.web.offline.callback.OnUnzipListener;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description: Control jump logic and entry of offline package
 * 解压包逻辑及资源加载入口类
 */
public class OfflineManager {

    /**
     * Makes the cache-size check run only on the first getUrlByOffline call that gets past the
     * loadtype test.
     */
    private boolean cacheCheckPending = true;
    /**
     * Entries are added before the fetch and never removed, so each URL is checked at most once
     * per process, even when that fetch fails.
     */
    private HashMap<String, Boolean> checkedUrls = new HashMap<>();
    private String currentHtmlUrl;//当前加载的url
    private String currentBeanJson;//当前网络压缩包信息的json串
    /**
     * Synchronized because background checks write it while the unzip callback reads it.
     */
    private final Map<String, String> beanJsonByUrl = Collections.synchronizedMap(new HashMap<String, String>());//每个url对应的压缩包信息json串
    private volatile boolean unzipRequested;//是否解压
    private volatile boolean inUnZip;//是否正在解压
    private volatile boolean downloading;//是否正在下载

    //static内部类，实现单例
    private static class SingletonHolder {
        private static final OfflineManager INSTANCE = new OfflineManager();
    }

    private OfflineManager() {
    }

    public static OfflineManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * local zip file
     * 解压本地zip文件
     */
    public void unzipCurrentFile(final Context context) {
        if (TextUtils.isEmpty(currentHtmlUrl)) {
            LogUtil.logDebug("OfflineManager unZipFile mCurrentHtmUrl null.");
            return;
        }
        //如果正在下载，则在下载完成后再解压
        if (downloading) {
            // onDownLoadSuccess calls unzipFile, which then passes its unzipRequested check unless
            // the flag has been cleared again meanwhile.
            unzipRequested = true;
            LogUtil.logDebug("OfflineManager unZipFile mCurrentHtmUrl is downloading.");
            return;
        }
        inUnZip = true;
        unzipRequested = true;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                unzipFile(context, currentHtmlUrl);
            }
        });
    }

    /**
     * Returns the query from the first '?', included, e.g. "?a=1&b=2", or null when there is none.
     */
    private String getQuery(String htmlUrl) {
        if (TextUtils.isEmpty(htmlUrl) || !htmlUrl.contains("?")) {
            return null;
        }
        int indexQ = htmlUrl.indexOf('?');
        return htmlUrl.substring(indexQ);
    }

    /**
     * 检测文件更新
     */
    public void checkFileUpdate(Context context, String htmlUrl) {
        //判断当前url是否已检查更新过
        synchronized (checkedUrls) {
            // Check and mark under one lock, so two threads cannot both fetch the same URL.
            Boolean isInMap = checkedUrls.get(htmlUrl);
            if (isInMap != null && isInMap) {
                LogUtil.logDebug("OfflineManager  checkFileUpdateNet isInMap=" + isInMap + ", htmlUrl=" + htmlUrl);
                return;
            }
            //缓存htmlUrl
            checkedUrls.put(htmlUrl, true);
        }
        final String updateUrl = OfflineUrls.getFileUpdateUrl(htmlUrl);
        LogUtil.logDebug("OfflineManager  htmlUrl=" + htmlUrl);
        LogUtil.logDebug("OfflineManager  requestUrl=" + updateUrl);
        // Blocking network call; every caller in this class reaches it through runInBackground.
        String jsonString = HttpFetcher.fetch(updateUrl);
        LogUtil.logDebug("OfflineManager  result=" + jsonString);
        if (TextUtils.isEmpty(jsonString)) {
            LogUtil.logDebug("OfflineManager  FileUpdate json empty.");
            return;
        }
        FileUpdateBean bean = FileUpdateBean.fromJson(jsonString);
        // All three fields must be non-empty, so a config without an MD5 is dropped before any
        // download.
        if (bean == null || TextUtils.isEmpty(bean.getFileversion()) || TextUtils.isEmpty(bean.getFileurl()) || TextUtils.isEmpty(bean.getFilemd5())) {
            LogUtil.logDebug("OfflineManager  FileUpdate json invalid.");
            return;
        }
        currentBeanJson = bean.toJson();
        beanJsonByUrl.put(htmlUrl, currentBeanJson);
        updateIfChanged(context, htmlUrl, bean);
    }

    /**
     * 缓存对象大小阈值，删除所有的本地文件和存储
     */
    private void checkCacheSize(Context context) {
        String path = OfflineUrls.getRootDir(context);
        LogUtil.logDebug("OfflineManager  checkOfflineCacheSize path=" + path);
        long sizeBytes = FileUtils.getFolderSize(new File(path));
        long sizeMB = sizeBytes >> 20;
        LogUtil.logDebug("OfflineManager  checkOfflineCacheSize size=" + sizeBytes + " sizeMB = " + sizeMB);
        // clear offline data
        if ((sizeBytes - (700L << 20)) >= 0) {
            CacheStore.getInstance(context).clear();
            FileUtils.deleteFile(new File(path));
            LogUtil.logDebug("OfflineManager  checkOfflineCacheSize clear offline dir.");
        }
    }

    private void updateIfChanged(Context context, String htmlUrl, FileUpdateBean fileUpdateBean) {
        if (fileUpdateBean == null || TextUtils.isEmpty(fileUpdateBean.getFilemd5())) {
            LogUtil.logError("OfflineManager  fileUpdateBean is invalid.");
            return;
        }
        //本地解压目录路径
        String localFilePath = OfflineUrls.getLocalDirPath(context, htmlUrl);
        LogUtil.logDebug("OfflineManager  Local file filePath = " + localFilePath);
        //保存在store里的md5
        String localFileMd5 = OfflineDownloadStore.getFileMd5(context, htmlUrl);
        LogUtil.logDebug("OfflineManager  Local file saved md5 = " + localFileMd5);
        File unzipFile = new File(localFilePath);
        LogUtil.logDebug("OfflineManager  Net file md5 = " + fileUpdateBean.getFilemd5());
        //更新版本
        if (!fileUpdateBean.getFilemd5().replaceAll(" ", "").equalsIgnoreCase(localFileMd5) || !unzipFile.exists()) {
            downloadFileUpdate(htmlUrl, fileUpdateBean, context);
        } else {
            LogUtil.logDebug("OfflineManager  fileUpdateBean is same to local.");
        }
    }

    /**
     * Only loadtype=1 allows the offline package; any other value, or none, keeps the page online.
     */
    private boolean isLoadOnline(String htmlUrl) {
        String loadType = UrlUtil.getQueryParam(htmlUrl, "loadtype");
        LogUtil.logDebug("OfflineManager  isHtmlUrlLoadOnline loadType=" + loadType);
        if ("1".equals(loadType)) {
            return false;
        }
        return true;
    }

    /**
     * 预下载压缩包
     */
    public void preDownloadHtmlResources(final Context context, final List<String> htmlUrlList) {
        if (context == null || htmlUrlList == null || htmlUrlList.size() <= 0) {
            LogUtil.logError("OfflineManager  preDownloadHtmlResource invalid: htmlUrlList =" + htmlUrlList);
            return;
        }
        //解压
        unzipRequested = true;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                for (String url : htmlUrlList) {
                    if (!TextUtils.isEmpty(url)) {
                        if (url.contains("?")) {
                            url = url.substring(0, url.lastIndexOf("?"));
                        }
                        checkFileUpdate(context, url);
                    }
                }
            }
        });
    }

    /**
     * A new single-thread executor per task; shutdown lets the submitted task finish and then ends
     * the thread.
     */
    private void runInBackground(Runnable task) {
        ExecutorService fixedThreadPool = Executors.newSingleThreadExecutor();
        fixedThreadPool.execute(task);
        fixedThreadPool.shutdown();
    }

    /**
     * 下载压缩包
     */
    public void downloadFileUpdate(final String htmlUrl, FileUpdateBean fileUpdateBean, final Context context) {
        downloading = true;
        final String downloadPath = OfflineUrls.getZipFilePath(context, htmlUrl);
        DownloadManager.getInstance().download(fileUpdateBean.getFileurl(), downloadPath, fileUpdateBean.getFilemd5(),
                new OnDownloadListener() {
                    @Override
                    public void onDownLoadFail(String errorMessage) {
                        downloading = false;
                        LogUtil.logError("OfflineManager  downloadFileUpdate onDownLoadFail message=" + errorMessage);
                        // The URL is not checked again in this process after a failure, because
                        // checkedUrls already holds it.
                        FileUtils.deleteFile(new File(downloadPath));
                    }

                    @Override
                    public void onDownLoadProgress(double currentProgress) {

                    }

                    @Override
                    public void onDownLoadSuccess() {
                        downloading = false;
                        LogUtil.logDebug("OfflineManager  downloadFileUpdate onDownLoadSuccess offlineFilePath=" + downloadPath);
                        unzipFile(context, htmlUrl);
                    }
                });
    }

    /**
     * 是否可以走离线包
     */
    public boolean isOfflineAvailable(Context context, String htmlUrl) {
        // Status is read before the background check starts, so a package updated by that check
        // only affects later calls.
        boolean isDownloadComplete = OfflineDownloadStore.isDownloadComplete(context, htmlUrl);
        String dirPath = OfflineDownloadStore.getOfflineDirPath(context, htmlUrl);
        preDownloadOffline(context, htmlUrl);
        // optString returns "" for a missing path, hence the emptiness test besides null; the
        // directory must also still exist.
        if (dirPath == null || TextUtils.isEmpty(dirPath) || !new File(dirPath).exists()) {
            return false;
        }
        return isDownloadComplete;
    }

    private void preDownloadOffline(final Context context, final String htmlUrl) {
        if (context == null || TextUtils.isEmpty(htmlUrl)) {
            LogUtil.logError("OfflineManager  preDownloadOffline invalid: htmlUrl =" + htmlUrl);
            return;
        }
        // While cleared, a download for the current page stays zipped until unzipCurrentFile asks
        // for it (see unzipFile).
        unzipRequested = false;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                checkFileUpdate(context, htmlUrl);
            }
        });
    }

    /**
     * 确定是否走离线包
     */
    public String getUrlByOffline(Context context, String htmlUrl) {
        if (context == null || TextUtils.isEmpty(htmlUrl)) {
            LogUtil.logError("OfflineManager  getUrlByOffline invalid: htmlUrl =" + htmlUrl + " context=" + context);
            return htmlUrl;
        }
        // 1 url控制直接加载网络html
        if (isLoadOnline(htmlUrl)) {
            LogUtil.logDebug("OfflineManager  isHtmlUrlLoadOnline true.");
            return htmlUrl;
        }
        // 2.检查离线缓存大小，看是否需要清理
        if (cacheCheckPending) {
            checkCacheSize(context);
            cacheCheckPending = false;
        }
        // 3.去除了查询参数的url
        String fullUrl = htmlUrl;
        htmlUrl = htmlUrl.substring(0, htmlUrl.lastIndexOf("?"));
        currentHtmlUrl = htmlUrl;
        LogUtil.logDebug("OfflineManager getUrlByOffline htmlUrl=" + htmlUrl);
        // 4.正在解压中，不加载离线包
        if (inUnZip) {
            LogUtil.logDebug("OfflineManager  getUrlByOffline mInUnZip =" + inUnZip + ", htmlUrl=" + htmlUrl);
            return fullUrl;
        }
        // 5.离线包可用
        if (isOfflineAvailable(context, htmlUrl)) {
            //查询参数
            String query = getQuery(fullUrl);
            //url结尾
            String fileName = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1);
            String localHtmlUrl = "file://" + OfflineUrls.getLocalDirPath(context, htmlUrl) + fileName;
            LogUtil.logDebug("OfflineManager  getUrlByOffline localUrl =" + localHtmlUrl);
            LogUtil.logDebug("OfflineManager  getUrlByOffline paramUrl =" + query);
            LogUtil.logDebug("OfflineManager  getUrlByOffline lastUrl =" + fileName);
            if (!TextUtils.isEmpty(query)) {
                localHtmlUrl = localHtmlUrl + query;
            }
            return localHtmlUrl;
        } else {
            return fullUrl;
        }
    }

    /**
     * For the current page the unzip runs only if unzipRequested is set; otherwise inUnZip is
     * cleared and the zip stays on disk. Any other URL is always unzipped.
     */
    public void unzipFile(final Context context, final String htmlUrl) {
        if (!unzipRequested && htmlUrl.equals(currentHtmlUrl)) {
            LogUtil.logDebug("OfflineManager unZipFile return.");
            inUnZip = false;
            return;
        }
        final String offlineFilePath = OfflineUrls.getZipFilePath(context, htmlUrl);
        final String unzipDirPath = OfflineUrls.getLocalDirPath(context, htmlUrl);
        Unzipper.getInstance().unzip(offlineFilePath, unzipDirPath, new OnUnzipListener() {
            @Override
            public void onUnzipSuccess() {
                LogUtil.logDebug("OfflineManager  downloadFileUpdate onUnzipSuccess");
                // Without an entry for this URL the saved record lacks filemd5, so a later update
                // check downloads the package again.
                OfflineDownloadStore.saveDownloadStatus(context, htmlUrl, beanJsonByUrl.get(htmlUrl), unzipDirPath);
                FileUtils.deleteFile(new File(offlineFilePath));
                inUnZip = false;
            }

            @Override
            public void onUnzipFail(String errorMessage) {
                LogUtil.logError("OfflineManager  downloadFileUpdate onUnzipFail message = " + errorMessage);
                FileUtils.deleteFile(new File(offlineFilePath));
                inUnZip = false;
            }
        });
    }
}
