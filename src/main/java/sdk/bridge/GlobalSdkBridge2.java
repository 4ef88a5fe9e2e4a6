/*
 * Adapts DeviceApi calls to the global game and UI SDK singletons. Channel lookups and tracking
 * take the current Activity or Context from ActivityHolder rather than from the caller. Each
 * tracking method first looks up the held activity, logs and returns when it is null, and
 * otherwise forwards its arguments. On the way it turns TrackResState into text through
 * stateToString and unpacks TrackRoleInfo into id, server, VIP value and level. The only state
 * kept is the platform string, filled by a successful lookup in getChannelPlatform and served from
 * then on.
 */
package sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.DeviceInfo;
import com.wellevia.one.global.bean.TrackResState;
import com.wellevia.one.global.bean.TrackRoleInfo;

import app.log.SdkLogger;
import api.DeviceApi;

import java.util.HashMap;
import java.util.Map;

public class GlobalSdkBridge2 implements DeviceApi {

    /**
     * Holds the cached platform string. It is null until the getPlatForm callback reports success;
     * after that, getChannelPlatform answers from it without calling the SDK again.
     */
    private String platform;

    @NonNull
    private static String stateToString(TrackResState state) {
        // Maps Success to "success" and Error to "error". Every other value, null included,
        // becomes "begin" because both comparisons fail; for example, a null resState is sent as
        // "begin".
        return state == TrackResState.Success ? "success" : (state == TrackResState.Error ? "error" : "begin");
    }

    @Override
    public int getChannelId() {
        // Reads the pay channel id with the held Context rather than an Activity, so this call has
        // no null-activity guard.
        return GlobalSDKUIPlatform.getInstance().getPayChannelId(ActivityHolder.getInstance().getContext());
    }

    @Override
    public String getChannelMediaId() {
        return String.valueOf(GlobalSDKGamePlatform.getInstance().getMediaId(ActivityHolder.getInstance().getContext()));
    }

    @Override
    public String getChannelPlatform(IOneGlobalSDKCallback.ValueCallBack<String> callback) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        // A missing activity is reported through the callback as error -1. The method then returns
        // whatever platform is cached, which is null if nothing has been fetched yet.
        if (activity == null && callback != null) {
            callback.onFail(-1, "please call init method first");
        } else {
            // Answer from the cached value once it has been fetched
            if (!TextUtils.isEmpty(this.platform)) {
                if (callback != null) callback.onSuccess(platform);
                return this.platform;
            }
            // The first lookup is asynchronous and stores its result from the callback. The return
            // below therefore gives the value cached at that moment, which stays null on a first
            // call unless the SDK answers before getPlatForm returns.
            GlobalSDKUIPlatform.getInstance().getPlatForm(ActivityHolder.getInstance().getActivity(), new IGlobalSdkAPICallback.ICommonCallBack<String>() {
                @Override
                public void onSuccess(String platform) {
                    // The qualified this sets the outer field; a plain platform here would name
                    // the callback parameter.
                    GlobalSdkBridge2.this.platform = platform;
                    if (callback != null) callback.onSuccess(platform);
                }

                @Override
                public void onFail(int errCode, String message) {
                    // Failures are not cached, so the next call asks the SDK again.
                    if (callback != null) callback.onFail(errCode, message);
                }
            });
        }
        return this.platform;
    }

    @Override
    public DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        // Fields are filled in order inside one try block. An exception, such as a non-String
        // value under a key failing its cast, leaves that field and every later one unset, and the
        // partly filled info is still returned.
        try {
            info.setDeviceSys((String) DfgaPlatform.getInstance().getDeviceInfo(context).get("dss"));
            info.setDeviceMode((String) DfgaPlatform.getInstance().getDeviceInfo(context).get("dmd"));
            info.setDeviceRamSize((String) DfgaPlatform.getInstance().getDeviceInfo(context).get("mmr"));
            info.setDeviceID(DeviceUtils.getDeviceUUID(context));
            // Ext gets the whole map from the device-info platform, including the entries already
            // copied into the fields above.
            info.setExt(DfgaPlatform.getInstance().getDeviceInfo(context));
        } catch (Exception e) {
        }
        return info;
    }

    @Override
    public int getPlatformOs() {
        return GlobalSDKGamePlatform.getInstance().getOsType();
    }

    @Override
    public void getUserLocationInfo(Activity activity, IOneGlobalSDKCallback.IGetUserLocationInfoCallback locationCallback) {
        // Uses the caller's activity instead of ActivityHolder and does no null-activity check.
        // The SDK's map is handed on unchanged, and it is dropped when locationCallback is null.
        GlobalSDKUIPlatform.getInstance().getUserLocationInfo(activity, new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
            @Override
            public void onFinish(HashMap<String, String> hashMap) {
                if (locationCallback != null) {
                    locationCallback.onGetLocation(hashMap);
                }
            }
        });
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, String> map) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        // This is the same guard every tracking method uses: without a held activity the event is
        // logged as failed and dropped, not kept for later.
        if (activity == null) {
            SdkLogger.logInfo("call trackEvent failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().sdkTrackEvent(activity, eventName, map);
    }

    @Override
    public void trackEventAD(String eventName, Map<String, String> map) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            SdkLogger.logInfo("call trackEventAD failed by get activity is null ");
            return;
        }

        // The SDK call takes Object values, so the String map is copied into a new map. A null map
        // sends an empty map rather than null.
        HashMap<String, Object> params = new HashMap<>();
        if (map != null) params.putAll(map);
        GlobalSDKGamePlatform.getInstance().trackEventAD(activity, eventName, params);
    }

    @Override
    public void trackEventAddExtraDeviceInfo(HashMap<String, String> deviceInfoBundle) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            SdkLogger.logInfo("call trackEventAddExtraDeviceInfo failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackEventAddExtraDeviceInfo(activity, deviceInfoBundle);
    }

    @Override
    public void trackEventEnterGameScene(Context context, String scene, int loadTime, HashMap<String, String> map) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            SdkLogger.logInfo("call trackEventEnterGameScene failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackEventEnterGameScene(activity, scene, loadTime, map);
    }

    @Override
    public void trackEventExitGameScene() {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            SdkLogger.logInfo("call trackEventExitGameScene failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackEventExitGameScene(activity);
    }

    @Override
    public void trackEventRoleCreate(TrackRoleInfo role, String ip, String port) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            SdkLogger.logInfo("call trackEventRoleCreate failed by get activity is null ");
            return;
        }
        // Role must not be null, since its id, server, VIP value and level are read here. That
        // only happens after the activity check, so a null role with no activity just logs.
        GlobalSDKGamePlatform.getInstance().trackEventRoleCreate(activity, role.getRoleId(), role.getServerId(), role.getVip(), role.getLv(), ip, port);
    }

    @Override
    public void trackEventRoleLogin(TrackRoleInfo role, String ip, String port) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            SdkLogger.logInfo("call trackEventRoleLogin failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackEventRoleLogin(activity, role.getRoleId(), role.getServerId(), role.getVip(), role.getLv(), ip, port);
    }

    @Override
    public void trackEventRoleLoginError(TrackRoleInfo role, String ip, String port, String errorCode, String errorMsg) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            SdkLogger.logInfo("call trackEventRoleLoginError failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackEventRoleLoginError(activity, role.getRoleId(), role.getServerId(), role.getVip(), role.getLv(), ip, port);
    }

    @Override
    public void trackEventRoleLogout(TrackRoleInfo role) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            SdkLogger.logInfo("call trackEventRoleLogout failed by get activity is null ");
            return;
        }
        // Logout and update send the role fields without the ip and port that create and login
        // pass.
        GlobalSDKGamePlatform.getInstance().trackEventRoleLogout(activity, role.getRoleId(), role.getServerId(), role.getVip(), role.getLv());
    }

    @Override
    public void trackEventRoleUpdate(TrackRoleInfo role) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            SdkLogger.logInfo("call trackEventRoleUpdate failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackEventRoleUpdate(activity, role.getRoleId(), role.getServerId(), role.getVip(), role.getLv());
    }

    @Override
    public void trackGameGetServerListEvent(TrackResState resState, String url, String errorCode, String errorInfo) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            SdkLogger.logInfo("call trackGameGetServerListEvent failed by get activity is null ");
            return;
        }
        // Sends the state text, url and errorInfo. For example, TrackResState.Error with a url
        // goes out as "error" plus that url.
        GlobalSDKGamePlatform.getInstance().trackGameGetServerListEvent(activity, stateToString(resState), url, errorInfo);
    }

    @Override
    public void trackGameResDecEvent(TrackResState resState, String errorMsg) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            SdkLogger.logInfo("call trackGameResDecEvent failed by get activity is null ");
            return;
        }
        // Only the state text and errorMsg are passed; this event takes no url.
        GlobalSDKGamePlatform.getInstance().trackGameResDecEvent(activity, stateToString(resState), errorMsg);
    }

    @Override
    public void trackGameResReqEvent(TrackResState resState, String url, String errorCode, String errorInfo) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            SdkLogger.logInfo("call trackGameResReqEvent failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackGameResReqEvent(activity, stateToString(resState), url, errorInfo);
    }

    @Override
    public void trackGameUpdateAssetEvent(TrackResState resState, String url, String errorCode, String errorInfo) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            SdkLogger.logInfo("call trackGameUpdateAssetEvent failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(activity, stateToString(resState), url, errorInfo);
    }

}
