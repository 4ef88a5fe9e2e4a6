// Stand-in for the ONE store IAP SDK (com.gaa.sdk.iap, served only by ONE store's own repository), not rebuilt here: only the members the gateway pay code calls.
package com.gaa.sdk.iap;

/**
 * A response code of {@link PurchaseClient.ResponseCode} with its message.
 */
public final class IapResult {
    private final int responseCode;
    private final String message;

    IapResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message == null ? "" : message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return responseCode == PurchaseClient.ResponseCode.RESULT_OK;
    }

    @Override
    public String toString() {
        return "IapResult{responseCode=" + responseCode + ", message='" + message + "'}";
    }
}
