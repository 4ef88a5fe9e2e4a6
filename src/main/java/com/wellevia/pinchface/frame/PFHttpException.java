/*
 * Exception type used for every HTTP failure report, and it can optionally hold the exception that
 * caused it.
 */
package com.wellevia.pinchface.frame;

import com.wellevia.pinchface.annotation.Keep;

@Keep
public class PFHttpException extends Exception {

    private Exception realException;

    /**
     * Copies only the message; getRealException returns null for instances built this way.
     */
    public PFHttpException(Exception exception) {
        super(exception.getMessage());
    }

    public PFHttpException(String errorMessage) {
        super(errorMessage);
    }

    public PFHttpException(String errorMessage, Exception exception) {
        super(errorMessage);
        realException = exception;
    }

    public Exception getRealException(){
        return realException;
    }

}
