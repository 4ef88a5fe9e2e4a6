package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Xiaomi push SDK's client (MiPush, not served): a tapped message is reported to
 * the vendor's push server, which is not here, so the report is only logged.
 */
public class MiPushClient {

    public static void reportMessageClicked(Context context, MiPushMessage message) {
        Log.d("MiPush", "message clicked: " + message.getMessageId());
    }
}
