/*
 * Checked SDK exception built from a PinchFaceError's message or from plain text; the
 * message-and-exception constructor keeps an underlying exception, readable through
 * getRealException and null otherwise.
 */
package com.wellevia.pinchface.open;

public class PinchFaceException extends Exception {
    private Exception realException;

    public PinchFaceException(final PinchFaceError pinchFaceError) {
        super(pinchFaceError.errMsg);
    }

    public PinchFaceException(String s) {
        super(s);
    }

    public PinchFaceException(final String message, final Exception e) {
        super(message);
        this.realException = e;
    }

    public Exception getRealException() {
        return realException;
    }
}
