/*
 * Game-facing event reporting. Each track method except trackAdEvent returns early unless
 * ConfigValidator.checkCalledAfterInit passes, then hands its fields to RecordManager's event
 * recorder. Role events take the uid from the session user, and role login and create also take
 * the login type. With no user signed in they send empty strings, log a warning and still record.
 * trackAdEvent checks SdkState's init flag instead, and setRecordEnabled has no check.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.platform.AIHelperAssistPlatform;
import com.wellevia.global.core.utils.ConfigValidator;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 事件上报委托
 */
public class EventTracker {

    /**
     * Read anew on each call, so a login or logout between events is picked up. It is null before
     * login, which the callers handle.
     */
    static UserInfo getCurrentUser() {
        return SessionStateManager.getInstance().getUserInfo();
    }

    public static void trackGameResReq(Context context, String resType, String resId, String resSide) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackGameResReqEvent", resType, resId, resSide)) return;
        // The recorder's fourth argument is always an empty string; only type, id and side come
        // from the game.
        RecordManager.getEventRecorder().recordGameResReq(context, resType, resId, "", resSide);
    }

    public static void trackGameUpdateAsset(Context context, String resType, String resId, String resSide) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackGameUpdateAssetEvent", resType, resId, resSide)) return;
        RecordManager.getEventRecorder().recordGameUpdateAsset(context, resType, resId, "", resSide);
    }

    public static void trackExitGameScene(Context context) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventExitGameScene")) return;
        RecordManager.getEventRecorder().recordExitGameScene(context);
    }

    public static void trackRoleUpdate(Context context, String serverId, String roleId, String roleName, String occupation) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventRoleUpdate")) return;
        // No user gives an empty uid. A user with an empty uid also triggers the warning, and the
        // event is recorded either way.
        String uid = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        if (TextUtils.isEmpty(uid)) LogUtil.logWarning("---RecordPlatform---trackEventRoleUpdate：SDK not login");
        RecordManager.getEventRecorder().recordRoleUpdate(context, uid, serverId, roleId, roleName, occupation);
    }

    public static void trackRoleLoginError(Context context, String serverId, String roleId, String roleName, String errorCode, String errorMsg, String serverContent) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventRoleLoginError")) return;
        String uid = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        if (TextUtils.isEmpty(uid)) LogUtil.logWarning("---RecordPlatform---trackEventRoleLoginError：SDK not login");
        RecordManager.getEventRecorder().recordRoleLoginError(context, uid, serverId, roleId, roleName, errorCode, errorMsg, serverContent);
    }

    public static void trackEnterGameScene(Context context, String sceneName, int sceneOrder, Map<String, String> extra) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventEnterGameScene")) return;
        // A null or empty scene name drops the event with only a debug log, unlike the role
        // events, which record even with missing data.
        if (TextUtils.isEmpty(sceneName)) { LogUtil.logDebug("---RecordPlatform---scene is null"); return; }
        RecordManager.getEventRecorder().recordEnterGameScene(context, sceneName, sceneOrder, extra);
    }

    public static void trackRoleLogin(Context context, String serverId, String roleId, String roleName, String roleLevel, String occupation, String serverContent) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventRoleLogin")) return;
        String uid = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        // The user's type is stored as a string and must be numeric: "3", for example, is parsed
        // and mapped through toLoginTypeName(3).
        String loginType = getCurrentUser() == null ? "" : ConvertUtil.toLoginTypeName(Integer.parseInt(getCurrentUser().getType()));
        if (TextUtils.isEmpty(uid)) LogUtil.logWarning("---RecordPlatform---trackEventRoleLogin：SDK not login");
        // When the type 1 customer service check passes, the help module is initialized for this
        // uid. context is cast to Activity, so it must be one.
        if (ConfigValidator.checkCustomerServiceTypeWithAlert(context, 1, false)) {
            AIHelperAssistPlatform.initOnce((Activity) context, uid, "");
        }
        RecordManager.getEventRecorder().recordRoleLogin(context, uid, loginType, serverId, roleId, roleName, roleLevel, occupation, serverContent, false);
    }

    public static void trackGameResDec(Context context, String resId, String resSide) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackGameResDecEvent")) return;
        RecordManager.getEventRecorder().recordGameResDec(context, resId, resSide);
    }

    /**
     * Each field is handed to checkCalledAfterInit, and the recorder gets an empty string in the third
     * slot.
     */
    public static void trackGameGetServerList(Context context, String serverList, String serverListType, String serverListCode) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackGameGetServerListEvent", serverList, serverListType, serverListCode)) return;
        RecordManager.getEventRecorder().recordGameGetServerList(context, serverList, serverListType, "", serverListCode);
    }

    public static void trackRoleLogout(Context context, String serverId, String roleId, String roleName, String occupation) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventRoleLogout")) return;
        String uid = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        if (TextUtils.isEmpty(uid)) LogUtil.logWarning("---RecordPlatform---trackEventRoleLogout：SDK not login");
        RecordManager.getEventRecorder().recordRoleLogout(context, uid, serverId, roleId, roleName, occupation);
    }

    public static void trackRoleCreate(Context context, String serverId, String roleId, String roleName, String roleLevel, String occupation, String serverContent) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventRoleCreate")) return;
        String uid = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        // Same numeric-type parse as in trackRoleLogin.
        String loginType = getCurrentUser() == null ? "" : ConvertUtil.toLoginTypeName(Integer.parseInt(getCurrentUser().getType()));
        if (TextUtils.isEmpty(uid)) LogUtil.logWarning("---RecordPlatform---trackEventRoleCreate：SDK not login");
        RecordManager.getEventRecorder().recordRoleCreate(context, uid, loginType, serverId, roleId, roleName, roleLevel, occupation, serverContent);
    }

    /**
     * eventName is passed on without an emptiness check, unlike sceneName in trackEnterGameScene.
     */
    public static void trackCustomEvent(Context context, String eventName, Map<String, String> extra) {
        if (!ConfigValidator.checkCalledAfterInit(context, "sdkTrackEvent")) return;
        RecordManager.getEventRecorder().recordCustomEvent(context, eventName, extra);
    }

    public static void trackExtraDeviceInfo(Context context, Map<String, String> extraDevice) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventAddExtraDeviceInfo")) return;
        // Null and empty maps are both dropped with a debug log before reaching the recorder.
        if (extraDevice == null || extraDevice.isEmpty()) {
            LogUtil.logDebug("---RecordPlatform---extraDevice is null or isEmpty");
            return;
        }
        RecordManager.getEventRecorder().recordExtraDeviceInfo(context, extraDevice);
    }

    /**
     * 设置可以记录信息
     */
    public static void setRecordEnabled(Context context, boolean enable) {
        // No init check: the flag goes straight to RecordManager at any time, and context is
        // unused.
        RecordManager.getInstance().setRecordEnabled(enable);
    }

    /**
     * 上报游戏广告事件
     */
    public static void trackAdEvent(String eventName, HashMap<String, Object> kvMap) {
        // Runs before the init check, so dropped events pass through it too.
        ConfigValidator.logFunctionCall("trackEventAD", eventName, kvMap);
        // Gated on the init flag, as RecordPlatform's trackAdEvent is. Before init the event is
        // dropped with an error.
        if (!SdkState.getInstance().isInitialized()) {
            LogUtil.logError("---RecordPlatform---trackEventAD must call after init callback");
            return;
        }
        // Ad events go through RecordManager's instance rather than getEventRecorder, which the
        // other events use.
        RecordManager.getInstance().recordAdEvent(eventName, kvMap);
    }
}
