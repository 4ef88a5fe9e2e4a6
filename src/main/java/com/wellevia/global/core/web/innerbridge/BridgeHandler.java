package com.wellevia.global.core.web.innerbridge;

/**
 * Handles the messages JS sends to one registered handler name.
 */
public interface BridgeHandler {
    void handle(String data, JsCallback callback);
}
