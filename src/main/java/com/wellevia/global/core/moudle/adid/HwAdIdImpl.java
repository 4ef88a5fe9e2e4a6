package com.wellevia.global.core.moudle.adid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;

import java.util.UUID;

/**
 * to get the Huawei ad id.
 *
 */
public final class HwAdIdImpl implements AdIdProvider {

    /**
     * @param context context
     * @return OAID
     *
     * @throws Exception if any exception
     */
    @Override
    public String fetchAdId(Context context) throws Exception {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        LogUtil.logDebug("-HwAdIdImpl-getAdIdSync : " + info.getId());
        // Only a null or all-zero id triggers the fallback; unlike the Google provider, an empty id is
        // returned as is. The fallback gives the stored id, or else a new random UUID on each
        // call.
        if (info.getId() == null || info.getId().equals("00000000-0000-0000-0000-000000000000")) {
            String preferenceAdId =
                    PreferenceUtil.getStringValue(context, "preference_param_advertising_id");
            LogUtil.logDebug("-HwAdIdImpl-invalid ID, get from sp : " + preferenceAdId);
            return TextUtils.isEmpty(preferenceAdId) ? UUID.randomUUID().toString() : preferenceAdId;
        }
        return info.getId();
    }
}
