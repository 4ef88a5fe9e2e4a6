/*
 * Static switches for debug behavior: LogUtil's client log output, ConfigValidator's strictMode
 * flag and the system bar setting.
 */
package com.wellevia.global.core.platform.core;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.SystemBarUtil;
import com.wellevia.global.core.utils.ConfigValidator;

public class DebugSwitch {

    /**
     * 开启调试日志输出
     */
    public static void enableDebugLog() {
        LogUtil.setClientLogEnabled(true);
    }

    public static void setDebugMode(boolean enable) {
        ConfigValidator.strictMode = enable;
    }

    public static void setLogEnabled(boolean enable) {
        LogUtil.setClientLogEnabled(enable);
    }

    /**
     * The flag goes to SystemBarUtil.setBarDisabled unchanged.
     */
    public static void setNavigationBarVisible(boolean enable) {
        SystemBarUtil.setBarDisabled(enable);
    }
}
