package com.vk.api.sdk;

/**
 * Stand-in for the VK Android SDK (not rebuilt): the outcome of an API request.
 */
public interface VKApiCallback<T> {
    void success(T result);

    void fail(Exception error);
}
