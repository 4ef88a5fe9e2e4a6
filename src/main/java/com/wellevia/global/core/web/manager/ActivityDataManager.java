/*
 * Posts an activity-data request to the URL held in the "activity_data_url" config value and hands
 * the raw response text to the caller's listener. getInstance returns one shared instance, created
 * on first access through the holder class. The instance keeps no state, so each call builds its
 * own parameter map and HTTP engine. Failures reach the listener with code -2 when the URL or
 * activity id is missing, and with code -3 when the request errors.
 */
package com.wellevia.global.core.web.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.net.FairyHttpEngine;
import com.wellevia.global.core.web.net.HttpCallback;
import com.wellevia.global.core.web.utils.SignUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches an activity's data from the activity server (config value "activity_data_url"), signed
 * with the level key's signature key.
 */
public class ActivityDataManager {

    private ActivityDataManager() {
    }

    public static ActivityDataManager getInstance() {
        return Holder.INSTANCE;
    }

    public void getActivityData(Context context, String activityId, String levelKey, String signKey,
                                HashMap<String, String> levelValue, boolean whiteGroup, boolean enableCtx,
                                String channelId, String mediaId, final ActivitySDK.OnActivityDataListener listener) {
        String url = ConfigResource.getString(context, "activity_data_url");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(activityId)) {
            LogUtil.logError("ActivityDataManager no activity_data_url or activityId");
            if (listener != null) {
                listener.onFail(-2, "activity_data_url or activityId missing");
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (levelValue != null) {
            // The level values go in first, so the fixed keys below override any entry of the same
            // name; for example, a level value under "t" is replaced by the timestamp.
            params.putAll(levelValue);
        }
        params.put("activityId", activityId);
        params.put("levelKey", levelKey == null ? "" : levelKey);
        params.put("whiteGroup", whiteGroup ? "1" : "0");
        params.put("enableCtx", enableCtx ? "1" : "0");
        params.put("channelId", channelId == null ? "" : channelId);
        params.put("mediaId", mediaId == null ? "" : mediaId);
        // The millisecond timestamp is one of the signed parameters, so the signature changes on
        // each call.
        params.put("t", String.valueOf(System.currentTimeMillis()));
        FairyHttpEngine engine = new FairyHttpEngine(url, FairyHttpEngine.HttpMethod.POST);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            engine.addParam(entry.getKey(), entry.getValue());
        }
        if (!TextUtils.isEmpty(signKey)) {
            // The signature covers params as built above, without the sign entry itself; with an
            // empty signKey the request is sent unsigned.
            engine.addParam("sign", SignUtil.sign(params, signKey));
        }
        engine.send(new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (listener != null) {
                    // String.valueOf turns a null exception message into the text "null", so the
                    // listener never gets a null message.
                    listener.onFail(-3, String.valueOf(throwable.getMessage()));
                }
            }
        });
    }

    private static final class Holder {
        private static final ActivityDataManager INSTANCE = new ActivityDataManager();
    }
}
