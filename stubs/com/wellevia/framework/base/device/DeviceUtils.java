package com.wellevia.framework.base.device;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.framework.base.utils.CacheUtils;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;

import java.util.UUID;

/**
 * Stand-in for the maker's base framework DeviceUtils (a separate SDK, absent here), with the
 * members the SDK core and PinchFace call: the device UUID (also handed to a callback), made once
 * and kept as the ndid of the framework's CacheUtils, and the DFGA device id.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * This device's UUID: the kept one, or a new random one that is kept from then on.
     */
    public static synchronized String getDeviceUUID(Context context) {
        String uuid = CacheUtils.getNdid(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            CacheUtils.setNdid(context, uuid);
        }
        return uuid;
    }

    public interface OnGetDeviceUUIDCallback {
        void onResult(String deviceUUID);
    }

    /**
     * The device UUID for a framework of the given access type, handed to callback (at once: it
     * is made here, not fetched).
     */
    public static void getDeviceUUID(Context context, BaseframeworkAccessType type, OnGetDeviceUUIDCallback callback) {
        callback.onResult(getDeviceUUID(context));
    }

    /**
     * The id DFGA knows the device by: the advertising id when there is one, else the AppsFlyer
     * id, else the device UUID.
     */
    public static String getDfgaUdid(Context context, String adId, String appsFlyerId) {
        if (!TextUtils.isEmpty(adId)) {
            return adId;
        }
        if (!TextUtils.isEmpty(appsFlyerId)) {
            return appsFlyerId;
        }
        return getDeviceUUID(context);
    }
}
