/*
 * Subclass of OpenClientPushMessageReceiver whose click and regId callbacks have empty bodies, so
 * neither event is dispatched from here. builderFromExtras copies a "msgId" extra into a new
 * builder when the key exists and attaches the whole extras map.
 */
package com.tortatix.push.core.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.tortatix.push.base.model.PushMessage2;

import java.util.Map;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
    }

    private PushMessage2.PushMessageBuilder builderFromExtras(Map<String, String> extras) {
        PushMessage2.PushMessageBuilder builder = new PushMessage2.PushMessageBuilder();
        if (extras.containsKey("msgId")) {
            builder.setMsgId(extras.get("msgId"));
        }
        builder.setExtras(extras);
        return builder;
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
    }


}
