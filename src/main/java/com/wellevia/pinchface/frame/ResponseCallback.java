/*
 * Receives the outcome of one HTTP call: either onSuccess or onFailure.
 */
package com.wellevia.pinchface.frame;

public interface ResponseCallback<T> {
    void onSuccess(T t);

    void onFailure(PFHttpException e);
}
