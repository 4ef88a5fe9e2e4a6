package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's {@code FirebaseMessagingService}: the service FCM
 * delivers messages and new tokens to. No FCM connection exists here; whoever delivers a message
 * (a test, like the FCM client would) calls {@link #onMessageReceived} and {@link #onNewToken}.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
