/*
 * Parses every incoming broadcast into a PushMessage2 and routes it by action string to one of
 * five callbacks. onReceive and the PushMessage2 overload of onRegisterResult are final, so a
 * subclass must implement onRegisterResult(context, code, regId) and may override the other hooks,
 * which do nothing by default. Parsing and logging happen before the action is checked, and an
 * action matching none of the five strings reaches no callback.
 */
package com.tortatix.push.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortatix.push.base.model.PushMessage2;
import com.tortatix.push.util.PushLog;

public abstract class BaseSupportPushReceiver<T> extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushMessage2 pushMessage2 = PushMessageParser.parse(intent);
        PushLog.log("BaseSupportPushReceiver onReceive() action = " + action + " data = " + pushMessage2.toString());
        if ("com.brimemex.push.ACTION_RECEIVE_NOTIFICATION".equals(action))
            onReceiveNotification(context, pushMessage2);
        else if ("com.brimemex.push.ACTION_RECEIVE_NOTIFICATION_CLICK".equals(action))
            onReceiveNotificationClick(context, pushMessage2);
        else if ("com.brimemex.push.ACTION_RECEIVE_COMMAND_RESULT".equals(action))
            onReceiveCommandResult(context, pushMessage2);
        else if ("com.brimemex.push.ACTION_RECEIVE_MESSAGE".equals(action))
            onReceiveMessage(context, pushMessage2);
        else if ("com.brimemex.push.ACTION_RECEIVE_REGISTER_RESULT".equals(action))
            onRegisterResult(context, pushMessage2);
    }

    /**
     * Splits the parsed message into its code and regId, so the subclass receives plain values
     * instead of the message object.
     */
    public final void onRegisterResult(Context context, PushMessage2 pushMessage2) {
        String regId = pushMessage2.getRegId();
        onRegisterResult(context, pushMessage2.getCode(), regId);
    }

    public abstract void onRegisterResult(Context context, int code, String regId);

    public void onReceiveNotification(Context context, PushMessage2 pushMessage) {
    }

    public void onReceiveNotificationClick(Context context, PushMessage2 pushMessage) {
    }

    public void onReceiveCommandResult(Context context, PushMessage2 pushMessage) {
    }

    public void onReceiveMessage(Context context, PushMessage2 message){
    }
}
