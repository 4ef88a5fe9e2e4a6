/*
 * Builds a JSON object of device, app and channel details for HTTP request headers and caches it
 * in a lazily created shared instance. getHttpHeader creates the object on its first call with a
 * non-null context. After that it returns the same object, whatever channelId and mediaid are
 * passed.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.ChannelInfoUtils;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.MemoryInfoUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NdidUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http 请求 头部数据
 */
public class HttpHeaders {
    /**
     * Built once and then returned as the same mutable object on each later call. Nothing here
     * clears it.
     */
    private JSONObject cachedHeader;

    private HttpHeaders() {
    }

    public static HttpHeaders getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * If any helper throws, the remaining puts are skipped, but the partly filled object is still
     * returned, and getHttpHeader caches it.
     */
    private JSONObject createHttpHeader(Context context, String channelId, String mediaid) {
        JSONObject headerObject = new JSONObject();
        try {
            headerObject.put("deviceLanguage", DeviceInfoUtils.getDeviceLanguage());
            headerObject.put("net", DeviceInfoUtils.getNetType(context));
            headerObject.put("totalMemory", MemoryInfoUtils.getTotalMemory(context));
            headerObject.put("memory", MemoryInfoUtils.getAvailableMemory(context));
            headerObject.put("simOperatorCode", DeviceInfoUtils.getSimOperatorCode(context));
            headerObject.put("appVersion", DeviceInfoUtils.getAppVersion(context));

            headerObject.put("deviceModel", Build.MODEL);
            headerObject.put("deviceTimeZone", DeviceInfoUtils.getDeviceTimeZone());
            headerObject.put("iosIdfa", "");
            headerObject.put("osType", ConfigAPI.getInstance().getOSTypeNum());
            headerObject.put("packageName", context.getPackageName());
            headerObject.put("phoneSystemVersion", Build.VERSION.RELEASE);
            headerObject.put("sdkVersion", "1.43.10");
            headerObject.put("ndid", NdidUtils.getNdid(context));
            // Empty or null arguments fall back to the values from ChannelInfoUtils, and the same
            // applies to mediaId below.
            String channel = TextUtils.isEmpty(channelId) ? ChannelInfoUtils.getChannelId() : channelId;
            headerObject.put("channelId", channel);

            String mediaId = TextUtils.isEmpty(mediaid) ? ChannelInfoUtils.getMediaId() : mediaid;
            headerObject.put("mediaId", mediaId);

        } catch (JSONException e) {
            Logger.e("createHttpHeader JSONException e =" + e.getMessage());
        } catch (Exception ex) {
            Logger.e("createHttpHeader Exception e =" + ex.getMessage());
        }
        return headerObject;
    }

    /**
     * A null context returns null and builds nothing. Only the first non-null call's channelId and
     * mediaid take effect, so a later call with channelId "b" still gets the header built for "a".
     */
    public JSONObject getHttpHeader(Context context, String channelId, String mediaid) {
        if (context == null) {
            return null;
        }

        if (cachedHeader == null) {
            cachedHeader = createHttpHeader(context, channelId, mediaid);
        }

        return cachedHeader;
    }

    private static abstract class InstanceHolder {
        private static final HttpHeaders INSTANCE = new HttpHeaders();
    }

}
