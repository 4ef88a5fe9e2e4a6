/*
 * Receives push events from the base receiver, turns each PushMessage2 into the client's
 * PushMessage, and routes it: notifications go to PushNotifier, clicks go to PushClickHandler and
 * then to the agent's custom-action listener, and plain messages are only logged. Registration
 * outcomes can arrive through either onReceiveCommandResult or onRegisterResult, and both are
 * forwarded to one static RegisterListener shared by every instance.
 */
package com.tortatix.push.receiver;

import android.content.Context;

import com.tortatix.push.PushAgent;
import com.tortatix.push.base.BaseSupportPushReceiver;
import com.tortatix.push.base.model.PushMessage2;
import com.tortatix.push.bean.PushMessage;
import com.tortatix.push.notification.PushClickHandler;
import com.tortatix.push.notification.PushNotifier;
import com.tortatix.push.util.PushLog;

import java.util.HashMap;
import java.util.Map;

/**
 * client 端的推送消息接收器
 */
public final class SupportPushReceiver extends BaseSupportPushReceiver<PushMessage> {

    public interface RegisterListener {
        void onRegisterResult(Context context, int errorCode, String registerId);
    }

    /**
     * Static, so a listener set once serves every receiver instance that is created. While it is
     * null, register results are only logged, and the last call to setRegisterListener wins.
     */
    private static RegisterListener sRegisterListener = null;

    public static void setRegisterListener(RegisterListener listener) {
        sRegisterListener = listener;
    }

    @Override
    public void onReceiveCommandResult(Context context, PushMessage2 message) {
        // Base handling runs first, and then the command type picks the client action. Types other
        // than the one case below are ignored here.
        super.onReceiveCommandResult(context, message);

        PushLog.log("client onReceiveCommandResult()");
        int type = message.getCommandType();
        switch (type) {
            // 注册命令的结果
            case 2027:
                if (sRegisterListener != null) {
                    // The message code becomes the error code, and the content is passed as the
                    // register id.
                    sRegisterListener.onRegisterResult(context, message.getCode(), message.getContent());
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private PushMessage convert(PushMessage2 message2) {
        PushMessage result = null;
        if (message2 != null) {
            result = new PushMessage();
            result.setBundleId(message2.getBundleId());
            result.setContent(message2.getContent());
            Map<String, Object> extras = message2.getExtra();
            if (extras != null) {
                Map nonNullExtras = new HashMap();
                for (Map.Entry<String, Object> item : extras.entrySet()) {
                    if (item.getValue() != null) {
                        nonNullExtras.put(item.getKey(), item.getValue());
                    }
                }
                result.setExtra(nonNullExtras);
            }
            result.setMsgId(message2.getMsgId());
            result.setTitle(message2.getTitle());
        }
        return result;
    }

    /**
     * 接收到消息事件
     *
     * @param context        上下文
     * @param pushMessage    消息对象
     */
    @Override
    public void onReceiveMessage(Context context, PushMessage2 pushMessage) {
        PushLog.log("client onReceiveMessage()");
    }

    /**
     * 接收到通知事件
     *
     * @param context        上下文
     * @param pushMessage    消息对象
     */
    @Override
    public void onReceiveNotification(Context context, PushMessage2 pushMessage) {
        PushMessage message = convert(pushMessage);
        PushLog.log("client onReceiveNotification()");
        if (message != null) {
            PushNotifier.handle(context, message);
        }
    }

    /**
     * 接收到通知点击事件
     *
     * @param context        上下文
     * @param pushMessage    消息对象
     */
    @Override
    public void onReceiveNotificationClick(Context context, PushMessage2 pushMessage) {
        PushLog.log("client onReceiveNotificationClick()");
        PushMessage message = convert(pushMessage);
        if (message != null) {
            PushClickHandler.handle(context, message);
        }
        // Runs after the click handler, and it also runs when conversion gave null, passing null
        // extras in that case.
        if (PushAgent.getPushSDKNotificationClickListener() != null) {
            PushAgent.getPushSDKNotificationClickListener()
                    .dealWithCustomAction(context, message == null ? null : message.getExtra());
        }
    }

    /**
     * 用于监听Push接口的register操作结果
     * @param context   上下文
     * @param errorCode 注册回调结果
     * @param registerId     注册得到的 token
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, String registerId) {
        PushLog.log("client onRegisterResult() token = " + registerId);
        if(sRegisterListener != null) {
            sRegisterListener.onRegisterResult(context, errorCode, registerId);
        }
    }
}
