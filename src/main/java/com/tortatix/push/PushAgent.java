package com.tortatix.push;

import android.content.Context;

import java.util.Map;

/**
 * The push SDK's face to the app: the app's listener for the custom action of a tapped
 * notification (its extras).
 */
public class PushAgent {

    public interface PushSDKNotificationClickListener {
        void dealWithCustomAction(Context context, Map<String, Object> extra);
    }

    private static PushSDKNotificationClickListener sNotificationClickListener;

    public static void setPushSDKNotificationClickListener(PushSDKNotificationClickListener listener) {
        sNotificationClickListener = listener;
    }

    public static PushSDKNotificationClickListener getPushSDKNotificationClickListener() {
        return sNotificationClickListener;
    }
}
