package com.wellevia.global.base.net.exception;

import java.io.IOException;

/**
 * Thrown before a request is sent when the device has no network.
 */
public class NetworkDisconnectedException extends IOException {
    public NetworkDisconnectedException(String message) {
        super(message);
    }
}
