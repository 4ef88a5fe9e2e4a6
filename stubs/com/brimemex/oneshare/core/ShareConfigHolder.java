package com.brimemex.oneshare.core;

import java.util.Map;

/**
 * Stand-in for the OneShare core's config holder (the maker's share SDK, absent).
 */
public class ShareConfigHolder {
    private static Map<String, String> config;

    public static void setConfig(Map<String, String> shareConfig) {
        config = shareConfig;
    }
}
