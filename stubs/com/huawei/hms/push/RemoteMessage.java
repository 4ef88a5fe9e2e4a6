package com.huawei.hms.push;

import java.io.Serializable;

/**
 * Stand-in for Huawei Push Kit's message (HMS push, not served): its data and, when it is shown as
 * a notification, the notification's body.
 */
public class RemoteMessage implements Serializable {
    private final String data;
    private final Notification notification;

    public RemoteMessage(String data, String notificationBody) {
        this.data = data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification implements Serializable {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
