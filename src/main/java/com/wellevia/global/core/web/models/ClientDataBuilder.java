/*
 * Builds a fresh JSON object of device, app and config fields on each build call. The singleton
 * holds no state between calls.
 */
package com.wellevia.global.core.web.models;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtils;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client data of the X-Client-Data header and of getDeviceInfo: device, app and the
 * channel/media ids of the config.
 */
public class ClientDataBuilder {

    private ClientDataBuilder() {
    }

    public static ClientDataBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * context must be non-null, since its package name is read. An empty or null channelId or
     * mediaId, or a null app version, is written as "", so every key is present on success.
     */
    public JSONObject build(Context context, String channelId, String mediaId) {
        JSONObject object = new JSONObject();
        try {
            object.put("deviceLanguage", Locale.getDefault().getLanguage());
            object.put("deviceModel", Build.MODEL);
            object.put("deviceTimeZone", TimeZone.getDefault().getID());
            object.put("osType", "android");
            object.put("phoneSystemVersion", Build.VERSION.RELEASE);
            object.put("sdkVersion", "3.1.0");
            object.put("packageName", context.getPackageName());
            String appVersion = GlobalDeviceUtils.getAppVersionName(context);
            object.put("appVersion", appVersion == null ? "" : appVersion);
            object.put("channelId", TextUtils.isEmpty(channelId) ? "" : channelId);
            object.put("mediaId", TextUtils.isEmpty(mediaId) ? "" : mediaId);
        } catch (JSONException e) {
            LogUtil.logError("ClientDataBuilder: " + e.getMessage());
        }
        return object;
    }

    private static final class InstanceHolder {
        private static final ClientDataBuilder INSTANCE = new ClientDataBuilder();
    }
}
