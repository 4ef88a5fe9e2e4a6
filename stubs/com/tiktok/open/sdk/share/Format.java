package com.tiktok.open.sdk.share;

/**
 * Stand-in for the TikTok share SDK's Format (not rebuilt): how TikTok shows the media.
 */
public enum Format {
    DEFAULT
}
