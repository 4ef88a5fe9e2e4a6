/*
 * Service for HmsMessageService callbacks. Incoming messages are only logged, and the notification
 * body is shown as null when there is no notification. After the superclass handles a new token,
 * the token is sent to PushDispatcher.dispatchResult as a result with code 200, type 2021 and the
 * token as content, using the application context.
 */
package com.tortatix.push.core.huawei;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.tortatix.push.base.PushDispatcher;
import com.tortatix.push.base.model.PushMessage2;
import com.tortatix.push.util.PushLog;

public class HmsSupportMessageService extends HmsMessageService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        PushLog.log("onMessageReceived remoteMessage#getData :: " + remoteMessage.getData());
        PushLog.log("onMessageReceived remoteMessage#getNotification :: "
                + (remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null));

    }
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        PushLog.log("onNewToken :: " + token);
        PushDispatcher.dispatchResult(getApplicationContext(),
                new PushMessage2.PushMessageBuilder()
                        .setCode(200)
                        .setContent(token)
                        .setType(2021)
                        .build());


    }
}
