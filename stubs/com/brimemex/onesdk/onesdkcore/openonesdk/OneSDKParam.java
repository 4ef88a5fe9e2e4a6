package com.brimemex.onesdk.onesdkcore.openonesdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the OneSDK core's parameters of a channel function call (the maker's OneSDK core,
 * absent): the caller's map.
 */
public class OneSDKParam {
    private final Map<String, Object> values = new HashMap<>();

    public OneSDKParam(Map<String, Object> values) {
        if (values != null) {
            this.values.putAll(values);
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
