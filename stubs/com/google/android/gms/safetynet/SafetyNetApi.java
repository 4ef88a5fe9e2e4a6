package com.google.android.gms.safetynet;

/**
 * Stand-in for Google Play services SafetyNet's {@code SafetyNetApi}: the answer of a reCAPTCHA
 * v2 challenge.
 */
public interface SafetyNetApi {

    class RecaptchaTokenResponse {
        private final String tokenResult;

        public RecaptchaTokenResponse(String tokenResult) {
            this.tokenResult = tokenResult;
        }

        public String getTokenResult() {
            return tokenResult;
        }
    }
}
