package com.wellevia.gateway.core.util;

/**
 * The gateway's debug-mode switch (GateWaySdk.setDebugMode), apart from the log switch in Logger2.
 */
public class DebugUtil {
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
