package com.wellevia.global.core.zxing.decode;

import com.google.zxing.Result;

/**
 * The outcome of reading a QR code from a picture.
 */
public interface ImageDecodeCallback {

    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();
}
