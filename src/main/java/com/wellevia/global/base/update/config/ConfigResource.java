/*
 * Resolves named configuration values for callers. When GlobalConfigManager is initialized it
 * first asks the loaded config, and whenever that yields nothing it falls back to the app's
 * Android resource of the same name through ResourceHelper. String and string-array lookups can
 * then pass each value through CipherUtils.decrypt with one fixed key. The short getString and
 * getStringArray entry points always request decryption.
 */
package com.wellevia.global.base.update.config;

import android.content.Context;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;

public class ConfigResource {

    /**
     * Returns the config integer if the manager is initialized and the value parses, otherwise the
     * resource integer. For example, a config value of "42" gives 42, while "4x" is logged and the
     * resource value is used instead.
     */
    public static int getInteger(Context context, String resourceName) {
        if (GlobalConfigManager.getInstance().isInitialized()) {
            String value = GlobalConfigManager.getInstance().getConfigString(resourceName);
            if (value != null) {
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException ex) {
                    LogUtil.logError("---ConfigConstant--- getInteger=" + value + " convert int failed");
                }
            } else {
                LogUtil.logDebug("---ConfigConstant---" + "getResInteger not found config key=" + resourceName + " appid=" +
                        GlobalConfigManager.getInstance().getAppId());
            }
        }
        return ResourceHelper.getIntegerValue(context, resourceName);
    }

    /**
     * 获取配置关于的string字段内容
     */
    public static String getString(Context context, String resourceName) {
        return getStringValue(context, resourceName, true);
    }

    public static String getStringValue(Context context, String resourceName, boolean isDecrypt) {
        String value = null;
        if (GlobalConfigManager.getInstance().isInitialized()) {
            value = GlobalConfigManager.getInstance().getConfigString(resourceName);
            if (value == null) {
                LogUtil.logDebug("---ConfigConstant---" + "getResString not found config key=" + resourceName + " appid=" +
                        GlobalConfigManager.getInstance().getAppId());
            }
        }
        // Reached both when the manager is not initialized and when the key is absent from the
        // loaded config.
        if (value == null) {
            value = ResourceHelper.getStringOrNull(context, resourceName);
        }
        // Decryption applies to whichever source supplied the value, so resource fallbacks are
        // decrypted with the same key as config values.
        if (isDecrypt) {
            String decryptedValue = CipherUtils.decrypt(value, "I2J3M0ZaFfHVO1Z8ZLIEcw==");
            LogUtil.logDebug("---ConfigConstant---" + "get config name=" + resourceName + " de_value=" + value);
            return decryptedValue;
        } else {
            LogUtil.logDebug("---ConfigConstant---" + "get config name=" + resourceName + " value=" + value);
            return value;
        }
    }

    public static String[] getStringArrayValue(Context context, String resourceName, boolean isDecrypt) {
        String[] value = null;
        if (GlobalConfigManager.getInstance().isInitialized()) {
            value = GlobalConfigManager.getInstance().getConfigStringArray(resourceName);
            if (value == null) {
                LogUtil.logDebug("---ConfigConstant---" + "getResStringArray not found config key=" + resourceName + " appid=" +
                        GlobalConfigManager.getInstance().getAppId());
            }
        }
        if (value == null) {
            value = ResourceHelper.getStringArrayOrNull(context, resourceName);
        }
        if (isDecrypt) {
            // A null array stays null. Otherwise a new array of the same length is filled with
            // each element decrypted separately, so the source array itself is not written to.
            String[] decryptedValue = null;
            if (value != null) {
                decryptedValue = new String[value.length];
                for (int i = 0; i < value.length; i++) {
                    decryptedValue[i] = CipherUtils.decrypt(value[i], "I2J3M0ZaFfHVO1Z8ZLIEcw==");
                    LogUtil.logDebug("---ConfigConstant---" + "get config array name=" + resourceName + " de_value=" + value[i]);
                }
            }
            return decryptedValue;

        } else {
            return value;
        }
    }

    /**
     * 获取配置关于的string 数组
     */
    public static String[] getStringArray(Context context, String resourceName) {
        return getStringArrayValue(context, resourceName, true);
    }
}
