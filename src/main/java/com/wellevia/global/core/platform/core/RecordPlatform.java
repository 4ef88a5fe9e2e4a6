/*
 * Static reporting entry points the host game calls, each forwarding one tracking event to the
 * RecordManager singleton. Most methods first pass ConfigValidator.checkCalledAfterInit and return
 * silently when it rejects. trackActivityState has no gate, and trackAdEvent reads SdkState's init
 * flag instead. Role create, login and update store the role in SdkState's game info, and every
 * role method reads the current user's id from SdkState. When no one is logged in, the event is
 * still sent with an empty id after an error log. Role login may also start the AI help assistant
 * when the init config selects that customer service type.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.platform.AIHelperAssistPlatform;
import com.wellevia.global.core.utils.ConfigValidator;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 面向外部调用的埋点上报入口。
 */
public class RecordPlatform {

    /**
     * Returns null when no user is held; every caller turns that into an empty string rather than
     * skipping the report.
     */
    static UserInfo getCurrentUser() {
        return SdkState.getInstance().getUserInfo();
    }

    public static void trackGameResRequest(Context context, String uid, String level, String reqId) {
        // The arguments go to the check along with the name. Only when it passes is the event
        // forwarded, with an empty string in RecordManager's fourth slot.
        if (!ConfigValidator.checkCalledAfterInit(context, "trackGameResReqEvent", new Object[]{uid, level, reqId})) return;
        RecordManager.getInstance().trackGameResRequest(context, uid, level, "", reqId);
    }

    public static void trackGameUpdateAsset(Context context, String uid, String level, String reqId) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackGameUpdateAssetEvent", new Object[]{uid, level, reqId})) return;
        RecordManager.getInstance().trackGameUpdateAsset(context, uid, level, "", reqId);
    }

    /**
     * No init check here, so this forwards even before init has finished.
     */
    public static void trackActivityState(Activity activity, boolean isLastPage) {
        RecordManager.getInstance().trackActivityState(activity, isLastPage);
    }

    public static void trackRoleUpdate(Context context, String roleId, String serverId, String vipLevel, String roleLevel) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventRoleUpdate")) return;
        // The role is cached before the user lookup, so game info is updated even when the report
        // below goes out with an empty user id.
        SdkState.getInstance().getGameInfo().setRole(roleId, serverId, vipLevel, roleLevel);
        String userId = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        // The empty check only logs; execution falls through and the event is still sent.
        if (TextUtils.isEmpty(userId)) {
            LogUtil.logError("---RecordPlatform---trackEventRoleUpdate：SDK not login");
        }
        RecordManager.getInstance().trackRoleUpdate(context, userId, roleId, serverId, vipLevel, roleLevel);
    }

    public static void trackRoleLoginError(Context context, String roleId, String serverId, String vipLevel, String roleLevel, String ip, String port) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventRoleLoginError")) return;
        // Unlike login, create and update, this path does not write the role into game info.
        String userId = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        if (TextUtils.isEmpty(userId)) {
            LogUtil.logError("---RecordPlatform---trackEventRoleLoginError：SDK not login");
        }
        RecordManager.getInstance().trackRoleLoginError(context, userId, roleId, serverId, vipLevel, roleLevel, ip, port);
    }

    public static void trackExitGameScene(Context context) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventExitGameScene")) return;
        RecordManager.getInstance().trackExitGameScene(context);
    }

    public static void trackRoleLogin(Context context, String roleId, String serverId, String vipLevel, String roleLevel, String ip, String port) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventRoleLogin")) return;
        SdkState.getInstance().getGameInfo().setRole(roleId, serverId, vipLevel, roleLevel);
        String userId = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        // Integer.parseInt throws on a null or non-numeric type, which ends the call after the
        // role has already been stored above.
        String userType = getCurrentUser() == null ? "" : ConvertUtil.getRecordType(Integer.parseInt(getCurrentUser().getType()));
        if (TextUtils.isEmpty(userId)) {
            LogUtil.logError("---RecordPlatform---trackEventRoleLogin：SDK not login");
        }
        // When the init config's customer service type equals the AI_HELP code, the assistant is
        // started with the user id, which may be empty. The cast means a non-Activity context
        // throws a ClassCastException on this path.
        if (SdkState.getInstance().getInitConfig().getCustomerServiceType() == GetConfigBean.CustomerServiceType.AI_HELP.getCode()) {
            AIHelperAssistPlatform.initOnce((Activity) context, userId, "");
        }
        RecordManager.getInstance().trackRoleLogin(context, userId, userType, roleId, serverId, vipLevel, roleLevel, ip, port, false);
    }

    public static void trackEnterGameScene(Context context, String gameNode, int sceneOrder, Map<String, String> extra) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventEnterGameScene")) return;
        // Checked after the init gate, so a null or empty gameNode is logged at debug level and
        // dropped without reaching RecordManager.
        if (TextUtils.isEmpty(gameNode)) {
            LogUtil.logDebug("---RecordPlatform---scene is null");
            return;
        }
        RecordManager.getInstance().trackEnterGameScene(context, gameNode, sceneOrder, extra);
    }

    public static void trackGameResDecrease(Context context, String assetName, String assetAmount) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackGameResDecEvent")) return;
        RecordManager.getInstance().trackGameResDecrease(context, assetName, assetAmount);
    }

    public static void trackGameServerList(Context context, String roleName, String roleServerId, String serverName) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackGameGetServerListEvent", new Object[]{roleName, roleServerId, serverName})) return;
        // The empty string fills RecordManager's fourth argument, between roleServerId and
        // serverName.
        RecordManager.getInstance().trackGameServerList(context, roleName, roleServerId, "", serverName);
    }

    public static void trackRoleLogout(Context context, String roleId, String serverId, String vipLevel, String roleLevel) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventRoleLogout")) return;
        // Logout does not touch game info; it only reports the role fields it is given.
        String userId = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        if (TextUtils.isEmpty(userId)) {
            LogUtil.logError("---RecordPlatform---trackEventRoleLogout：SDK not login");
        }
        RecordManager.getInstance().trackRoleLogout(context, userId, roleId, serverId, vipLevel, roleLevel);
    }

    public static void trackRoleCreate(Context context, String roleId, String serverId, String vipLevel, String roleLevel, String ip, String port) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventRoleCreate")) return;
        SdkState.getInstance().getGameInfo().setRole(roleId, serverId, vipLevel, roleLevel);
        String userId = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        String userType = getCurrentUser() == null ? "" : ConvertUtil.getRecordType(Integer.parseInt(getCurrentUser().getType()));
        if (TextUtils.isEmpty(userId)) {
            LogUtil.logError("---RecordPlatform---trackEventRoleCreate：SDK not login");
        }
        RecordManager.getInstance().trackRoleCreate(context, userId, userType, roleId, serverId, vipLevel, roleLevel, ip, port);
    }

    public static void trackSdkEvent(Context context, String eventName, Map<String, String> eventData) {
        if (!ConfigValidator.checkCalledAfterInit(context, "sdkTrackEvent")) return;
        RecordManager.getInstance().trackSdkEvent(context, eventName, eventData);
    }

    public static void addExtraDeviceInfo(Context context, Map<String, String> extra) {
        if (!ConfigValidator.checkCalledAfterInit(context, "trackEventAddExtraDeviceInfo")) return;
        // A null or empty map is dropped after passing init, so RecordManager never receives an
        // empty extra map.
        if (extra == null || extra.isEmpty()) {
            LogUtil.logDebug("---RecordPlatform---extraDevice is null or isEmpty");
            return;
        }
        RecordManager.getInstance().addExtraDeviceInfo(context, extra);
    }

    public static void trackAdEvent(String adAction, HashMap<String, Object> adEvent) {
        ConfigValidator.logFunctionCall("trackEventAD", adAction, adEvent);
        // The gate reads the init flag directly rather than through ConfigValidator's check. The
        // call is logged even when it is rejected.
        if (!SdkState.getInstance().isInitialized()) {
            LogUtil.logWarning("---RecordPlatform---trackEventAD must call after init callback");
            return;
        }
        // The ad event is forwarded without a Context, unlike the other reports.
        RecordManager.getInstance().trackAdEvent(adAction, adEvent);
    }
}
