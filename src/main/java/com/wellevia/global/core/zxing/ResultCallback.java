package com.wellevia.global.core.zxing;

/**
 * Receives a recognition result as a plain string and returns a boolean.
 */
public interface ResultCallback {
    /**
     * 识别结果回调
     *
     * @param msg 识别结果
     */
    public boolean onResultCallback(String msg);
}
