package com.wellevia.framework.base.device;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.framework.base.utils.CacheUtils;

import java.util.UUID;

/**
 * Stand-in for the maker's base framework DeviceUtils (a separate SDK, absent here), with the
 * members the SDK core calls: the device UUID, made once and kept as the ndid of the framework's
 * CacheUtils, and the DFGA device id.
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
