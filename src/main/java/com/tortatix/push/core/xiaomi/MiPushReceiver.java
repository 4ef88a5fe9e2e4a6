/*
 * Receives MiPush SDK callbacks and turns them into PushMessage2 objects for PushDispatcher.
 * Command and registration outcomes go to dispatchResult, while notification arrivals, clicks and
 * pass-through messages go to dispatchMessage. The m-prefixed fields keep the latest regId, alias,
 * topic, user account and content between callbacks on the same instance. A click is also reported
 * to MiPushClient and starts the app's launch activity.
 */
package com.tortatix.push.core.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortatix.push.base.PushDispatcher;
import com.tortatix.push.base.model.PushMessage2;
import com.tortatix.push.util.PushLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Map;

public class MiPushReceiver extends PushMessageReceiver {

    /**
     * State shared by the callbacks of this receiver instance. Each field is overwritten, never
     * cleared, so it keeps the last value set.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    /**
     * Starts the activity that the package manager reports as this app's launch entry.
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
     * with SINGLE_TOP reuses an existing instance of that activity instead of stacking a new one.
     * Does nothing for a null context or when the package has no launch intent.
     */
    private void launchAppWithPackageName(Context context) {
        if (context == null) {
            return;
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Sets msgId only when the key exists, and attaches the whole map as extras either way. A null
     * map throws at containsKey.
     */
    private PushMessage2.PushMessageBuilder builderFromExtras(Map<String, String> extras) {
        PushMessage2.PushMessageBuilder builder = new PushMessage2.PushMessageBuilder();
        if (extras.containsKey("msgId")) {
            builder.setMsgId(extras.get("msgId"));
        }
        builder.setExtras(extras);
        return builder;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        PushLog.log("onCommandResult() message ::: " + miPushCommandMessage.toString());

        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Arguments are taken by position and are null when the list is null or too short. For
        // example, a one-element list gives cmdArg1 that element and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Each command branch dispatches only when getResultCode() returns 0L; other values are dropped
        // without a dispatch.
        if ("set-alias".equals(command)) {
            // On success the first command argument is stored as the alias and reported as type
            // 2025 content.
            if (miPushCommandMessage.getResultCode() == 0L) {
                mAlias = cmdArg1;
                PushMessage2 message = new PushMessage2.PushMessageBuilder()
                        .setType(2025)
                        .setContent(mAlias)
                        .build();

                PushDispatcher.dispatchResult(context, message);
            }
        } else if ("unset-alias".equals(command)) {
            // The unset branch also stores the argument in mAlias, so after a successful unset the
            // field still holds that alias name. It is reported as type 2026.
            if (miPushCommandMessage.getResultCode() == 0L) {
                mAlias = cmdArg1;

                PushMessage2 message = new PushMessage2.PushMessageBuilder()
                        .setType(2026)
                        .setContent(mAlias)
                        .build();

                PushDispatcher.dispatchResult(context, message);

            }
        } else if ("subscribe-topic".equals(command)) {
            // Topic subscribe and unsubscribe store the first argument in mTopic and report it as
            // type 2023 and type 2024 respectively.
            if (miPushCommandMessage.getResultCode() == 0L) {
                mTopic = cmdArg1;

                PushMessage2 message = new PushMessage2.PushMessageBuilder()
                        .setType(2023)
                        .setContent(mTopic)
                        .build();
                PushDispatcher.dispatchResult(context, message);

            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mTopic = cmdArg1;

                PushMessage2 message = new PushMessage2.PushMessageBuilder()
                        .setType(2024)
                        .setContent(mTopic)
                        .build();
                PushDispatcher.dispatchResult(context, message);
            }
        } else if ("Registration".equalsIgnoreCase(command) && miPushCommandMessage.getResultCode() != 0L) {
            // only a failed registration is reported here
            PushMessage2 message = new PushMessage2.PushMessageBuilder()
                .setCode(400)
                .setType(2021)
                .setContent(miPushCommandMessage.getReason())
                .build();
            // Only this branch sets a code. The alias and topic results above are built without
            // setCode.
            PushDispatcher.dispatchResult(context, message);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        PushLog.log("onNotificationMessageArrived() message ::: " + miPushMessage.toString());
        mMessage = miPushMessage.getContent();
        // Only the first non-empty of the topic, alias and user account is stored. The other two fields keep
        // whatever an earlier callback on this instance set.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            mUserAccount = miPushMessage.getUserAccount();
        }

        // Example: if an earlier callback set mAlias to "a" and this message has only the topic
        // "t", the dispatched type 2027 message carries alias "a" and topic "t".
        PushMessage2 pushMessage2 = new PushMessage2.PushMessageBuilder()
                .setType(2027)
                .setMsgId(miPushMessage.getMessageId())
                .setDescription(miPushMessage.getDescription())
                .setContent(mMessage)
                .setAlias(mAlias)
                .setTopic(mTopic)
                .setExtras(miPushMessage.getExtra())
                .build();
        PushDispatcher.dispatchMessage(context, pushMessage2);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        PushLog.log("onNotificationMessageClicked() message ::: " + miPushMessage.toString());
        // The click is reported and the launch intent is sent before the message is dispatched, so
        // a handler runs after the app has been asked to open.
        MiPushClient.reportMessageClicked(context, miPushMessage);
        launchAppWithPackageName(context);
        mMessage = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            mUserAccount = miPushMessage.getUserAccount();
        }

        // Here msgId comes from the "msgId" extra. The other callbacks take it from getMessageId().
        PushMessage2.PushMessageBuilder builder = builderFromExtras(miPushMessage.getExtra());
        // Dispatched as type 2029. Extras reach the builder only through builderFromExtras, so a
        // null extras map would throw there before any dispatch.
        PushMessage2 pushMessage2 = builder
                .setType(2029)
                .setDescription(miPushMessage.getDescription())
                .setContent(mMessage)
                .setAlias(mAlias)
                .setTopic(mTopic)
                .build();
        PushDispatcher.dispatchMessage(context, pushMessage2);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        PushLog.log("onReceivePassThroughMessage() message ::: " + miPushMessage.toString());
        mMessage = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            mUserAccount = miPushMessage.getUserAccount();
        }

        // Pass-through messages are dispatched as type 2028 with the same fields as an arrived
        // notification, including the raw extras map.
        PushMessage2 pushMessage = new PushMessage2.PushMessageBuilder()
                .setType(2028)
                .setMsgId(miPushMessage.getMessageId())
                .setDescription(miPushMessage.getDescription())
                .setContent(mMessage)
                .setAlias(mAlias)
                .setTopic(mTopic)
                .setExtras(miPushMessage.getExtra())
                .build();
        PushDispatcher.dispatchMessage(context, pushMessage);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {

        PushLog.log("onReceiveRegisterResult() message ::: " + miPushCommandMessage.toString());

        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Same positional extraction as in onCommandResult. Here cmdArg1 is taken as the regId.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        // "register" is matched case-sensitively here, while onCommandResult matches
        // "Registration" ignoring case. A failed registration may therefore also arrive there, as
        // type 2021 code 400 with getReason() as content.
        if ("register".equals(command)) {
            // A zero result code maps to 200 and any other to 400. The regId is stored and sent in
            // both cases, so on failure the content is whatever the first argument holds, possibly
            // null.
            boolean result = (miPushCommandMessage.getResultCode() == 0L);
            mRegId = cmdArg1;
            PushMessage2 pushMessage = new PushMessage2.PushMessageBuilder()
                    .setCode(result ? 200 : 400)
                    .setType(2021)
                    .setContent(mRegId)
                    .build();
            PushDispatcher.dispatchResult(context, pushMessage);
        }


    }
}
