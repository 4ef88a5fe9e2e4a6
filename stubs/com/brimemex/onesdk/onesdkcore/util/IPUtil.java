package com.brimemex.onesdk.onesdkcore.util;

/**
 * Stand-in for the OneSDK core's address helper (the maker's OneSDK core, absent).
 */
public class IPUtil {
    private static final IPUtil INSTANCE = new IPUtil();

    public static IPUtil getInstance() {
        return INSTANCE;
    }

    /** An IPv6 address is written with colons, an IPv4 one never is. */
    public boolean isIPv6(String ip) {
        return ip != null && ip.indexOf(':') >= 0;
    }
}
