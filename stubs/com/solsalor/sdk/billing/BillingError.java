// Stand-in for the Flexion billing SDK (renamed com.solsalor.sdk / com.solsalor.sdk.billing), not rebuilt here: only the members the pay code calls.
package com.solsalor.sdk.billing;

public class BillingError {

    public enum ResponseType {
        USER_CANCELED, SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE, ITEM_UNAVAILABLE, DEVELOPER_ERROR,
        REQUEST_FAILED, ITEM_ALREADY_OWNED, ITEM_NOT_OWNED
    }

    private final ResponseType responseType;
    private final String message;

    public BillingError(ResponseType responseType, String message) {
        this.responseType = responseType;
        this.message = message;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BillingError(" + responseType + ", " + message + ")";
    }
}
