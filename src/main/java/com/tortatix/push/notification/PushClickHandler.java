package com.tortatix.push.notification;

import android.content.Context;
import android.content.Intent;

import com.tortatix.push.bean.PushMessage;
import com.tortatix.push.util.PushLog;

import java.util.Map;

/**
 * A tapped push notification opens the app it is for (its launcher activity, brought to the
 * front), with the message's extras as string extras of the intent.
 */
public class PushClickHandler {

    public static void handle(Context context, PushMessage message) {
        String packageName = message.getBundleId() != null ? message.getBundleId() : context.getPackageName();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            PushLog.log("no launcher activity in " + packageName);
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (message.getExtra() != null) {
            for (Map.Entry<String, Object> item : message.getExtra().entrySet()) {
                launch.putExtra(item.getKey(), String.valueOf(item.getValue()));
            }
        }
        context.startActivity(launch);
    }
}
