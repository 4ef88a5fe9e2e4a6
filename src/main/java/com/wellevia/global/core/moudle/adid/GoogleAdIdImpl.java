/*
 * Reads the Google Play advertising id, and when that id is empty or all zeros returns the id
 * stored in preferences instead, or a random UUID if none is stored.
 */
package com.wellevia.global.core.moudle.adid;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;

import java.util.UUID;

/**
 * to get GoogleAdId.
 *
 */
public final class GoogleAdIdImpl implements AdIdProvider {

    /**
     * Get advertisingId.
     *
     * @param context context
     * @return advertising id
     *
     * @throws Exception if any exception
     */
    @Override
    public String fetchAdId(Context context) throws Exception {
        // getAdvertisingIdInfo blocks on a call to Google Play services and throws
        // IllegalStateException on the main thread, so fetchAdId must run on a background thread.
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        LogUtil.logDebug("-GoogleAdIdImpl-getAdIdSync : " + info.getId());
        if (TextUtils.isEmpty(info.getId()) || info.getId().equals("00000000-0000-0000-0000-000000000000")) {
        String preferenceAdId =
                PreferenceUtil.getStringValue(context, "preference_param_advertising_id");
            LogUtil.logDebug("-GoogleAdIdImpl-invalid ID, get from sp : " + preferenceAdId);
            // The stored id is preferred; when none is stored a new random UUID is returned on
            // each call, since nothing here saves it.
            return TextUtils.isEmpty(preferenceAdId) ? UUID.randomUUID().toString() : preferenceAdId;
        }
        return info.getId();
    }
}
