package com.wellevia.global.core.platform.core;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.SystemBarUtil;
import com.wellevia.global.core.utils.ConfigValidator;

/**
 * Debug 模式开关管理。
 */
public class SdkDebugSwitch {

    public static void enableDebugLog() {
        // Same effect as setLogEnabled(true).
        LogUtil.setClientLogEnabled(true);
    }

    public static void setDebugMode(boolean isOpen) {
        // This only changes ConfigValidator.strictMode. Console and file logging are switched
        // separately.
        ConfigValidator.strictMode = isOpen;
    }

    public static void setLogEnabled(boolean isOpen) {
        LogUtil.setClientLogEnabled(isOpen);
    }

    public static void setNavigationBarVisible(boolean isOpen) {
        // A visible navigation bar means the SDK screens stop hiding the system bars.
        SystemBarUtil.setBarDisabled(isOpen);
    }
}
