/*
 * Probes the classpath with Class.forName to tell whether optional SDKs are bundled. For the
 * attribution SDK it also requires an app token: it reads the token from the global config once
 * that config is initialized, and otherwise looks for a string resource with the token's name.
 */
package com.wellevia.global.base.utils;

import android.text.TextUtils;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.update.config.GlobalConfigManager;

public class LibDependsUtil {

    public static boolean isFacebookSdkAvailable() {
        return isClassAvailable("com.facebook.share.Share");
    }

    public static boolean isClassAvailable(String fullClassName) {
        boolean isSupport = true;
        try {
            // forName also initializes the class, so a class that is present runs its static
            // initializer here.
            Class.forName(fullClassName);
        } catch (ClassNotFoundException e) {
            isSupport = false;
            LogUtil.logWarning("---LibDependsUtil---" + e.toString());
        }
        return isSupport;
    }

    public static boolean isAdjustSupported() {
        try {
            if (!isClassAvailable("com.adjust.sdk.Adjust")) {
                LogUtil.logWarning("---LibDependsUtil-----isSupportAdjust--no Adjust");
                return false;
            }

            String autoAdjustToken = "";
            // Once the config is initialized it takes precedence and the token's value must be
            // non-empty; the resource fallback only checks that a resource named adjust_app_token
            // exists, not what it contains.
            if (GlobalConfigManager.getInstance().isInitialized()) {
                autoAdjustToken = GlobalConfigManager.getInstance().getConfigString("adjust_app_token");
                return !TextUtils.isEmpty(autoAdjustToken);
            } else {
                int resId = ResourceHelper.getResourceId(AppContextHolder.getContext(),
                    "adjust_app_token", "string");
                return resId != 0;
            }
        } catch (Exception e) {
            LogUtil.logWarning("---LibDependsUtil-----isSupportAdjust--" + e.toString());
            return false;
        }
    }
}
