package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.ActivityListBean;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.decorator.ActivityDetailCallbackDecorator;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.ActivitySDK;

import java.util.List;

/**
 * Web pages and the user data they need, for the B-side callers: pages open in the activity SDK
 * through ActivitySdkManager, the activity list comes from the server, user and location data
 * come from BusinessPlatform.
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
     * The activities open to the role, handed to the game as the JSON list of ActivityBean.
     */
    public static void getActivityList(Context context, RoleInfo role, IGlobalSdkAPICallback.IGetActivityListCallback callback) {
        UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        if (userInfo == null) {
            callback.onFail(-1, "user not logged in");
            return;
        }
        AccountApi.requestActivityList(context, userInfo.getUid(), userInfo.getToken(), role.getRoleId(), role.getServerId(),
                new GameObserver<ActivityListBean>(context) {
                    @Override
                    protected void onSuccess(ActivityListBean result) {
                        callback.onSuccess(JsonUtils.toJson(result.getActivities()));
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * Opens the activity's page with the player's uid and the role's ids appended (uid, roleid,
     * serverid, as the pages read them; fullScreen=1 when isFullscreen). The callback is kept
     * (wrapped so each event clears the privacy-popup flag) where the page's own actions and its
     * close reach it, until the page closes; an activity without a page fails at once, and one
     * refused while another page shows is not held.
     */
    public static void showActivityDetail(Activity activity, ActivityConfig.Builder builder, RoleInfo roleInfo,
                                          ActivityBean activityBean,
                                          IGlobalSdkAPICallback.IGetActivityDetailCallback callback,
                                          boolean isFullscreen) {
        IGlobalSdkAPICallback.IGetActivityDetailCallback detailCallback = new ActivityDetailCallbackDecorator(callback);
        if (activityBean == null || TextUtils.isEmpty(activityBean.getUrl())) {
            detailCallback.onFail(-1, "activity has no page");
            return;
        }
        // One page at a time: a page refused while another shows leaves that page's callback held.
        if (!ActivitySDK.getInstance().isShowing()) {
            SessionStateManager.getInstance().setActivityDetailCallback(detailCallback);
        }
        UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        Uri.Builder url = Uri.parse(activityBean.getUrl()).buildUpon()
                .appendQueryParameter("uid", userInfo == null ? "" : userInfo.getUid())
                .appendQueryParameter("roleid", roleInfo.getRoleId())
                .appendQueryParameter("serverid", roleInfo.getServerId());
        if (isFullscreen) {
            url.appendQueryParameter("fullScreen", "1");
        }
        launch(activity, builder, url.toString(), false);
    }

    /**
     * Opens the activity of the given entrance (in-game button) among those open to the role the
     * game reported last; without one it is only logged.
     */
    public static void showActivityWeb(Activity activity, ActivityConfig.Builder builder, String entranceCode,
                                       boolean isFullscreen) {
        GameInfo gameInfo = SessionStateManager.getInstance().getGameInfo();
        RoleInfo role = new RoleInfo.Builder().setRoleId(gameInfo.getRoleId()).setServerId(gameInfo.getServerId()).build();
        getActivityList(activity, role, new IGlobalSdkAPICallback.IGetActivityListCallback() {
            @Override
            public void onSuccess(String activityList) {
                List<ActivityBean> activities = JsonUtils.fromJson(activityList, new TypeToken<List<ActivityBean>>() {
                }.getType());
                for (ActivityBean activityBean : activities) {
                    if (TextUtils.equals(entranceCode, activityBean.getEntranceCode())) {
                        showActivityDetail(activity, builder, role, activityBean, null, isFullscreen);
                        return;
                    }
                }
                LogUtil.logWarning(TAG + "showActivityWeb: no activity for entrance code " + entranceCode);
            }

            @Override
            public void onFail(int errCode, String errMessage) {
                LogUtil.logWarning(TAG + "showActivityWeb: " + errCode + " " + errMessage);
            }
        });
    }
}
