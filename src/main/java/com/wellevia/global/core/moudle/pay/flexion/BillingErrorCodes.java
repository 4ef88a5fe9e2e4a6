package com.wellevia.global.core.moudle.pay.flexion;

import com.solsalor.sdk.billing.BillingError;

/**
 * Turns a Flexion billing error into the int code reported to the game. Flexion's response types
 * follow the store billing response codes, so those numbers are used; an error without a type
 * counts as a general error (6).
 */
final class BillingErrorCodes {

    private BillingErrorCodes() {
    }

    static int getCode(BillingError error) {
        if (error == null || error.getResponseType() == null) {
            return 6;
        }
        switch (error.getResponseType()) {
            case USER_CANCELED:
                return 1;
            case SERVICE_UNAVAILABLE:
                return 2;
            case BILLING_UNAVAILABLE:
                return 3;
            case ITEM_UNAVAILABLE:
                return 4;
            case DEVELOPER_ERROR:
                return 5;
            case ITEM_ALREADY_OWNED:
                return 7;
            case ITEM_NOT_OWNED:
                return 8;
            case REQUEST_FAILED:
            default:
                return 6;
        }
    }
}
