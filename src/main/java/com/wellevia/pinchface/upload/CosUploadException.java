/*
 * Error type for upload failures. It carries a numeric code and a message, both of which toString
 * prints.
 */
package com.wellevia.pinchface.upload;

public final class CosUploadException extends Exception {

    private final int errorCode;

    private final String errorMsg;

    private Throwable realException;

    /**
     * The message is kept both as the Exception message and in errorMsg, so toString shows it even
     * though getMessage is not called.
     */
    public CosUploadException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "CosUploadException{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", realException=" + realException +
                '}';
    }
}
