package com.tiktok.open.sdk.share;

/**
 * Stand-in for the TikTok share SDK's ShareResponse (not rebuilt): TikTok's answer to a share,
 * a success for error code 0.
 */
public class ShareResponse {
    private final int errorCode;
    private final int subErrorCode;
    private final String errorMsg;

    ShareResponse(int errorCode, int subErrorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
