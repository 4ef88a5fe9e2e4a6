package com.wellevia.global.core.zxing;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * 识别结果处理器
 */

public interface DecodeResultListener {
    /**
     * 处理识别结果
     *
     * @param result 识别结果
     * @param bitmap 识别结果Bitmap
     * @param scaleFactor 缩放因子
     */
    void handleDecodeResult(Result result, Bitmap bitmap, float scaleFactor);
}
