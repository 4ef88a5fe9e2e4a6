/*
 * Bridges customer-service chat events from the ActivitySDK chat API to native code through three
 * static native callbacks. loginKefu first registers a message listener and an online-status
 * listener, then requests the service user info; the success or failure of that request is
 * reported to native along with the caller's userData. Each incoming message is converted to a
 * chat message and serialized to JSON before it crosses to native.
 */
package com.wellevia.activity;

import com.sdk.mxsdk.bean.MXMessage;
import com.tortatix.vipimsdk.WMKefuServiceInfo;
import com.wellevia.activity.chat.callback.ICustomerServiceInfoBeanCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceOnlineListener;
import com.wellevia.activity.chat.callback.ICustomerServiceReceiveMsgListener;
import com.wellevia.activity.msg.MsgUtils;
import com.wellevia.chat.util.GsonUtil;

public class KefuSDKAdapter {
    /**
     * Implemented in native code; userData is the value given to loginKefu, passed back unchanged
     * so the native caller can match the result to its request.
     */
    public static native void OnNativeLoginKefuResult(boolean success, String data, int error_code, String error_msg, long userData);

    public static native void OnNativeKefuOnlineStateChange(boolean online);

    public static native void OnNativeRevNewKefuMsg(int src, int answeringServiceId, String json);

    private static void initKefu() {
        ActivitySDK.getInstance().chatAPI().receiveServiceSingleMessage(new ICustomerServiceReceiveMsgListener<MXMessage>() {
            @Override
            public void onReceiveMsg(int src, int answeringServiceId, MXMessage mxMessage) {
                String json = GsonUtil.toJson(MsgUtils.convert2ChatMsg(mxMessage));
                OnNativeRevNewKefuMsg(src, answeringServiceId, json);
            }
        });

        ActivitySDK.getInstance().chatAPI().serviceOnlineStatusUpdateHandler(new ICustomerServiceOnlineListener() {
            @Override
            public void onStatus(boolean onlineStatus) {
                OnNativeKefuOnlineStateChange(onlineStatus);
            }
        });
    }

    public static void loginKefu(long userData) {
        initKefu();

        ActivitySDK.getInstance().chatAPI().getServiceUserInfoWithSuccess(new ICustomerServiceInfoBeanCallback() {
            @Override
            public void onFail(int code, String msg) {
                // Failure sends an empty JSON string together with the SDK's error code and
                // message.
                String json = "";
                OnNativeLoginKefuResult(false, json, code, msg, userData);
            }

            @Override
            public void onSuccess(WMKefuServiceInfo info) {
                String json = GsonUtil.toJson(info);
                OnNativeLoginKefuResult(true, json, 0, "", userData);
            }
        });
    }
}
