/*
 * Generic result callback: success passes data of type T, and failure is inherited.
 */
package com.wellevia.pinchface.open.callback;

public interface PFResponseCallback<T> extends BaseApiCallback {

    void onSucceed(T data);

}
