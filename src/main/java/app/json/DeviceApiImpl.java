/*
 * Implements DeviceApi by passing every call on to the channel SDK. Channel ids and the analytics
 * name come from OneSDKManagerAPI, device info comes from GlobalSdkBridge2 and the platform type
 * from GlobalDeviceUtils. Every tracking call goes to OneSDKAnalyticsAPI. Plain events use
 * tortatixTrackEvent with a fixed or given name. Role events first turn TrackRoleInfo into the
 * SDK's user record through toUserInfo. Resource events map TrackResState to the status enum
 * constant of the same name through stage. The class holds no state, so one instance can serve
 * every call.
 */
package app.json;

import android.app.Activity;
import android.content.Context;

import com.brimemex.onesdk.analytics.OneSDKAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.wellevia.global.core.utils.GlobalDeviceUtils;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.DeviceInfo;
import com.wellevia.one.global.bean.TrackResState;
import com.wellevia.one.global.bean.TrackRoleInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import api.DeviceApi;
import sdk.bridge.GlobalSdkBridge2;

/**
 * 设备与统计模块：渠道信息来自 OneSDK，事件经 OneSDK 统计上报
 */
public class DeviceApiImpl implements DeviceApi {

    @Override
    public int getChannelId() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId();
    }

    @Override
    public String getChannelMediaId() {
        // The sub-channel id is returned in its String.valueOf form rather than as a number.
        return String.valueOf(OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkGetSubchannelId());
    }

    /**
     * The channel's platform name is its analytics (BI) name.
     */
    @Override
    public String getChannelPlatform(IOneGlobalSDKCallback.ValueCallBack<String> callback) {
        String platform = OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkGetBIName();
        // The name goes to the callback before the method returns, and it is also returned, so a
        // caller can use either. A null callback skips only the first.
        if (callback != null) {
            callback.onSuccess(platform);
        }
        return platform;
    }

    /**
     * The device is described as on the global side.
     */
    @Override
    public DeviceInfo getDeviceInfo(Context context) {
        return new GlobalSdkBridge2().getDeviceInfo(context);
    }

    @Override
    public int getPlatformOs() {
        return GlobalDeviceUtils.getPlatformType();
    }

    /**
     * Only the user's address is known on the mainland side.
     */
    @Override
    public void getUserLocationInfo(Activity activity, IOneGlobalSDKCallback.IGetUserLocationInfoCallback callback) {
        // The map carries a single "ip" entry and no other location fields. With a null callback
        // the result is dropped.
        HashMap<String, String> location = new HashMap<>();
        location.put("ip", OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().getUserIP());
        if (callback != null) {
            callback.onGetLocation(location);
        }
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, String> map) {
        OneSDKAnalyticsAPI.getInstance().tortatixTrackEvent(eventName, map);
    }

    @Override
    public void trackEventAD(String adName, Map<String, String> map) {
        // Ad events use the same generic track call as ordinary events, with adName as the event
        // name.
        OneSDKAnalyticsAPI.getInstance().tortatixTrackEvent(adName, map);
    }

    @Override
    public void trackEventAddExtraDeviceInfo(HashMap<String, String> deviceInfo) {
        OneSDKAnalyticsAPI.getInstance().tortatixTrackEvent("addExtraDeviceInfo", deviceInfo);
    }

    @Override
    public void trackEventEnterGameScene(Context context, String scene, int loadTime, HashMap<String, String> map) {
        // The copy keeps the two puts below out of the caller's map. A null map starts empty.
        HashMap<String, String> params = map == null ? new HashMap<String, String>() : new HashMap<>(map);
        // scene and loadTime overwrite any same-named entries from the caller. For example,
        // loadTime 1500 is sent as the string "1500".
        params.put("scene", scene);
        params.put("loadTime", String.valueOf(loadTime));
        OneSDKAnalyticsAPI.getInstance().tortatixTrackEvent("enterGameScene", params);
    }

    @Override
    public void trackEventExitGameScene() {
        // The event goes out with an empty map, not null.
        OneSDKAnalyticsAPI.getInstance().tortatixTrackEvent("exitGameScene", new HashMap<String, String>());
    }

    /**
     * The engine's second and third values are the game server's address and port.
     */
    @Override
    public void trackEventRoleCreate(TrackRoleInfo role, String ip, String port) {
        OneSDKAnalyticsAPI.getInstance().trackEventRoleCreate(toUserInfo(role), ip, port);
    }

    @Override
    public void trackEventRoleLogin(TrackRoleInfo role, String ip, String port) {
        OneSDKAnalyticsAPI.getInstance().trackEventRoleLogin(toUserInfo(role), ip, port);
    }

    @Override
    public void trackEventRoleLoginError(TrackRoleInfo role, String ip, String port, String errorCode, String errorMsg) {
        OneSDKAnalyticsAPI.getInstance().trackEventRoleLoginError(toUserInfo(role), ip, port, errorCode, errorMsg);
    }

    @Override
    public void trackEventRoleLogout(TrackRoleInfo role) {
        OneSDKAnalyticsAPI.getInstance().trackEventRoleLogout(toUserInfo(role));
    }

    @Override
    public void trackEventRoleUpdate(TrackRoleInfo role) {
        OneSDKAnalyticsAPI.getInstance().trackEventRoleUpdate(toUserInfo(role));
    }

    @Override
    public void trackGameGetServerListEvent(TrackResState state, String url, String errorCode, String errorMsg) {
        // stage turns, for example, Success into SUCCESS before valueOf. A state with no constant
        // of that name makes valueOf throw IllegalArgumentException, so the event is not sent.
        OneSDKAnalyticsAPI.getInstance().tortatixGameGetServerListEvent(
                OneSDKAnalyticsAPI.TortatixGameGetServerListEventStatus.valueOf(stage(state)), url, errorCode, errorMsg);
    }

    @Override
    public void trackGameResDecEvent(TrackResState state, String errorMsg) {
        OneSDKAnalyticsAPI.getInstance().tortatixGameResDecEvent(
                OneSDKAnalyticsAPI.TortatixGameResDecEventStatus.valueOf(stage(state)), errorMsg);
    }

    @Override
    public void trackGameResReqEvent(TrackResState state, String url, String errorCode, String errorMsg) {
        OneSDKAnalyticsAPI.getInstance().tortatixGameResReqEvent(
                OneSDKAnalyticsAPI.TortatixGameResReqEventStatus.valueOf(stage(state)), url, errorCode, errorMsg);
    }

    @Override
    public void trackGameUpdateAssetEvent(TrackResState state, String url, String errorCode, String errorMsg) {
        OneSDKAnalyticsAPI.getInstance().tortatixGameUpdateAssetEvent(
                OneSDKAnalyticsAPI.TortatixGameUpdateAssetEventStatus.valueOf(stage(state)), url, errorCode, errorMsg);
    }

    /** The engine's state (Success, Error, Begin) names the OneSDK stage of the same name. */
    private static String stage(TrackResState state) {
        // Locale.ROOT keeps the upper-casing the same on every device locale; under a Turkish
        // locale a lowercase i would otherwise become a dotted capital and miss the constant.
        return state.name().toUpperCase(Locale.ROOT);
    }

    /**
     * A server id that is not a number is zone 0.
     */
    private static OneSDKUserInfo toUserInfo(TrackRoleInfo role) {
        // Only role id, vip, level and zone are set on the SDK record.
        OneSDKUserInfo userInfo = new OneSDKUserInfo();
        userInfo.setRoleId(role.getRoleId());
        userInfo.setVip(role.getVip());
        userInfo.setLv(role.getLv());
        try {
            // For example, serverId "12" gives zone 12. "s12", an empty string, null, or a number
            // beyond int range makes parseInt throw NumberFormatException, and the zone falls back
            // to 0.
            userInfo.setZoneId(Integer.parseInt(role.getServerId()));
        } catch (NumberFormatException e) {
            userInfo.setZoneId(0);
        }
        return userInfo;
    }
}
