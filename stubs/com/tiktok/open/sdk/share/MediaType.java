package com.tiktok.open.sdk.share;

/**
 * Stand-in for the TikTok share SDK's MediaType (not rebuilt): the kind of media shared; the
 * game shares images.
 */
public enum MediaType {
    IMAGE
}
