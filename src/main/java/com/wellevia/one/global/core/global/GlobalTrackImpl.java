/*
 * Implements the tracking API by forwarding events, device queries and location queries to the
 * global SDK platform singletons. Each track method first reads the current activity from the
 * shared GlobalCache. When that activity is null, the method logs and drops the call, so events
 * raised while no activity is cached are lost rather than queued. Role events unpack a
 * TrackRoleInfo into separate id, server, VIP and level arguments, and resource events turn a
 * TrackResState into a status string through getRecordState. The channel platform string is kept
 * in an instance field once an asynchronous lookup succeeds.
 */
package com.wellevia.one.global.core.global;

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
import com.wellevia.one.global.api.ITrackAPI;
import com.wellevia.one.global.bean.DeviceInfo;
import com.wellevia.one.global.bean.IpLocationInfo;
import com.wellevia.one.global.bean.TrackResState;
import com.wellevia.one.global.bean.TrackRoleInfo;
import com.wellevia.one.global.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GlobalTrackImpl implements ITrackAPI {

    /**
     * Cached platform string, null until a getPlatForm lookup succeeds; once it is non-empty,
     * getChannelPlatform answers from it without calling the SDK again.
     */
    private String platform;

    /**
     * Success maps to "success" and Error maps to "error"; any other value, null included, maps to
     * "begin", so a null state is reported as "begin".
     */
    @NonNull
    private static String getRecordState(TrackResState recordState) {
        return TrackResState.Success == recordState ? "success" : (TrackResState.Error == recordState ? "error" : "begin");
    }

    @Override
    public int getChannelId() {
        // The context is read from the shared cache at call time, so the result depends on what
        // GlobalCache holds then.
        return GlobalSDKUIPlatform.getInstance().getPayChannelId(GlobalCache.getDefault().getContext());
    }

    @Override
    public String getChannelMediaId() {
        return String.valueOf(GlobalSDKGamePlatform.getInstance().getMediaId(GlobalCache.getDefault().getContext()));
    }

    @Override
    public String getChannelPlatform(IOneGlobalSDKCallback.ValueCallBack<String> callBack) {

        // With no cached activity the lookup is refused only when there is a callback to hear the
        // failure; the cached platform, possibly null, is still returned.
        if (GlobalCache.getDefault().getCurActivity() == null && callBack != null) {
            callBack.onFail(-1, "please call init method first");
            return platform;
        }
        // A non-empty cached value skips the SDK call and is reported to the callback before
        // returning.
        if (!TextUtils.isEmpty(platform)) {
            if (callBack != null) {
                callBack.onSuccess(platform);
            }
            return platform;
        }
        // The result arrives through the SDK callback. The value returned at the end is the field
        // as it stands when this method returns, which on a first call may still be null unless
        // the SDK answered synchronously.
        GlobalSDKUIPlatform.getInstance().getPlatForm(GlobalCache.getDefault().getCurActivity(),
            new IGlobalSdkAPICallback.ICommonCallBack<String>() {
                @Override
                public void onSuccess(String platForm) {
                    // Storing the result here is what lets later calls skip the lookup.
                    platform = platForm;
                    if (callBack != null) {
                        callBack.onSuccess(platform);
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    if (callBack != null) {
                        callBack.onFail(i, s);
                    }
                }
            });
        return platform;
    }

    @Override
    public DeviceInfo getDeviceInfo(Context context) {
        // Any exception, including a ClassCastException from a non-String map value, stops filling
        // at that point, and the partly filled object is returned instead of the error being
        // thrown.
        DeviceInfo deviceInfo = new DeviceInfo();
        try {
            // The DFGA device map is fetched again for each field: "dss" fills the system, "dmd"
            // the model and "mmr" the RAM size, and the whole map is also stored as ext.
            deviceInfo.setDeviceSys((String) DfgaPlatform.getInstance().getDeviceInfo(context).get("dss"));
            deviceInfo.setDeviceMode((String) DfgaPlatform.getInstance().getDeviceInfo(context).get("dmd"));
            deviceInfo.setDeviceRamSize((String) DfgaPlatform.getInstance().getDeviceInfo(context).get("mmr"));
            // The device id comes from DeviceUtils rather than from the DFGA map.
            deviceInfo.setDeviceID(DeviceUtils.getDeviceUUID(context));
            deviceInfo.setExt(DfgaPlatform.getInstance().getDeviceInfo(context));
        } catch (Exception e) {
            // ignore
        }
        return deviceInfo;
    }

    @Override
    public void getIpInfo(Context context, String ip, IOneGlobalSDKCallback.ValueCallBack<IpLocationInfo> callback) {
        // Unlike the track methods, this needs no cached activity; it uses the given context and
        // passes the ip straight to the SDK.
        GlobalSDKUIPlatform.getInstance().getUserLocationInfo(context, ip, new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
            @Override
            public void onFinish(HashMap<String, String> hashMap) {
                IpLocationInfo ipLocationInfo = new IpLocationInfo();
                // SDK keys are renamed here, for example countryAbbr becomes the country code and
                // province becomes the region; a key missing from the map leaves its field null.
                ipLocationInfo.setCountry(hashMap.get("country"));
                ipLocationInfo.setCountryCode(hashMap.get("countryAbbr"));
                ipLocationInfo.setIp(hashMap.get("ip"));
                ipLocationInfo.setCityCode(hashMap.get("cityCode"));
                ipLocationInfo.setCity(hashMap.get("city"));
                ipLocationInfo.setRegion(hashMap.get("province"));
                // 省份同时用作 attribution
                ipLocationInfo.setAttribution(hashMap.get("province"));
                // There is no failure path, so the callback hears only onSuccess, and only when
                // the SDK calls onFinish.
                if (callback != null) {
                    callback.onSuccess(ipLocationInfo);
                }
            }
        });
    }

    @Override
    public int getPlatformOs() {
        return GlobalSDKGamePlatform.getInstance().getOsType();
    }

    @Override
    public void getUserLocationInfo(Activity activity, final IOneGlobalSDKCallback.IGetUserLocationInfoCallback callback) {
        // The raw location map is passed to the callback unchanged, with no key renaming as in
        // getIpInfo.
        GlobalSDKUIPlatform.getInstance().getUserLocationInfo(activity, new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
            @Override
            public void onFinish(HashMap<String, String> hashMap) {
                if (callback != null) {
                    callback.onGetLocation(hashMap);
                }
            }
        });
    }

    @Override
    public void trackEvent(String eventId, HashMap<String, String> map) {
        // If no activity is cached, the event is logged and discarded, and the SDK is not called.
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackEvent failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().sdkTrackEvent(GlobalCache.getDefault().getCurActivity(), eventId, map);
    }

    @Override
    public void trackEventAD(String eventId, Map<String, String> adEventMap) {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackEventAD failed by get activity is null ");
            return;
        }
        // The String-valued map is copied into a HashMap with Object values for the SDK call; a
        // null map becomes an empty one, so the SDK still receives a map.
        HashMap<String, Object> hashMap = new HashMap<>();
        if (null != adEventMap) {
            hashMap.putAll(adEventMap);
        }
        GlobalSDKGamePlatform.getInstance().trackEventAD(GlobalCache.getDefault().getCurActivity(), eventId, hashMap);
    }

    @Override
    public void trackEventAddExtraDeviceInfo(HashMap<String, String> eventMap) {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackEventAddExtraDeviceInfo failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackEventAddExtraDeviceInfo(GlobalCache.getDefault().getCurActivity(), eventMap);
    }

    @Override
    public void trackEventEnterGameScene(Context context, String eventId, int sceneId, HashMap<String, String> map) {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackEventEnterGameScene failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackEventEnterGameScene(GlobalCache.getDefault().getCurActivity(), eventId, sceneId, map);
    }

    @Override
    public void trackEventExitGameScene() {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackEventExitGameScene failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackEventExitGameScene((GlobalCache.getDefault().getCurActivity()));
    }

    @Override
    public void trackEventRoleCreate(TrackRoleInfo role, String channel, String transactionId) {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackEventRoleCreate failed by get activity is null ");
            return;
        }
        // role must be non-null; its id, server, VIP and level are passed as separate arguments
        // alongside channel and transactionId.
        GlobalSDKGamePlatform.getInstance().trackEventRoleCreate(GlobalCache.getDefault().getCurActivity(),
                role.getRoleId(), role.getServerId(), role.getVip(), role.getLv(), channel, transactionId);
    }

    @Override
    public void trackEventRoleLogin(TrackRoleInfo role, String channel, String transactionId) {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackEventRoleLogin failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackEventRoleLogin(GlobalCache.getDefault().getCurActivity(),
                role.getRoleId(), role.getServerId(), role.getVip(), role.getLv(), channel, transactionId);
    }

    @Override
    public void trackEventRoleLoginError(TrackRoleInfo role, String error, String transactionId, String serverCode, String errorDetail) {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackEventRoleLoginError failed by get activity is null ");
            return;
        }
        // The role fields are sent together with the error text and transactionId.
        GlobalSDKGamePlatform.getInstance().trackEventRoleLoginError(GlobalCache.getDefault().getCurActivity(),
                role.getRoleId(), role.getServerId(), role.getVip(), role.getLv(), error, transactionId);
    }

    @Override
    public void trackEventRoleLogout(TrackRoleInfo role) {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackEventRoleLogout failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackEventRoleLogout(GlobalCache.getDefault().getCurActivity(),
                role.getRoleId(), role.getServerId(), role.getVip(), role.getLv());
    }

    @Override
    public void trackEventRoleUpdate(TrackRoleInfo role) {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackEventRoleUpdate failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackEventRoleUpdate(GlobalCache.getDefault().getCurActivity(),
                role.getRoleId(), role.getServerId(), role.getVip(), role.getLv());
    }

    @Override
    public void trackGameGetServerListEvent(TrackResState trackResState, String loginProxy, String loginServer, String transactionId) {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackGameGetServerListEvent failed by get activity is null ");
            return;
        }
        // The state enum becomes its status string first; for example, TrackResState.Error is sent
        // as "error".
        GlobalSDKGamePlatform.getInstance().trackGameGetServerListEvent(GlobalCache.getDefault().getCurActivity()
                , getRecordState(trackResState), loginProxy, transactionId);
    }

    @Override
    public void trackGameResDecEvent(TrackResState trackResState, String serverCode) {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackGameResDecEvent failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackGameResDecEvent(GlobalCache.getDefault().getCurActivity()
                , getRecordState(trackResState), serverCode);
    }

    @Override
    public void trackGameResReqEvent(TrackResState trackResState, String assetInfo, String serverCode, String transactionId) {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackGameResReqEvent failed by get activity is null ");
            return;
        }
        // The status string is followed by assetInfo and transactionId.
        GlobalSDKGamePlatform.getInstance().trackGameResReqEvent(GlobalCache.getDefault().getCurActivity()
                , getRecordState(trackResState), assetInfo, transactionId);
    }

    @Override
    public void trackGameUpdateAssetEvent(TrackResState trackResState, String loginProxy, String loginServer, String transactionId) {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("call trackGameUpdateAssetEvent failed by get activity is null ");
            return;
        }
        GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(GlobalCache.getDefault().getCurActivity()
                , getRecordState(trackResState), loginProxy, transactionId);
    }
}
