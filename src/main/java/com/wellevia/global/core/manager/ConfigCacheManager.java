/*
 * Reads and writes config objects as cache files through FileCacheUtils, choosing among three
 * locations: the app cache directory, the internal files directory and the external files
 * directory. File names for the init config and third-party config get an appId suffix when one is
 * set, so each app id keeps its own pair of files. The matching save and read methods must build
 * the same name. loadAllConfig reads both configs on an IO thread, combines them and reports on
 * the main thread, failing if either file is missing.
 */
package com.wellevia.global.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.utils.FileCacheUtils;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.login.LoginConfig;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class ConfigCacheManager {

    /**
     * Holder idiom: the instance is created on the first getInstance() call.
     */
    private static class ConfigCacheHolder {
        private static ConfigCacheManager instance = new ConfigCacheManager();
    }

    public static ConfigCacheManager getInstance() {
        return ConfigCacheHolder.instance;
    }

    private ConfigCacheManager() {

    }

    /**
     * 异步读取初始化配置和第三方配置的缓存
     *
     * @param context  Context
     * @param callback 读取结果回调
     */
    public void loadAllConfig(Context context, FileCacheUtils.FileCacheCallback<AllConfigBean> callback) {

        // The emitter runs on Schedulers.io() and the callback runs on the main thread; only
        // onNext and onError are forwarded to it.
        Observable.create((ObservableEmitter<AllConfigBean> emitter) -> {
            this.emitAllConfig(context, emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AllConfigBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(AllConfigBean t) {
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Android may clear the cache directory when storage is low, so files here can disappear
     * between runs.
     */
    private File cacheDirFile(Context context, String fileName) {
        File cacheDirFile = new File(context.getCacheDir(), fileName);
        return cacheDirFile;
    }

    private File externalFile(Context context, String fileName) {
        File cacheDirFile = new File(FileUtils.getExternalFilesDir(context), fileName);
        return cacheDirFile;
    }

    /**
     * Unlike the cache directory, the internal files directory is not cleared by the system.
     */
    private File filesDirFile(Context context, String fileName) {
        File cacheDirFile = new File(context.getFilesDir(), fileName);
        return cacheDirFile;
    }

    /**
     * Both files are read before either is checked, and the init config is checked first, so when
     * both are missing the error names initConfig. A null result from either read is treated as a
     * missing file.
     */
    private void emitAllConfig(Context context, ObservableEmitter<AllConfigBean> emitter) throws Exception {
        GetConfigBean initConfig = getInitConfig(context);
        LoginConfig thirdConfig = getThirdConfig(context);
        if (initConfig == null) {
            emitter.onError(new IOException(String.format("initConfig cache file is no exits!")));
            return;
        }
        if (thirdConfig == null) {
            emitter.onError(new IOException(String.format("thirdConfig cache file is no exits!")));
            return;
        }
        AllConfigBean allConfigBean = new AllConfigBean(initConfig, thirdConfig);
        emitter.onNext(allConfigBean);
        emitter.onComplete();
    }

    /**
     * For example, appId "123" gives "SDKInitCache_3.1.0-123", and an empty appId gives the bare
     * base name. This must match saveInitConfig.
     */
    public GetConfigBean getInitConfig(Context context) {
        String appId = GlobalConfigManager.getInstance().getAppId();
        String dir = "SDKInitCache_3.1.0";
        if (!TextUtils.isEmpty(appId)) {
            dir = dir + "-" + appId;
            LogUtil.logDebug("getInitConfigSyn = " + dir);
        }
        return FileCacheUtils.readCache(cacheDirFile(context, dir), GetConfigBean.class);
    }

    /**
     * Builds the same appId-suffixed name as getInitConfig, so a config saved under one appId is
     * not read under another.
     */
    public void saveInitConfig(Context context, GetConfigBean getConfigBean) {
        String appId = GlobalConfigManager.getInstance().getAppId();
        String dir = "SDKInitCache_3.1.0";
        if (!TextUtils.isEmpty(appId)) {
            dir = dir + "-" + appId;
            LogUtil.logDebug("setInitConfigAsy = " + dir);
        }
        FileCacheUtils.writeCache(cacheDirFile(context, dir), getConfigBean);
    }


    /**
     * Fixed name with no appId suffix, so every app id shares this file.
     */
    public void saveLoggedEvents(Context context, List<String> loggedEvents) {
        FileCacheUtils.writeCache(cacheDirFile(context, "WelleVia_LoggedEvents"), loggedEvents);
    }

    public void loadLoggedEvents(Context context, FileCacheUtils.FileCacheCallback<List<String>> fileCacheCallback) {
        // The anonymous TypeToken keeps the generic List<String> type for Gson, which plain
        // List.class would lose.
        FileCacheUtils.readCacheAsync(cacheDirFile(context, "WelleVia_LoggedEvents"), new TypeToken<List<String>>() {
        }.getType(), fileCacheCallback);
    }

    /**
     * Stored in the internal files directory, so it survives the system clearing the cache.
     */
    public void saveIpLocation(Context context, Map<String, String> map) {
        FileCacheUtils.writeCache(filesDirFile(context, "WelleVia_IpLocationData"), map);
    }

    public void loadIpLocation(Context context, FileCacheUtils.FileCacheCallback<HashMap<String, String>> fileCacheCallback) {
        // HashMap is named concretely in the TypeToken so the read result matches the callback's
        // declared type.
        FileCacheUtils.readCacheAsync(filesDirFile(context, "WelleVia_IpLocationData"), new TypeToken<HashMap<String, String>>() {
        }.getType(), fileCacheCallback);
    }

    /**
     * announceType 1 selects "AnnounceCache_before"; any other value selects "AnnounceCache_after".
     * Save and load must pass the same value.
     */
    public void saveAnnounce(Context context, int announceType, AnnounceList announceList) {
        // The external files directory is used, and the name has no appId suffix.
        FileCacheUtils.writeCache(externalFile(context, announceType == 1 ? "AnnounceCache_before" : "AnnounceCache_after"), announceList);
    }

    public void loadAnnounce(Context context, int announceType, FileCacheUtils.FileCacheCallback<AnnounceList> fileCacheCallback) {
        FileCacheUtils.readCacheAsync(externalFile(context, announceType == 1 ? "AnnounceCache_before" : "AnnounceCache_after"), AnnounceList.class, fileCacheCallback);
    }

    /**
     * Same naming scheme as getInitConfig, with base name "ThirdAccountCache_3.1.0".
     */
    public LoginConfig getThirdConfig(Context context) {
        String appId = GlobalConfigManager.getInstance().getAppId();
        String dir = "ThirdAccountCache_3.1.0";
        if (!TextUtils.isEmpty(appId)) {
            dir = dir + "-" + appId;
            LogUtil.logDebug("getThirdConfigSyn = " + dir);
        }
        return FileCacheUtils.readCache(cacheDirFile(context, dir), LoginConfig.class);
    }

    /**
     * Must build the same name as getThirdConfig for a later read to find the file.
     */
    public void saveThirdConfig(Context context, LoginConfig thirdAccountOptions) {
        String appId = GlobalConfigManager.getInstance().getAppId();
        String dir = "ThirdAccountCache_3.1.0";
        if (!TextUtils.isEmpty(appId)) {
            dir = dir + "-" + appId;
            LogUtil.logDebug("setThirdConfigAsy = " + dir);
        }
        FileCacheUtils.writeCache(cacheDirFile(context, dir), thirdAccountOptions);
    }


    /**
     * External files directory with a fixed name shared across app ids.
     */
    public void saveCountryCode(Context context, CountryCodeBean countryCodeBean) {
        FileCacheUtils.writeCache(externalFile(context, "WelleVia_CountryCodeCache"), countryCodeBean);
    }

    public void loadCountryCode(Context context, FileCacheUtils.FileCacheCallback<CountryCodeBean> fileCacheCallback) {
        FileCacheUtils.readCacheAsync(externalFile(context, "WelleVia_CountryCodeCache"), CountryCodeBean.class, fileCacheCallback);
    }


}
