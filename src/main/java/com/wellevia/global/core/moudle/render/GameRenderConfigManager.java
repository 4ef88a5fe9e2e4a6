/*
 * Keeps one render configuration file named RenderConfig in the app's private files directory.
 * downloadConfig, reached directly or through init, deletes any existing copy and then writes the
 * body returned by AccountApi.download into that file on the io scheduler. The Boolean result of
 * the write is logged on the main thread. getConfigPath, and getConfigFilePath which just calls
 * it, report the path only while the file exists, so callers get an empty string once a download
 * has started and until the write creates the file again.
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
 * 下载渲染配置文件，url为空时不下载
 */
public class GameRenderConfigManager {
    /**
     * Returns whatever FileUtils.writeFile reports for copying the body's byte stream into the
     * file; an exception it throws ends the stream through onError instead of reaching onNext.
     */
    private static Boolean downloadToFile(File file, ResponseBody body) throws Exception {
        return FileUtils.writeFile(file, body.byteStream(), false);
    }

    /**
     * Builds the same path that downloadConfig writes to, and returns the empty string rather than
     * null when no file is there.
     */
    public static String getConfigPath(Context ctx) {
        File file = new File(ctx.getFilesDir(), "RenderConfig");
        if (file.exists()) {
            return file.getPath();
        }
        return "";
    }

    /**
     * The names InitAssistPlatform and GlobalSDKPlatform use for downloadConfig and getConfigPath.
     */
    public static void init(Context ctx, String url) {
        downloadConfig(ctx, url);
    }

    public static String getConfigFilePath(Context ctx) {
        return getConfigPath(ctx);
    }

    /**
     * A null or empty url returns at once, so any file already on disk is kept.
     */
    public static void downloadConfig(Context ctx, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = new File(ctx.getFilesDir(), "RenderConfig");
        // Deleting before the request means a failed download leaves no configuration rather than
        // the previous one.
        if (file.exists()) {
            file.delete();
        }
        // The subscribeOn nearest the source wins, so the download and the file write run on
        // the io scheduler. Results are delivered on the main thread.
        AccountApi.download(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(responseBody -> downloadToFile(file, responseBody))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        // A null result is handled the same way as false and logged as a failure.
                        if (null != isSuccess && isSuccess) {
                            LogUtil.logDebug("---GameRenderConfigManager---" + Thread.currentThread().getName() + " download success");
                        } else {
                            LogUtil.logError("---GameRenderConfigManager---" + Thread.currentThread().getName() + " download failed");
                        }
                    }

                    // Errors from the request or from downloadToFile arrive here, so neither log
                    // line in onNext runs for them.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
