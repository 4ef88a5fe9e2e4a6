/*
 * Subclass of the mcssdk AppPushService that forwards each app or data message to
 * PushDispatcher.dispatchMessage before handing it to the superclass. Command messages are only
 * logged and then passed up. An app message becomes a type 2027 PushMessage2 with its id,
 * description and content. A data message becomes type 2028 with only id and content, so its
 * description is never set.
 */
package com.tortatix.push.core.oppo;

import android.content.Context;

import com.heytap.mcssdk.AppPushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;
import com.tortatix.push.base.PushDispatcher;
import com.tortatix.push.base.model.PushMessage2;
import com.tortatix.push.util.PushLog;

public class OppoSupportPushService extends AppPushService {

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        PushLog.log("oppo processMessage commandMessage=" + commandMessage.toString());
        super.processMessage(context, commandMessage);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        PushLog.log("oppo processMessage appMessage=" + appMessage.toString());
        // The message id is converted with String.valueOf because setMsgId takes text.
        PushMessage2 message = new PushMessage2.PushMessageBuilder()
                .setType(2027)
                .setMsgId(String.valueOf(appMessage.getMessageID()))
                .setDescription(appMessage.getDescription())
                .setContent(appMessage.getContent())
                .build();
        PushDispatcher.dispatchMessage(context, message);
        super.processMessage(context, appMessage);
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        PushLog.log("oppo processMessage sptDataMessage=" + sptDataMessage.toString());
        String content = sptDataMessage.getContent();

        PushMessage2 message = new PushMessage2.PushMessageBuilder()
                .setType(2028)
                .setMsgId(String.valueOf(sptDataMessage.getMessageID()))
                .setContent(content)
                .build();
        PushDispatcher.dispatchMessage(context, message);
        // The superclass gets the application context here, not the context this callback
        // received.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
    }
}
