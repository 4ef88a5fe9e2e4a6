package com.brimemex.oneshare.loader;

import java.util.Map;

/**
 * Stand-in for the OneShare core's config loader (the maker's share SDK, absent).
 */
public interface ShareConfigLoader {
    void load(String configName) throws Exception;

    /** The share platforms' settings read by load, null before. */
    Map<String, String> getConfig();
}
