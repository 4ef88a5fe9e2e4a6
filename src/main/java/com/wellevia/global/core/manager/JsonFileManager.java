/*
 * Stores SDK data as files in the app's cache, data and files directories and reads it back,
 * passing each object and its target File to FileCacheUtils. Each save has a matching load that
 * must build the same path from the same inputs, or the load finds nothing. The init and
 * third-account configs are named after the appId from GlobalConfigManager. getAllConfigAsync
 * reads both of them on an RxJava io thread. It hands the pair to a callback on the main thread,
 * or hands over an error for the first one that is absent. One shared instance is reached through
 * a lazy holder class.
 */
package com.wellevia.global.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.utils.FileCacheUtils;
import com.wellevia.global.login.LoginConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonFileManager {

    private JsonFileManager() {
    }

    /**
     * The holder class is loaded on the first call here, and the JVM's class initialisation builds
     * INSTANCE exactly once, even when threads race.
     */
    public static JsonFileManager getInstance() {
        return JsonFileManagerHolder.INSTANCE;
    }

    public void saveLoggedEvents(Context context, List<String> events) {
        // The file lives in the app cache directory, which Android may clear when storage runs
        // low, so getLoggedEvents can come back empty even after a save.
        FileCacheUtils.writeCacheAsync(fileInCacheDir(context, "WelleVia_LoggedEvents"), events);
    }

    public void getLoggedEvents(Context context, final FileCacheUtils.FileCacheCallback<List<String>> callback) {
        // The anonymous TypeToken subclass keeps the generic List<String> type, which a plain
        // class literal loses to erasure, so the reader knows the element type.
        FileCacheUtils.readCacheAsync(fileInCacheDir(context, "WelleVia_LoggedEvents"),
                new TypeToken<List<String>>() {
                }.getType(), callback);
    }

    public void saveInitConfig(Context context, GetConfigBean config) {
        // The file name depends on the appId at the moment of the call, and getInitConfig rebuilds
        // it the same way. A config saved under one appId is therefore not found after the appId
        // changes. For example, appId "42" gives the base name plus "-42", while a null or empty
        // appId gives the bare base name.
        String appId = GlobalConfigManager.getInstance().getAppId();
        String cacheName;
        if (!TextUtils.isEmpty(appId)) {
            cacheName = "SDKInitCache_4.50.0-" + appId;
            LogUtil.logDebug("setInitConfigAsy = " + cacheName);
        } else {
            cacheName = "SDKInitCache_4.50.0";
        }
        FileCacheUtils.writeCacheAsync(fileInCacheDir(context, cacheName), config);
    }

    /**
     * Uses the same naming rule as saveInitConfig with its own base name; getThirdAccountConfig
     * must keep the same rule or the saved config is not found.
     */
    public void saveThirdAccountConfig(Context context, LoginConfig config) {
        String appId = GlobalConfigManager.getInstance().getAppId();
        String cacheName;
        if (!TextUtils.isEmpty(appId)) {
            cacheName = "ThirdAccountCache_4.50.0-" + appId;
            LogUtil.logDebug("setThirdConfigAsy = " + cacheName);
        } else {
            cacheName = "ThirdAccountCache_4.50.0";
        }
        FileCacheUtils.writeCacheAsync(fileInCacheDir(context, cacheName), config);
    }

    public GetConfigBean getInitConfig(Context context) {
        String appId = GlobalConfigManager.getInstance().getAppId();
        String cacheName;
        if (!TextUtils.isEmpty(appId)) {
            cacheName = "SDKInitCache_4.50.0-" + appId;
            LogUtil.logDebug("getInitConfigSyn = " + cacheName);
        } else {
            cacheName = "SDKInitCache_4.50.0";
        }
        // Unlike the save, this reads on the calling thread; emitAllConfig depends on that,
        // because it runs the read on an io thread and checks the result straight away.
        return FileCacheUtils.readCache(fileInCacheDir(context, cacheName), GetConfigBean.class);
    }

    public LoginConfig getThirdAccountConfig(Context context) {
        String appId = GlobalConfigManager.getInstance().getAppId();
        String cacheName;
        if (!TextUtils.isEmpty(appId)) {
            cacheName = "ThirdAccountCache_4.50.0-" + appId;
            LogUtil.logDebug("getThirdConfigSyn = " + cacheName);
        } else {
            cacheName = "ThirdAccountCache_4.50.0";
        }
        return FileCacheUtils.readCache(fileInCacheDir(context, cacheName), LoginConfig.class);
    }

    public void getAllConfigAsync(final Context context, final FileCacheUtils.FileCacheCallback<AllConfigBean> callback) {
        // The cast selects the ObservableOnSubscribe overload for the lambda. Both file reads run
        // on an io thread, and the callback methods run on the main thread.
        Observable.create((ObservableOnSubscribe<AllConfigBean>) emitter -> emitAllConfig(context, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AllConfigBean>() {
                    // The Disposable is not kept, so once the read has begun nothing can cancel
                    // it.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AllConfigBean allConfigBean) {
                        // A null callback is accepted; the loaded pair is then dropped.
                        if (callback != null) {
                            callback.onSuccess(allConfigBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Receives the IOException from emitAllConfig, or anything its reads
                        // throw, which Observable.create passes on as an error.
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void saveCountryCode(Context context, CountryCodeBean countryCodeBean) {
        // Uses FileUtils.getDataDir rather than the cache directory; loadCountryCode reads the
        // same path.
        FileCacheUtils.writeCacheAsync(fileInDataDir(context, "WelleVia_CountryCodeCache"), countryCodeBean);
    }

    public void loadCountryCode(Context context, FileCacheUtils.FileCacheCallback<CountryCodeBean> callback) {
        FileCacheUtils.readCacheAsync(fileInDataDir(context, "WelleVia_CountryCodeCache"), CountryCodeBean.class, callback);
    }

    public void saveAnnounce(Context context, int announceType, AnnounceList announceList) {
        // Only announceType == 1 selects the "before" file; every other value, including 0 and
        // negatives, shares the "after" file.
        String cacheName = announceType == 1 ? "AnnounceCache_before" : "AnnounceCache_after";
        FileCacheUtils.writeCacheAsync(fileInDataDir(context, cacheName), announceList);

    }

    public void getAnnounce(Context context, int announceType, FileCacheUtils.FileCacheCallback<AnnounceList> callback) {
        // Must use the same type-to-name rule as saveAnnounce; if the two differ, a saved list is
        // never read back.
        String cacheName = announceType == 1 ? "AnnounceCache_before" : "AnnounceCache_after";
        FileCacheUtils.readCacheAsync(fileInDataDir(context, cacheName), AnnounceList.class, callback);
    }

    public void saveIpLocation(Context context, Map<String, String> map) {
        FileCacheUtils.writeCacheAsync(fileInFilesDir(context, "WelleVia_IpLocationData"), map);
    }

    /**
     * The TypeToken makes HashMap<String, String> the target type, while saveIpLocation accepts
     * any Map.
     */
    public void getIpLocation(Context context, FileCacheUtils.FileCacheCallback<HashMap<String, String>> callback) {
        FileCacheUtils.readCacheAsync(fileInFilesDir(context, "WelleVia_IpLocationData"), new TypeToken<HashMap<String, String>>() {
        }.getType(), callback);
    }

    /**
     * Both configs must load for a result to be emitted.
     */
    private void emitAllConfig(Context context, ObservableEmitter<AllConfigBean> emitter) throws Exception {
        GetConfigBean initConfig = getInitConfig(context);
        LoginConfig thirdAccountConfig = getThirdAccountConfig(context);
        // Both reads finish before either check. When both files are absent, only the init config
        // error is reported.
        if (initConfig == null) {
            // Each error path returns at once, so onNext is never called after onError.
            emitter.onError(new IOException(String.format("initConfig cache file is no exits!")));
            return;
        }
        if (thirdAccountConfig == null) {
            emitter.onError(new IOException(String.format("thirdConfig cache file is no exits!")));
            return;
        }
        emitter.onNext(new AllConfigBean(initConfig, thirdAccountConfig));
        emitter.onComplete();
    }

    /**
     * Each helper joins a fixed name to one of three roots. A name alone doesn't show which root a
     * cache uses, so a save and its load must call the same helper.
     */
    private File fileInCacheDir(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName);
    }

    private File fileInDataDir(Context context, String fileName) {
        return new File(FileUtils.getDataDir(context), fileName);
    }

    private File fileInFilesDir(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    private static class JsonFileManagerHolder {
        private static JsonFileManager INSTANCE = new JsonFileManager();
    }


}
