// Stand-in for the TapTap SDK (com.taptap.sdk:tap-core / com.taptap.android.payment:iap), not rebuilt here: only the members the pay code calls.
package com.taptap.payment.protocol.bean;

public class TapPaymentResult {

    private final TapPaymentResponseCode responseCode;
    private final String debugMessage;

    public TapPaymentResult(TapPaymentResponseCode responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public TapPaymentResponseCode getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
