/*
 * Declares channel and device queries and the tracking calls through which the game reports events
 * to the SDK. Channel id, media id, device info and platform os come back as return values.
 * getChannelPlatform both returns a String and takes a callback for one, and getUserLocationInfo
 * answers only through its callback. The tracking methods return nothing and take their data as
 * maps of strings or as TrackRoleInfo and TrackResState objects.
 */
package api;

import android.app.Activity;
import android.content.Context;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.DeviceInfo;
import com.wellevia.one.global.bean.TrackResState;
import com.wellevia.one.global.bean.TrackRoleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Channel and device queries and event tracking.
 * Implemented by GlobalSdkBridge2.
 */
public interface DeviceApi {
    int getChannelId();

    String getChannelMediaId();

    String getChannelPlatform(IOneGlobalSDKCallback.ValueCallBack<String> callback);

    DeviceInfo getDeviceInfo(Context context);

    int getPlatformOs();

    void getUserLocationInfo(Activity activity, IOneGlobalSDKCallback.IGetUserLocationInfoCallback locationCallback);

    void trackEvent(String eventName, HashMap<String, String> map);

    void trackEventAD(String eventName, Map<String, String> map);

    void trackEventAddExtraDeviceInfo(HashMap<String, String> deviceInfoBundle);

    void trackEventEnterGameScene(Context context, String scene, int loadTime, HashMap<String, String> map);

    void trackEventExitGameScene();

    /**
     * Role create, login and login-error events also carry the server ip and port as strings;
     * logout and update carry only the role.
     */
    void trackEventRoleCreate(TrackRoleInfo role, String ip, String port);

    void trackEventRoleLogin(TrackRoleInfo role, String ip, String port);

    void trackEventRoleLoginError(TrackRoleInfo role, String ip, String port, String errorCode, String errorMsg);

    void trackEventRoleLogout(TrackRoleInfo role);

    void trackEventRoleUpdate(TrackRoleInfo role);

    void trackGameGetServerListEvent(TrackResState resState, String url, String errorCode, String errorInfo);

    void trackGameResDecEvent(TrackResState resState, String errorMsg);

    void trackGameResReqEvent(TrackResState resState, String url, String errorCode, String errorInfo);

    void trackGameUpdateAssetEvent(TrackResState resState, String url, String errorCode, String errorInfo);
}
