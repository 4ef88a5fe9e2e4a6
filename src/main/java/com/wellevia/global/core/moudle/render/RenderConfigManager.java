/*
 * Keeps a render configuration file named "RenderConfig" in the app's internal files directory.
 * getConfigPath reports its path, or an empty string while no file exists, and downloadConfig
 * replaces it from a URL. The download deletes any existing copy, fetches through AccountApi,
 * writes the response stream to the file in a map step and logs the outcome on the main thread.
 * While a download is running, getConfigPath returns an empty string, because the old file is
 * already gone.
 */
package com.wellevia.global.core.moudle.render;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.net.AccountApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * Class用来下载渲染配置
 */
public class RenderConfigManager {
    /**
     * 获取配置文件路径
     */
    public static String getConfigPath(Context context) {
        // The same file name is built in downloadConfig, so the two methods must keep it
        // identical.
        File configFile = new File(context.getFilesDir(), "RenderConfig");
        if (configFile.exists()) {
            return configFile.getPath();
        } else {
            return "";
        }
    }

    /**
     * 根据url下载配置文件到本地
     */
    public static void downloadConfig(Context context, String url) {
        // A null or empty url returns early and leaves any existing file in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File localFile = new File(context.getFilesDir(), "RenderConfig");
        // From here until the write finishes, getConfigPath returns an empty string.
        if (localFile.exists()) {
            localFile.delete();
        }
        // The map step runs on the io thread that emits the response body, and observeOn moves
        // only the Boolean result to the main thread for onNext.
        AccountApi.download(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(responseBody -> writeResponseToFile(localFile, responseBody))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean success) {
                        // The value comes from FileUtils.writeFile, and a null result is logged as
                        // a failure.
                        if (success != null && success)
                            LogUtil.logDebug("---GameRenderConfigManager---" + Thread.currentThread().getName() + " download success");
                        else
                            LogUtil.logError("---GameRenderConfigManager---" + Thread.currentThread().getName() + " download failed");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 将byte写到本地文件
     */
    private static Boolean writeResponseToFile(File file, ResponseBody body) throws Exception {
        // An exception thrown while writing passes through map to onError instead of reaching
        // onNext.
        return FileUtils.writeFile(file, body.byteStream(), false);
    }
}
