/*
 * Keeps a record in SharedPreferences of cached resource URLs and their expiry times, and checks
 * resource hashes against a scene config. saveResConfig merges the "cache_files" tasks into a
 * Gson-serialized ResourceEntity of parallel url and timestamp lists. returnInvalidRes later
 * removes expired entries and returns them. Both methods read, modify and write the same
 * preference key, so concurrent calls can overwrite each other's changes.
 */
package com.tencent.vasd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tencent.vasd.config.ScenesConfig;
import com.tencent.vasd.entities.ResourceEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ResourceUtils {

    /**
     * Name of the preferences file, and below it the key under which the JSON entity is stored.
     */
    private static String mResourceConfig = "RESOURCECONFIG";
    private static String mConfigData = "CONFIGDATA";

    /**
     * Scans every "cache_files" task for entries whose url matches. It hashes the stream and
     * returns true at the first lowercase-hex MD5 equal to the configured hash. The comparison is
     * case-sensitive, and the stream is read to its end by the first hash.
     */
    public static boolean checkCacheUseful(ScenesConfig config, String url, InputStream inputStream) {

        for (ScenesConfig.Task task : config.data.tasks) {
            if (task.command.equals("cache_files")) {
                List<ScenesConfig.File> fileList = task.files;
                for (ScenesConfig.File file : fileList) {
                    if (file.url.equals(url)) {
                        String hash = MD5Utils.getFileMD5(inputStream);
                        if (hash != null && hash.equals(file.hash)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Works like checkCacheUseful, but downloads the url again for every matching entry and
     * returns false if the download fails.
     */
    public static boolean checkMD5Useful(ScenesConfig config, String url) {

        for (ScenesConfig.Task task : config.data.tasks) {
            if (task.command.equals("cache_files")) {
                List<ScenesConfig.File> fileList = task.files;
                for (ScenesConfig.File file : fileList) {
                    if (file.url.equals(url)) {
                        String hash = MD5Utils.getURLFileMD5(url);
                        if (hash != null && hash.equals(file.hash)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Set by every call to returnInvalidRes, even one that then fails; nothing here resets it.
     */
    public static boolean isCleared = false;

    public static ArrayList<String> returnInvalidRes(Context context) {
        try {
            isCleared = true;
            SharedPreferences sharedPreferences = context.getSharedPreferences(mResourceConfig, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // urls.get(i) expires at timeStamps.get(i); both methods keep the two lists at the
            // same length and order.
            String configData = sharedPreferences.getString(mConfigData, null);
            Gson gson = new Gson();
            ResourceEntity resourceEntity;
            if (configData != null && configData.length() > 0) {
                resourceEntity = gson.fromJson(configData, ResourceEntity.class);
            } else {
                ArrayList<String> urls = new ArrayList<>();
                ArrayList<Long> timeStamps = new ArrayList<>();
                resourceEntity = new ResourceEntity(urls, timeStamps);
            }

            // Current time in whole seconds, so stored expiries are compared as seconds since the
            // epoch.
            long curr_timestamps = (int) (System.currentTimeMillis() / 1000);

            ArrayList<String> invalidUrls = new ArrayList<>();
            for (int i = 0; i < resourceEntity.timeStamps.size(); i++) {
                // The comparison is strict: an entry expiring at 1000 survives when the current
                // time is 1000, and is removed at 1001.
                if (resourceEntity.timeStamps.get(i) < curr_timestamps) {
                    invalidUrls.add(resourceEntity.urls.get(i));
                }
            }

            // Removal happens after the scan, so that shifting indexes do not skip entries. Each
            // URL's first occurrence is dropped from both lists at the same index, keeping them
            // aligned.
            for (int i = 0; i < invalidUrls.size(); i++) {
                int loc = resourceEntity.urls.indexOf(invalidUrls.get(i));
                resourceEntity.urls.remove(loc);
                resourceEntity.timeStamps.remove(loc);
            }
            editor.putString(mConfigData, gson.toJson(resourceEntity));
            editor.commit();

            return invalidUrls;
        } catch (Exception e) {
            System.out.println("returnInvalidRes error: " + e.getLocalizedMessage());
        }
        // On any failure, an empty list is returned and nothing is persisted.
        return new ArrayList<>();
    }

    public static void saveResConfig(ScenesConfig config, Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(mResourceConfig, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            String configData = sharedPreferences.getString(mConfigData, null);
            Gson gson = new Gson();
            ResourceEntity resourceEntity;
            if (configData != null && configData.length() > 0) {
                resourceEntity = gson.fromJson(configData, ResourceEntity.class);
            } else {
                ArrayList<String> urls = new ArrayList<>();
                ArrayList<Long> timeStamps = new ArrayList<>();
                resourceEntity = new ResourceEntity(urls, timeStamps);
            }

            for (ScenesConfig.Task task : config.data.tasks) {
                if (task.command.equals("cache_files")) {
                    List<ScenesConfig.File> fileList = task.files;
                    for (ScenesConfig.File file : fileList) {
                        // A known URL only ever has its expiry extended. A stored expiry of 500
                        // stays at 500 against a new 300, and becomes 800 against a new 800. A new
                        // URL is appended to both lists.
                        if (resourceEntity.urls.contains(file.url)) {
                            int loc = resourceEntity.urls.indexOf(file.url);
                            long time = resourceEntity.timeStamps.get(loc);
                            if (time < task.expire){
                                resourceEntity.timeStamps.set(loc, task.expire);
                            }
                        } else {
                            resourceEntity.urls.add(file.url);
                            resourceEntity.timeStamps.add(task.expire);
                        }
                    }
                }
            }

            editor.putString(mConfigData, gson.toJson(resourceEntity));
            editor.commit();
        } catch (Exception e) {
            System.out.println("saveResConfig  error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Keeps the text from the last "/" (inclusive) up to the last ".": "/a/b.png" gives "/b".
     */
    private static String getFileName(String path) {
        return path.substring(path.lastIndexOf("/"), path.lastIndexOf("."));
    }

}
