package com.vk.api.sdk.auth;

/**
 * Stand-in for the VK Android SDK (not rebuilt): the permissions a login asks for.
 */
public enum VKScope {
    EMAIL,
    WALL
}
