/*
 * Builds the parameter map for a player community data request and hands it to ForumRequester.
 * fetchForumData calls buildForumParams, which first serialises device and app details into a JSON
 * string through buildDeviceInfo. It then adds that string, the app id and any non-empty fields of
 * the stored game user info to the map. When the caller passes a map it is filled in place, so
 * that same map object reaches the requester; when it is null a new map is created. One shared
 * instance is exposed through a lazily initialised holder class.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.AppInfoUtils;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ReflectionUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 组装玩家社区请求参数（设备信息与游戏用户信息）
 */

public class ForumParamsManager {

    /**
     * Holder idiom: the JVM loads this nested class, and so creates INSTANCE, only on the first
     * getInstance call, and class initialisation guarantees a single instance across threads.
     */
    private static class SingletonHolder {
        private static final ForumParamsManager INSTANCE = new ForumParamsManager();
    }

    public static ForumParamsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns a JSON string of device and app fields. If any getter or put throws, the exception
     * is logged and the object built so far is still returned, so later keys may be missing rather
     * than the call failing.
     */
    private static String buildDeviceInfo(Context context, String oneAppId, String fromChannelId) {

        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("version", DeviceInfoUtils.getVersionName(context));
            deviceInfo.put("buildVersion", String.valueOf(DeviceInfoUtils.getVersionCode(context)));
            deviceInfo.put("osType", ConfigAPI.getInstance().getOSTypeNum());
            deviceInfo.put("deviceId", AppInfoUtils.getNdid(context));
            deviceInfo.put("appId", oneAppId);
            deviceInfo.put("packageName", context.getPackageName());
            deviceInfo.put("phoneSystemVersion", DeviceInfoUtils.getSystemVersion());
            // An explicit source channel wins; only a null or empty fromChannelId falls back to
            // the channel id obtained through ReflectionUtils.
            deviceInfo.put("channelId", TextUtils.isEmpty(fromChannelId) ? ReflectionUtils.getChannelId() : fromChannelId);
            // Same value as deviceId above, sent under a second key.
            deviceInfo.put("adm", AppInfoUtils.getNdid(context));
            deviceInfo.put("device_type", DeviceInfoUtils.getDeviceType());
            deviceInfo.put("device_model", DeviceInfoUtils.getDeviceModel());
        } catch (Exception e) {
            Logger.e("generateDeviceInfo Exception e =" + e.getMessage());
        }

        return deviceInfo.toString();
    }

    /**
     * Keys written here overwrite caller entries with the same names; for example, a caller's own
     * token is replaced by the stored user's non-empty token. Empty user fields are skipped, so
     * caller-supplied values for those keys survive.
     */
    private static HashMap<String, String> buildForumParams(Context context, String oneAppId, String fromChannelId, HashMap<String, String> paramMap) {
        String deviceInfo = buildDeviceInfo(context, oneAppId, fromChannelId);
        Logger.d("generateForumParams deviceInfo=" + deviceInfo);
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put("oneAppId", oneAppId);
        paramMap.put("deviceInfo", deviceInfo);

        // When no user info is returned, the map carries only oneAppId and deviceInfo on top of
        // the caller's entries.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (gameUserInfo != null) {
            Logger.d("generateForumParams gameUserInfo=" + gameUserInfo.toString());
            // An exception partway through leaves the earlier fields in the map; it is logged and
            // the map is still returned.
            try {
                // Each field is added only when non-empty, so the request has absent keys rather
                // than blank values. The getter names differ from the keys: getUid maps to userId,
                // and getServiceId and getServiceName map to serverId and serverName.
                if (!TextUtils.isEmpty(gameUserInfo.getToken())) {
                    paramMap.put("token", gameUserInfo.getToken());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getUid())) {
                    paramMap.put("userId", gameUserInfo.getUid());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleId())) {
                    paramMap.put("roleId", gameUserInfo.getRoleId());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleLevel())) {
                    paramMap.put("roleLevel", gameUserInfo.getRoleLevel());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleName())) {
                    paramMap.put("roleName", gameUserInfo.getRoleName());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getServiceId())) {
                    paramMap.put("serverId", gameUserInfo.getServiceId());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getServiceName())) {
                    paramMap.put("serverName", gameUserInfo.getServiceName());
                }
            } catch (Exception e) {
                Logger.e("generateForumParams Exception e =" + e.getMessage());
            }

        }


       return paramMap;
    }

    public void fetchForumData(Context context,
                               String sdkType,
                               String oneAppId,
                               String oneUid,
                               HashMap<String, String> paramMap,
                               boolean externalSDKCall,
                               boolean refresh,
                               String fromChannelId,
                               String toChannelId,
                               ActivitySDK.OnActivityDataListener callback) {
       // Parameters are built synchronously before the requester is called, so device and user
       // info reflect the moment of this call.
       ForumRequester.getInstance().requestForumData(context,
                sdkType,
                oneAppId,
                oneUid,
                buildForumParams(context,oneAppId,fromChannelId,paramMap),
                externalSDKCall,
                refresh,
                fromChannelId,
                toChannelId,
                callback);
    }
}
