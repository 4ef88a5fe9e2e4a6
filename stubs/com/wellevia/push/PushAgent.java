package com.wellevia.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellevia.push.bean.PushNotDisturbInfo;
import com.wellevia.push.bean.WMPushTypeInfo;
import com.wellevia.push.bean.WPPushStatus;
import com.wellevia.push.message.WPMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push SDK (the maker's push core and its server, absent), keeping the device's
 * push settings in memory: init registers the device for the app (app id and key needed); the
 * user binding, do-not-disturb time, push types and the app's push switch need a registered
 * device. The vendor channels are not here: a message reaches the app's listener when a test
 * hands it over ({@link #receiveMessage}), as a vendor receiver would. Results arrive on the main
 * thread.
 */
public class PushAgent {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static Context context;
    private static String userId;
    private static boolean appOpen = true;
    private static PushNotDisturbInfo notDisturb = new PushNotDisturbInfo();
    private static List<WMPushTypeInfo> pushTypes = new ArrayList<>();
    private static IPushCallBack.OnReceiveMsgListener listener;

    public static void initPushSDK(Context context, String appId, String appKey, IPushCallBack.OnPushCallBack callback) {
        main.post(() -> {
            if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                callback.onFail(-1, "push init needs context, app id and app key");
                return;
            }
            PushAgent.context = context.getApplicationContext();
            callback.onSuccess();
        });
    }

    private static boolean registered(IPushCallBack.OnPushValueCallBack<?> callback) {
        if (context == null) {
            callback.onFail(-1, "push not registered");
        }
        return context != null;
    }

    public static void setUserId(String uid, String extInfo, String source, IPushCallBack.OnPushCallBack callback) {
        main.post(() -> {
            if (context == null || TextUtils.isEmpty(uid)) {
                callback.onFail(-1, context == null ? "push not registered" : "user id is empty");
                return;
            }
            userId = uid;
            callback.onSuccess();
        });
    }

    public static void unbindUserId(IPushCallBack.OnPushValueCallBack<Boolean> callback) {
        main.post(() -> {
            if (registered(callback)) {
                boolean bound = userId != null;
                userId = null;
                callback.onSuccess(bound);
            }
        });
    }

    public static void getPushNotDisturbInfo(IPushCallBack.OnPushValueCallBack<PushNotDisturbInfo> callback) {
        main.post(() -> {
            if (registered(callback)) {
                callback.onSuccess(notDisturb);
            }
        });
    }

    public static void updatePushNotDisturb(PushNotDisturbInfo info, IPushCallBack.OnPushCallBack callback) {
        main.post(() -> {
            if (context == null) {
                callback.onFail(-1, "push not registered");
                return;
            }
            notDisturb = info;
            callback.onSuccess();
        });
    }

    public static void getPushTypeInfoList(IPushCallBack.OnPushValueCallBack<List<WMPushTypeInfo>> callback) {
        main.post(() -> {
            if (registered(callback)) {
                callback.onSuccess(new ArrayList<>(pushTypes));
            }
        });
    }

    public static void updatePushTypeList(List<WMPushTypeInfo> list, IPushCallBack.OnPushCallBack callback) {
        main.post(() -> {
            if (context == null) {
                callback.onFail(-1, "push not registered");
                return;
            }
            pushTypes = new ArrayList<>(list);
            callback.onSuccess();
        });
    }

    public static void setProviderPushState(boolean open, IPushCallBack.OnPushStatusChangedCallBack callback) {
        main.post(() -> {
            if (context == null) {
                callback.onFail(-1, "push not registered");
                return;
            }
            appOpen = open;
            callback.onSuccess();
        });
    }

    public static WPPushStatus getPushStatus() {
        NotificationManager manager = context == null ? null : context.getSystemService(NotificationManager.class);
        return new WPPushStatus(appOpen, manager != null && manager.areNotificationsEnabled());
    }

    public static void registerReceiverMsgListener(IPushCallBack.OnReceiveMsgListener msgListener) {
        listener = msgListener;
    }

    /** A message from the push channel, handed to the app's listener while the app is switched on. */
    public static boolean receiveMessage(WPMessage message) {
        return appOpen && listener != null && listener.onReceiveMsg(message);
    }
}
