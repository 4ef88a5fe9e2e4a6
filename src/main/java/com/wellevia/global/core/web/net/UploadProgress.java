/*
 * Reports upload progress as a fraction of the summed file sizes, posting each listener call to
 * the main thread.
 */
package com.wellevia.global.core.web.net;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.global.base.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadProgress {

    private Handler handler = new Handler(Looper.getMainLooper());

    public interface ProgressListener {
        void onProgress(float progress);
    }

    private ArrayList<ProgressListener> listeners = new ArrayList<ProgressListener>();

    private long totalSize;

    /**
     * Each listener gets progress / totalSize, e.g. 4096 of 16384 bytes gives 0.25; with totalSize
     * 0 the float division yields Infinity or NaN instead of throwing.
     */
    void notifyProgress(final long progress) {
        for (final ProgressListener listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress((float) progress / (float) totalSize);
                }
            });
        }
    }

    void computeTotalSize(List<String> files) {
        for (String file : files) {
            totalSize += new File(file).length();
        }
        LogUtil.logDebug("maxSize:" + totalSize);
    }
}
