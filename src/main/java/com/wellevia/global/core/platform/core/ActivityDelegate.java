/*
 * Static pass-throughs with no state of their own. The two activity-page calls go unchanged to
 * WebLauncher, the device id goes to SessionStateManager, and the config map goes to
 * AIHelperAssistPlatform as custom params.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.platform.AIHelperAssistPlatform;
import com.wellevia.global.core.web.ActivityConfig;

import java.util.Map;

public class ActivityDelegate {

    /**
     * Arguments, including isFullscreen, reach WebLauncher.showActivityDetail in the same order.
     */
    public static void showActivityDetail(Activity activity, ActivityConfig.Builder data, RoleInfo roleInfo,
                                           ActivityBean showActivity, IGlobalSdkAPICallback.IGetActivityDetailCallback activityDetailCallback,
                                          boolean isFullscreen) {
        WebLauncher.showActivityDetail(activity, data, roleInfo, showActivity, activityDetailCallback, isFullscreen);
    }

    public static void showActivityWeb(Activity activity, ActivityConfig.Builder data, String entranceCode, boolean isFullscreen) {
        WebLauncher.showActivityWeb(activity, data, entranceCode, isFullscreen);
    }

    /**
     * Stores the game's own device id, which then stands for this device.
     */
    public static void setExtraParam(String param) {
        SessionStateManager.getInstance().setGameDeviceId(param);
    }

    /**
     * The whole customerService map is handed over as the help module's custom parameters.
     */
    public static void applyConfigMap(Map<String, String> customerService) {
        AIHelperAssistPlatform.setCustomParams(customerService);
    }
}
