/*
 * Forwards text typed in the panel to ChatApi.sendText, wrapping the panel's result callback in
 * SendMsgCallback, which reports success or failure and uses the stored host for its failure
 * toast.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.chat.ChatApi;

class ContentSendHandler implements EmotionPanelHelper.SendListener {
    final ActivityHost host;

    ContentSendHandler(EmotionPanelImpl emotionPanel, ActivityHost activityHost) {
        host = activityHost;
    }

    @Override
    public void sendMessage(String content, EmotionPanelHelper.SendResultCallback resultCallback) {
        ChatApi.getInstance().sendText(content, new SendMsgCallback(this, resultCallback));
    }

}
