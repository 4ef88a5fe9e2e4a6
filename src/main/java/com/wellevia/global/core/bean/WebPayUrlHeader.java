/*
 * Builds a JSON string of device, app and channel values. getHeaderJson creates a fresh instance
 * and fills its private fields from preferences, Constant, ConfigResource and GlobalDeviceUtils.
 * It then hands the instance to JsonUtils.toJson. No other code here writes the fields, so each
 * call reflects the stored values at that moment.
 */
package com.wellevia.global.core.bean;

import android.content.Context;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.utils.GlobalDeviceUtils;

/**
 * @description: Webpay header
 */
public class WebPayUrlHeader {

    //google advertising id
    private String androidAdId;
    //语言
    private String app_language;
    //渠道号
    private String channelId;
    //设备id
    private String device_id;
    //设备id
    private String client_device_id;
    //时区
    private String deviceTimeZone;
    private String device_type;
    private String devicesys;
    //游戏id
    private String game_id;
    //media id
    private String mediaId;
    private String ndid;
    //操作系统类型
    private String ostype;
    private String pcAdid;

    /**
     * Static and takes no argument; the context comes from AppContextHolder. The advertising id
     * and language are whatever PreferenceUtil returns for those keys.
     */
    public static String getHeaderJson() {
        Context context = AppContextHolder.getContext();
        WebPayUrlHeader headerBean = new WebPayUrlHeader();
        headerBean.androidAdId = PreferenceUtil.getStringValue(context, "preference_param_advertising_id");
        headerBean.app_language = PreferenceUtil.getStringValue(context, "preference_param_current_language");
        // channelId and mediaId both come from Constant.getChannelId, converted with
        // String.valueOf.
        headerBean.channelId = String.valueOf(Constant.getChannelId(context));
        // device_id, client_device_id and ndid are all set from GlobalDeviceUtils.getDeviceId, each
        // through a separate call.
        headerBean.device_id = GlobalDeviceUtils.getDeviceId(context);
        headerBean.client_device_id = GlobalDeviceUtils.getDeviceId(context);
        headerBean.deviceTimeZone = GlobalDeviceUtils.getTimezoneOffset();
        headerBean.device_type = GlobalDeviceUtils.getDeviceType();
        headerBean.devicesys = GlobalDeviceUtils.getOsVersion();
        // game_id is the appId entry from ConfigResource.
        headerBean.game_id = ConfigResource.getString(context, "appId");
        headerBean.mediaId = String.valueOf(Constant.getChannelId(context));
        headerBean.ndid = GlobalDeviceUtils.getDeviceId(context);
        headerBean.ostype = String.valueOf(GlobalDeviceUtils.getPlatformType());
        return JsonUtils.toJson(headerBean);
    }

}
