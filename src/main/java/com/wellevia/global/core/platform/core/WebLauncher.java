package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.decorator.ActivityDetailCallbackDecorator;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.ActivityConfig;

/**
 * Web pages and the user data they need, for the B-side callers: pages open in the activity SDK
 * through ActivitySdkManager, user and location data come from BusinessPlatform.
 */
public class WebLauncher {

    private static final String TAG = "---WebLauncher---";

    /**
     * A copy of the current user, as BusinessPlatform.getUserInfo hands it to the game.
     */
    public static UserInfo getCurrentUserInfo(Context context) {
        return BusinessPlatform.getUserInfo(context);
    }

    /**
     * Opens the url in the activity SDK with the given config; isEncode as in
     * ActivitySdkManager.openActivity.
     */
    public static void launch(Activity activity, ActivityConfig.Builder builder, String url, boolean isEncode) {
        ActivitySdkManager.openActivity(activity, builder, url, isEncode);
    }

    public static void getUserLocationInfo(Context context, IGlobalSdkAPICallback.IGetUserLocationInfoCallback callback) {
        BusinessPlatform.getUserLocationInfo(context, callback);
    }

    /**
     * The callback is kept (wrapped so each event clears the privacy-popup flag) where the web
     * close listener reads it. An ActivityBean carries no page address in this build, and the
     * facade's activity-detail lookup is empty, so the callback is told at once that the detail
     * cannot be shown.
     */
    public static void showActivityDetail(Activity activity, ActivityConfig.Builder builder, RoleInfo roleInfo,
                                          ActivityBean activityBean,
                                          IGlobalSdkAPICallback.IGetActivityDetailCallback callback,
                                          boolean isFullscreen) {
        IGlobalSdkAPICallback.IGetActivityDetailCallback detailCallback = new ActivityDetailCallbackDecorator(callback);
        SessionStateManager.getInstance().setActivityDetailCallback(detailCallback);
        LogUtil.logWarning(TAG + "showActivityDetail: the activity bean has no page to open");
        detailCallback.onFail(-1, "activity detail not available");
    }

    /**
     * Entrance codes are not resolved to pages in this build (no entrance lookup exists); the
     * request is only logged.
     */
    public static void showActivityWeb(Activity activity, ActivityConfig.Builder builder, String entranceCode,
                                       boolean isFullscreen) {
        LogUtil.logWarning(TAG + "showActivityWeb: no page for entrance code " + entranceCode);
    }
}
