/*
 * Failure half of the SDK callbacks, reporting errors as PinchFaceException.
 */
package com.wellevia.pinchface.open.callback;

import com.wellevia.pinchface.open.PinchFaceException;

public interface BaseApiCallback {

    void onFailure(PinchFaceException exception);
}
