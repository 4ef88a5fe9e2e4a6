/*
 * Supplies the HTTP layer's shared setup: a common parameter set, a token header, and the
 * interceptors that handle errors and add a sign. Device and app details are captured once when
 * each DeviceParams is created. getParams and getHeaders read the SessionConfig singleton again on
 * every call, so a new user id, role or token shows up in later requests without rebuilding
 * anything.
 */
package com.wellevia.pinchface.network;

import android.content.Context;
import android.os.Build;

import com.wellevia.framework.base.device.DeviceUtils;
import okhttp3.Interceptor;
import com.wellevia.pinchface.frame.SessionConfig;
import com.wellevia.pinchface.http.BaseApiConfig;
import com.wellevia.pinchface.http.BaseParams;
import com.wellevia.pinchface.http.RequestConfig;
import com.wellevia.pinchface.model.DeviceInfo;
import com.wellevia.pinchface.util.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 公共参数拦截处理器
 */
public class CommonParamsInterceptor extends BaseApiConfig {

    /**
     * 上下文环境
     */
    private final Context appContext;
    /**
     * 会话配置
     */
    private final SessionConfig session;

    /**
     * 构造函数
     *
     * @param context
     */
    public CommonParamsInterceptor(Context context) {
        // Keeping the application context rather than the one passed in avoids holding an Activity
        // for as long as the interceptors live.
        appContext = context.getApplicationContext();
        session = SessionConfig.getInstance();
    }

    @Override
    public RequestConfig.CommonParams createParams() {
        // Each call builds a new DeviceParams, whose constructor reads the session's oneAppId and
        // the device ID at that moment.
        return new DeviceParams();
    }

    @Override
    public Set<Interceptor> createInterceptors() {
        // A HashSet has no defined iteration order, so nothing here fixes whether errors are
        // handled before or after signing.
        Set<Interceptor> interceptors = new HashSet<>();
        interceptors.add(new ErrorInterceptor(appContext));
        interceptors.add(new SignParamsInterceptor());
        return interceptors;
    }

    /**
     * 设备通用参数
     *
     */
    private final class DeviceParams extends BaseParams {

        private final DeviceInfo deviceInfo = new DeviceInfo();

        /**
         * 构造函数
         *
         */
        private DeviceParams() {
            deviceInfo.oneAppId = session.getOneAppId();
            deviceInfo.oneAppVersion = AppInfo.getVersionName(appContext);
            deviceInfo.deviceLanguage = AppInfo.getLocale();
            deviceInfo.ndid = DeviceUtils.getDeviceUUID(appContext);
            deviceInfo.packageName = appContext.getPackageName();
            deviceInfo.phoneSystemVersion = Build.VERSION.RELEASE;
            deviceInfo.sdkVersion = "1.2.0";
            deviceInfo.osType = "2";
            deviceInfo.platform = AppInfo.getChannelId();
            deviceInfo.mediaId = AppInfo.getSubchannelId();
        }

        /**
         * 创建参数映射集合
         */
        private Map<String, String> buildParams() {
            // A fresh map and timestamp are built per call, so every request carries the current
            // time in milliseconds alongside the session fields.
            Map<String, String> params = new HashMap<>(11);
            long currentTime = System.currentTimeMillis();
            params.put("userId", session.getUserId());
            params.put("oneAppId", String.valueOf(session.getOneAppId()));
            params.put("timestamp", String.valueOf(currentTime));
            params.put("os", "2");
            params.put("ndid", deviceInfo.ndid);
            params.put("isSandbox", String.valueOf(session.getSandbox()));
            params.put("roleId", session.getRoleId());
            params.put("serverId", session.getServerId());
            // deviceInfo, filled once in the constructor, is sent as a single JSON string through
            // the Gson that BaseApiConfig provides.
            params.put(
                    "deviceInfo",
                    CommonParamsInterceptor.this.getGson().toJson(deviceInfo));
            return params;
        }

        @Override
        public Map<String, String> getParams() {
            return buildParams();
        }

        @Override
        public Map<String, List<String>> getHeaders() {
            List<String> tokens = new ArrayList<>();
            // The token is read from the session on each call and sent as the only value of a
            // header named "token".
            tokens.add(session.getToken());
            Map<String, List<String>> headers = new HashMap<>();
            headers.put("token", tokens);
            return headers;
        }
    }
}
