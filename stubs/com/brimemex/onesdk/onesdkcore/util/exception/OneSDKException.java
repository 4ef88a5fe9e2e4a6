package com.brimemex.onesdk.onesdkcore.util.exception;

/**
 * Stand-in for the OneSDK core's unchecked error (the maker's OneSDK core, absent).
 */
public class OneSDKException extends RuntimeException {
    public OneSDKException(String message) {
        super(message);
    }
}
