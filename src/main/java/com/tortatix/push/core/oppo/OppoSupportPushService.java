package com.tortatix.push.core.oppo;

import android.content.Context;

import com.heytap.mcssdk.AppPushService;
import com.heytap.mcssdk.n.a_2;
import com.heytap.mcssdk.n.b_2;
import com.heytap.mcssdk.n.h_2;
import com.tortatix.push.base.PushDispatcher;
import com.tortatix.push.base.model.PushMessage2;
import com.tortatix.push.util.PushLog;

/**
 * Same handling as OppoPushMessageService, on AppPushService. App messages are dispatched as 2027
 * and spt data messages as 2028. Command messages are logged only.
 */
public class OppoSupportPushService extends AppPushService {

    @Override
    public void processMessage(Context context, b_2 commandMessage) {
        PushLog.log("oppo processMessage commandMessage=" + commandMessage.toString());
        super.processMessage(context, commandMessage);
    }

    @Override
    public void processMessage(Context context, a_2 appMessage) {
        PushLog.log("oppo processMessage appMessage=" + appMessage.toString());
        PushMessage2 message = new PushMessage2.PushMessageBuilder()
                .setType(2027)
                .setMsgId(String.valueOf(appMessage.b()))
                .setDescription(appMessage.q())
                .setContent(appMessage.j())
                .build();
        // The message is dispatched before super runs. If dispatching throws, the base class never
        // sees the message.
        PushDispatcher.dispatchMessage(context, message);
        super.processMessage(context, appMessage);
    }

    @Override
    public void processMessage(Context context, h_2 sptDataMessage) {
        PushLog.log("oppo processMessage sptDataMessage=" + sptDataMessage.toString());
        String content = sptDataMessage.j();

        PushMessage2 message = new PushMessage2.PushMessageBuilder()
                .setType(2028)
                .setMsgId(String.valueOf(sptDataMessage.b()))
                .setContent(content)
                .build();
        PushDispatcher.dispatchMessage(context, message);
        // Unlike the other overloads, this one passes the application context to super.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
    }
}
