/*
 * Outcome of one upload. It holds a success flag, a source URL and, on failure, a
 * CosUploadException. It is Serializable, so the exception it holds must be serializable too.
 */
package com.wellevia.pinchface.upload;

import java.io.Serializable;

public class UploadResult implements Serializable {

    private boolean success;

    private String sourceUrl;

    private int width;

    private int height;

    private CosUploadException exception;

    public CosUploadException getException() {
        return exception;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * Width and height are not set here, so they keep their int default of 0 unless assigned
     * elsewhere.
     */
    public UploadResult(boolean success, String sourceUrl, CosUploadException exception) {
        this.success = success;
        this.sourceUrl = sourceUrl;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "isSuccess=" + success +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", exception=" + exception +
                '}';
    }

}
