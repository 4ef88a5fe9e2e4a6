package com.tortatix.push.base;

import android.content.Context;
import android.content.Intent;

import com.tortatix.push.base.model.PushMessage2;
import com.tortatix.push.util.PushLog;

import java.util.HashMap;

/**
 * Hands what the vendor receivers got to the app's client receiver as a broadcast inside the app
 * (the receiver's com.brimemex.push.ACTION_* actions): a register result (2021) or another command
 * result, and a message by its type (2027 notification, 2029 notification click, else a
 * pass-through message). PushMessageParser reads the broadcast back.
 */
public class PushDispatcher {
    public static final String ACTION_RECEIVE_NOTIFICATION = "com.brimemex.push.ACTION_RECEIVE_NOTIFICATION";
    public static final String ACTION_RECEIVE_NOTIFICATION_CLICK = "com.brimemex.push.ACTION_RECEIVE_NOTIFICATION_CLICK";
    public static final String ACTION_RECEIVE_COMMAND_RESULT = "com.brimemex.push.ACTION_RECEIVE_COMMAND_RESULT";
    public static final String ACTION_RECEIVE_MESSAGE = "com.brimemex.push.ACTION_RECEIVE_MESSAGE";
    public static final String ACTION_RECEIVE_REGISTER_RESULT = "com.brimemex.push.ACTION_RECEIVE_REGISTER_RESULT";

    public static void dispatchResult(Context context, PushMessage2 message) {
        context.sendBroadcast(toIntent(context, message.getCommandType() == 2021
                ? ACTION_RECEIVE_REGISTER_RESULT : ACTION_RECEIVE_COMMAND_RESULT, message));
    }

    public static void dispatchMessage(Context context, PushMessage2 message) {
        int type = message.getCommandType();
        context.sendBroadcast(toIntent(context, type == 2027 ? ACTION_RECEIVE_NOTIFICATION
                : type == 2029 ? ACTION_RECEIVE_NOTIFICATION_CLICK : ACTION_RECEIVE_MESSAGE, message));
    }

    /** The broadcast of a message, for this app's package only. */
    public static Intent toIntent(Context context, String action, PushMessage2 message) {
        PushLog.log("dispatch " + action + " " + message);
        Intent intent = new Intent(action).setPackage(context.getPackageName())
                .putExtra(PushMessageParser.EXTRA_TYPE, message.getCommandType())
                .putExtra(PushMessageParser.EXTRA_CODE, message.getCode())
                .putExtra(PushMessageParser.EXTRA_MSG_ID, message.getMsgId())
                .putExtra(PushMessageParser.EXTRA_TITLE, message.getTitle())
                .putExtra(PushMessageParser.EXTRA_CONTENT, message.getContent());
        if (message.getExtra() != null) {
            intent.putExtra(PushMessageParser.EXTRA_EXTRAS, new HashMap<>(message.getExtra()));
        }
        return intent;
    }
}
