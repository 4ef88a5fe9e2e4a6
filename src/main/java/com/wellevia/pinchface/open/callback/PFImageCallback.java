/*
 * Image-result callback: success gives a URL and raw bytes, and failure is inherited.
 */
package com.wellevia.pinchface.open.callback;

public interface PFImageCallback extends BaseApiCallback {

    void onSucceed(String url, byte[] resource);
}
