package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;

/**
 * The error a simulated response answers with: a response type and its message (which may be null).
 */
class TestBillingErrorImpl extends BillingError {

    TestBillingErrorImpl(ResponseType responseType, String message) {
        super(responseType, message);
    }
}
