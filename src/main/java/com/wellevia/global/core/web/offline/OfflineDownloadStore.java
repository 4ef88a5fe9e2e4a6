/*
 * Keeps one JSON record per page URL in CacheStore, under the key OfflineUrls derives from that
 * URL. A record is the package config JSON plus downComplete, offlineDirPath and offlineTimestamp;
 * the readers parse it back and treat a missing, empty or malformed record as absent.
 */
package com.wellevia.global.core.web.offline;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Saves and reads the download status of offline packages in CacheStore,
 * keyed by the html url.
 */

public class OfflineDownloadStore {

    /**
     * 获取保存的压缩包md5
     */
    public static String getFileMd5(Context context, String htmlUrl) {
        JSONObject json = getDownloadInfo(context, htmlUrl);
        if (json != null) {
            // optString gives "" when the record lacks filemd5, so a record saved without config
            // yields "" rather than null.
            return json.optString("filemd5");
        }
        return null;
    }

    public static void saveDownloadStatus(Context context, String htmlUrl, String beanJson, String dirPath) {
        CacheStore cacheStore = CacheStore.getInstance(context.getApplicationContext());
        if (cacheStore != null) {
            JSONObject offlineDownloadInfo = null;
            try {
                // An empty beanJson starts from "{}", giving a record with only the three status
                // fields; a malformed one throws here, leaves the object null, and nothing is
                // stored.
                offlineDownloadInfo = new JSONObject(TextUtils.isEmpty(beanJson) ? "{}" : beanJson);
                offlineDownloadInfo.put("downComplete", true);
                offlineDownloadInfo.put("offlineDirPath", dirPath);
                // Milliseconds since the epoch at save time.
                offlineDownloadInfo.put("offlineTimestamp", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (offlineDownloadInfo == null) {
                return;
            }
            String offlineKey = OfflineUrls.getCacheKey(htmlUrl);
            String offlineDownInfo = offlineDownloadInfo.toString();
            LogUtil.logDebug("saveOfflineDownloadStatus htmlUrl=" + htmlUrl);
            LogUtil.logDebug("saveOfflineDownloadStatus key=" + offlineKey);
            LogUtil.logDebug("saveOfflineDownloadStatus offlineDownloadInfo=" + offlineDownInfo);
            cacheStore.put(offlineKey, offlineDownInfo);
        }
    }

    /**
     * 压缩包下载完成
     */
    public static boolean isDownloadComplete(Context context, String htmlUrl) {
        JSONObject json = getDownloadInfo(context, htmlUrl);
        if (json != null) {
            // optBoolean is false when the key is absent, so only records written by
            // saveDownloadStatus count as complete.
            return json.optBoolean("downComplete");
        }
        return false;
    }

    /**
     * 解压包信息
     */
    private static JSONObject getDownloadInfo(Context context, String htmlUrl) {
        CacheStore cacheStore = CacheStore.getInstance(context.getApplicationContext());
        if (cacheStore != null) {
            String offlineKey = OfflineUrls.getCacheKey(htmlUrl);
            String offlineDownInfo = cacheStore.get(offlineKey);
            LogUtil.logDebug("getOfflineDownloadInfo htmlUrl=" + htmlUrl);
            LogUtil.logDebug("getOfflineDownloadInfo key=" + offlineKey);
            LogUtil.logDebug("getOfflineDownloadInfo offlineDownloadInfo=" + offlineDownInfo);
            // A null or empty stored string returns null before parsing, and a parse failure
            // returns null as well.
            if (TextUtils.isEmpty(offlineDownInfo)) {
                return null;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(offlineDownInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
        return null;
    }

    public static String getOfflineDirPath(Context context, String htmlUrl) {
        JSONObject json = getDownloadInfo(context, htmlUrl);
        if (json != null) {
            // Gives "" when the key is missing, which callers have to treat like null.
            return json.optString("offlineDirPath");
        }
        return null;
    }
}
